/*
 * Pages through a fixed list of prebuilt NewGuideView pages in a ViewPager. Each page view is also
 * its own page key, which is why isViewFromObject compares by identity.
 */
package com.wellavio.texaspoker.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellavio.texaspoker.moudle.NewGuideView;

import java.util.List;

public class NewGuideAdapter extends PagerAdapter {
	List<NewGuideView> newList;
	
	public NewGuideAdapter(List<NewGuideView> _list) {
		newList = _list;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Positions past the list end are ignored when removing, and return null when
		// instantiating.
		if(position < newList.size()){
			((ViewPager) container).removeView(newList.get(position));
		}
		
	}
	
	public NewGuideView getPageByPosition(int position) {
		if (position >= 0 && position < newList.size())
		{
			return newList.get(position);
		}
	    return null;
	}
	
	@Override
	public int getCount() {
		return newList.size();
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		if(position < newList.size()){
	        ((ViewPager) container).addView(newList.get(position), 0);
	        return newList.get(position);
		}
		
		return null;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
