package com.wellavio.texaspoker.utils;

import com.wellavio.texaspoker.info.imp.CompLevel;

import java.util.Comparator;

/**
 * Orders CompLevel items by getLevel(), highest first.
 */
public class SortComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		CompLevel item = (CompLevel) lhs;
		CompLevel item2 = (CompLevel) rhs;
		return item2.getLevel() - item.getLevel();
	}
}
