package com.wellavio.texaspoker.adapter;

import com.wellavio.texaspoker.window.vipmall.VipView;

import java.util.List;

/**
 * Pager over the VIP level pages.
 */
public class VipPageAdapter extends PageAdapter {

	public VipPageAdapter(List<VipView> _list) {
		super(_list);
	}

	@Override
	public VipView getPageByPosition(int position) {
		return (VipView) super.getPageByPosition(position);
	}
}
