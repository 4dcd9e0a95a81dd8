/*
 * Shows a list of tip amounts, each with its formatted value and an icon chosen by row position.
 * Rows reuse a ViewHolder kept in the row tag. A selection box marks the row at selectedPosition.
 * Tapping a row's background plays sound 5, hands the tip and position to the TipView, stores the
 * position and shows that row's box.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.info.TipInfo;
import com.wellavio.texaspoker.moudle.TipView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.List;

public class TipAdapter extends BaseAdapter{

	List<TipInfo> list;
	LayoutInflater layoutInflater;
	Context context;
	TipView tipView;
	int selectedPosition = 0;
	
	public TipAdapter(Context _context,List<TipInfo> _list,TipView tipView) {
		list = _list;
		context = _context;
		this.tipView = tipView;
	    layoutInflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		
		return list.size();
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
	public View getView(final int position, View v, ViewGroup parent) {
		
		final TipInfo info = (TipInfo)getItem(position);
		ViewHolder viewHolder = null;
		if (v == null) {
			
			viewHolder = new ViewHolder() ;
			v = layoutInflater.inflate(R.layout.item_tip, null);
			viewHolder.tvNum = (TextView) v.findViewById(R.id.tvNum);
			viewHolder.ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
			viewHolder.ivBox = (ImageView) v.findViewById(R.id.ivBox);
			viewHolder.ivTipBg = (ImageView) v.findViewById(R.id.ivTipBg);
			// The holder is also tagged on ivTipBg because the click listener receives ivTipBg as
			// its view and reads the holder from it.
			viewHolder.ivTipBg.setTag(viewHolder);
			v.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) v.getTag();
		}
		
		if (info != null) {
			String num = NumberUtils.getGapNum(info.value);
			viewHolder.tvNum.setText(num);
			// Row 0 uses drawable icon_1, row 1 icon_2, and so on. A name with no matching
			// drawable gives id 0, which leaves the icon without a background.
			String resName = "icon_" + (position + 1);
			int resId = context.getResources().getIdentifier(resName , "drawable",
					context.getPackageName());
			viewHolder.ivIcon.setBackgroundResource(resId);
			// On bind only the selected row (the first row until one is clicked) shows the
			// selection box. A clicked row shows its own box through the listener below.
			if (position != selectedPosition) {
				
				viewHolder.ivBox.setVisibility(View.INVISIBLE);
			} else {
				
				viewHolder.ivBox.setVisibility(View.VISIBLE);
			}
			// The listener is set again on every bind so that the captured info and position match
			// the data now shown in a recycled row.
			viewHolder.ivTipBg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					Log.v("onClick", info.value + "");
					ViewHolder vhView = (ViewHolder) v.getTag();
					tipView.reset(info , position);
					// The stored position decides which row shows the box the next time rows are
					// bound.
					selectedPosition = position;
					vhView.ivBox.setVisibility(View.VISIBLE);
				}
			});
		}
		return v;
	}
	
	private static class ViewHolder {
		
		TextView tvNum;
		ImageView ivIcon;
		ImageView ivTipBg;
		ImageView ivBox;
	}
	
}
