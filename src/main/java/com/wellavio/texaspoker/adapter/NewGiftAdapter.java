/*
 * Fills one page of the gift picker, showing each gift's cost, an icon loaded by Fresco from the
 * path ResourceUrlData gives for its icon id, and a lock over it when a level rule applies. A tap
 * selects the gift. The selection box is tracked as flagBox on the shared GiftListViewNew, and
 * sendGift broadcasts RESETGIFTBTN with the gift id. A tap on a locked gift instead broadcasts
 * SHOWGIFTTIPS with the required level and a point near the cell.
 */
package com.wellavio.texaspoker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.moudle.GiftListViewNew;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.List;

@SuppressLint("InflateParams")
public class NewGiftAdapter extends BaseAdapter{
	
	List<GiftInfo> list;
	Context context;
	LayoutInflater layoutInflater;
	GiftListViewNew giftListView;
	int pageIndex;
	/**
	 * Layout resource id inflated for every cell, so the caller picks the cell design.
	 */
	int layout;
	
	// 内部类， 用于缓存控件
	private static class ViewHolder implements IViewHolder {
		SimpleDraweeView ivIcon;
		TextView tvGiftCost;
		ImageView ivBox;
		ImageView ivGiftMask;
		ImageView ivGiftLock;
		
		Object data;
		
		//设置选中标识
		@Override
		public void setSelect(ImageView iv) {
		}
		
		//获取选中标识
		@Override
		public ImageView getSelect() {
			return this.ivBox;
		}
		
		@Override
		public void setData(Object id) {
			this.data = id;
		}
		
		@Override
		public Object getData() {
			return this.data;
		}
	}
	
	public NewGiftAdapter(Context _context, List<GiftInfo> _list, GiftListViewNew giftListView, int pageIndex, int layout) {
		
		list = _list;
		context = _context;
		this.giftListView = giftListView;
		this.pageIndex = pageIndex;
		this.layout = layout;
		this.layoutInflater = LayoutInflater.from(context);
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final GiftInfo info = (GiftInfo)getItem(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(layout, null);
			convertView.setClickable(false);
			viewHolder.tvGiftCost = (TextView)convertView.findViewById(R.id.tvGiftCost);
			viewHolder.ivBox = (ImageView)convertView.findViewById(R.id.ivGiftBg);
			viewHolder.ivIcon = (SimpleDraweeView)convertView.findViewById(R.id.ivGiftIcon);
			viewHolder.ivGiftLock = (ImageView)convertView.findViewById(R.id.ivGiftLock);
			viewHolder.ivGiftMask = (ImageView)convertView.findViewById(R.id.ivGiftMask);

			convertView.setTag(viewHolder);
			// Each newly inflated cell gets an OnFocusHandler and is made focusable.
			convertView.setOnFocusChangeListener(new OnFocusHandler());
			convertView.setFocusable(true);
			
			// Only a freshly inflated cell at position 0 is marked selected; recycled views keep
			// whatever selected state they had.
			if (position == 0)
			{
				convertView.setSelected(true);
			}
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// info is null only if the list itself holds a null entry; such a cell keeps its old
		// content and listener.
		if (info != null)
		{			
			String giftCost = NumberUtils.getGapNum(info.value);
			
			viewHolder.tvGiftCost.setText(giftCost);
			String path = ResourceUrlData.getInstance().getPath(info.iconId);
			Log.v("viewHolder.ivIcon", "viewHolder.ivIcon==" + path);
			
			DraweeController draweeController =
			        Fresco.newDraweeControllerBuilder()
			                .setUri(path)
			                .build();
			viewHolder.ivIcon.setController(draweeController);
			
			// Hidden on every bind, so a rebound cell shows no selection box until it is tapped.
			viewHolder.ivBox.setVisibility(View.INVISIBLE);
			viewHolder.setData(info.id);
			
			// 等级限制礼物
			if (QConfig.getInstance().mLevel)
			{
				if (QPlayer.getInstance().level >= info.giftLevel)
				{
					viewHolder.ivGiftMask.setVisibility(View.INVISIBLE);
				    viewHolder.ivGiftLock.setVisibility(View.INVISIBLE);
				}
				else
				{
					viewHolder.ivGiftMask.setVisibility(View.VISIBLE);
				    viewHolder.ivGiftLock.setVisibility(View.VISIBLE);
				}
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					ViewHolder vhView = (ViewHolder)view.getTag();
					SoundAndDisplaySettings.getInstance().playSound(5);
					
					// 等级限制礼物
					if (QConfig.getInstance().mLevel)
					{
						// A gift unlocks once the player's level is at least giftLevel; level 10
						// unlocks a giftLevel 10 gift.
						if (QPlayer.getInstance().level >= info.giftLevel)
						{
							sendGift(vhView.ivBox, info.giftId);
						}
						else
						{
							int[] location = new int[2];
							view.getLocationOnScreen(location);
							// Tip anchor is the cell's horizontal centre, a third of its height
							// above the top. A cell at (100, 600) that is 120 by 90 gives (160,
							// 570).
							int x = location[0] + view.getWidth() / 2;
							int y = location[1] - view.getHeight() / 3;
							
							Intent mIntent = new Intent("SHOWGIFTTIPS");
       						mIntent.putExtra("level", info.giftLevel);
       						mIntent.putExtra("posx", x);
       						mIntent.putExtra("posy", y);
       						TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
						}
					}
					else
					{
						sendGift(vhView.ivBox, info.giftId);
					}
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Hides the previous box, shows this one and records it. Because flagBox lives on
	 * giftListView, one box stays visible across every adapter that shares that view.
	 */
	void sendGift(ImageView ivBox, int giftId)  
	{
		if (this.giftListView.flagBox != null)
		{
			this.giftListView.flagBox.setVisibility(View.INVISIBLE);
		}
		
		ivBox.setVisibility(View.VISIBLE);
		this.giftListView.flagBox = ivBox;
		
		Intent intent = new Intent("RESETGIFTBTN");
		intent.putExtra("giftId", giftId);
		
		TexaspokerApplication.getAppContext().sendBroadcast(intent);
	}

}
