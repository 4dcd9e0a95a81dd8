/*
 * Fills the rows of a dealer ranking list from a list of RankInfo entries. Each row view is
 * inflated once and its child views are kept in a ViewHolder stored as the row's tag, so recycled
 * rows skip the lookups. getView sets the name, a striped background, a rank number for entries
 * past the third, and the head image loaded by setIcon through Fresco. getCount treats a null list
 * as empty, but getItem and getView index it directly.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.info.RankInfo;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.moudle.ShaderTextView;

import java.util.List;

public class RankDealerAdapter extends BaseAdapter {
	
	Context context;
	List<RankInfo> list;
	LayoutInflater layoutInflater;
	ListView listView;
	
	public RankDealerAdapter (Context _context ,ListView listView ,List<RankInfo> list) {
		this.context = _context ;
		this.list = list;
		this.listView = listView;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only swaps the reference; the ListView shows the new data once notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setLists(List<RankInfo> _lists) {
		list = _lists;
	}
	
	
	@Override
	public int getCount() {
		
		return list != null ? list.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Child views are looked up only for a freshly inflated row; a recycled row returns its
		// holder through getTag.
		if (v == null) {
			
			viewHolder = new ViewHolder() ;
			v = layoutInflater.inflate(R.layout.item_delaer_rank, null);
			v.setClickable(false);
			viewHolder.ivHeadImgDealer = (SimpleDraweeView) v.findViewById(R.id.ivHeadImgDealer);
			viewHolder.ivBg = (ImageView) v.findViewById(R.id.ivBg);
			viewHolder.tvDealerName = (ShaderTextView) v.findViewById(R.id.tvDealerName);
			viewHolder.numDealer = (NumView) v.findViewById(R.id.numDealer);
			v.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) v.getTag();
		}
		
		// Even positions (0, 2, 4, ...) show the background and odd ones hide it; both branches
		// set it because a recycled row keeps its last visibility.
		if (position % 2 == 0) {
			
			viewHolder.ivBg.setVisibility(View.VISIBLE);
		} else {
			
			viewHolder.ivBg.setVisibility(View.INVISIBLE);
		}
		
		RankInfo rankInfo = list.get(position) ;
		viewHolder.tvDealerName.setText(rankInfo.playerName);
		// Ids 1 to 3 hide the number view. From 4 on, the id is passed to NumView with the num_pm_
		// prefix as at least two digits: 7 becomes "07" and 12 stays "12".
		if (rankInfo.id > 3) {
			
			viewHolder.numDealer.setVisibility(View.VISIBLE);
			if (rankInfo.id >9) {
				
				viewHolder.numDealer.setValue(rankInfo.id + "", "num_pm_", false);
			} else {
				
				viewHolder.numDealer.setValue("0" + rankInfo.id, "num_pm_", false);
			}
		} else {
			
			viewHolder.numDealer.setVisibility(View.INVISIBLE);
		}
		setIcon(rankInfo, viewHolder.ivHeadImgDealer);
		return v;
	}
	
	private static class ViewHolder {
		
		SimpleDraweeView ivHeadImgDealer;
		ImageView ivBg;
		ShaderTextView tvDealerName;
		NumView numDealer;
	}
	
	public void setIcon(RankInfo rankInfo,SimpleDraweeView ivHeadImg) {
		// The path is looked up by the entry's dealerHeadId, and Fresco loads it into the given
		// view.
		String path = ResourceUrlData.getInstance().getPath(rankInfo.dealerHeadId);
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
		ivHeadImg.setController(controller);
	}

}
