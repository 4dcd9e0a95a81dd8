package com.wellavio.texaspoker.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager over prebuilt page views. Each page's key object is the view itself, so isViewFromObject
 * compares identity.
 */
public class PageAdapter extends PagerAdapter {
	List<? extends View> newList;

	public PageAdapter(List<? extends View> _list) {
		newList = _list;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Positions past the end of the list are ignored; the list may have shrunk.
		if (position < newList.size()) {
			((ViewPager) container).removeView(newList.get(position));
		}
	}

	public View getPageByPosition(int position) {
		return position >= 0 && position < newList.size() ? newList.get(position) : null;
	}

	@Override
	public int getCount() {
		return newList.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (position < newList.size()) {
			View page = newList.get(position);
			// A page still attached elsewhere is detached first, or addView would throw.
			if (page.getParent() != null && page.getParent() != container) {
				((android.view.ViewGroup) page.getParent()).removeView(page);
			}
			if (page.getParent() == null) {
				((ViewPager) container).addView(page, 0);
			}
			return page;
		}
		return null;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
