package com.wellavio.texaspoker.info.imp;

/**
 * An item that can be ordered by a level (see utils.SortComparator, highest first).
 */
public interface CompLevel {
	int getLevel();
}
