/*
 * Serves a fixed list of prebuilt RankGameView pages to a ViewPager, adding a page to the pager
 * when it is instantiated and removing it when it is destroyed.
 */
package com.wellavio.texaspoker.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellavio.texaspoker.moudle.RankGameView;

import java.util.List;

public class RankGameAdapter extends PagerAdapter {
	
	List<RankGameView> newList;
	
	public RankGameAdapter(List<RankGameView> _newList) {
		newList = _newList;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		
		// instantiateItem returns the page view itself as the key, so an identity check matches a
		// page to its view.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		
		if (position < newList.size()) {
			((ViewPager) container).removeView(newList.get(position));
		}
	}

	@Override
	public int getCount() {
		
		return newList.size();
	}

	public RankGameView getPageByPosition(int position) {
		
		// Positions out of range, including negatives, give null instead of throwing.
		return position >= 0 && position < newList.size() ? newList.get(position) : null ;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		
		if (position < newList.size()) {
			((ViewPager) container).addView(newList.get(position), 0);
			return newList.get(position);
		}
		return null ;
	}

}
