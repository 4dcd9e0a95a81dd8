/*
 * Backs a grid of friend gifts: each cell shows the sender's avatar, shortened name, amount and a
 * chip or diamond icon, plus a VIP frame when enabled. getView binds recycled cells through a
 * ViewHolder kept in the view tag, and stores the FriendGiftInfo as the tag of each clickable
 * child so the shared OnClick handler can read it back. Taps open the sender's info window or hand
 * the gift and an on-screen point to the FriendWindow. The adapter also acts as the grid's scroll
 * listener. It asks FriendGiftData for the next page only after two idle stops in a row at the
 * same bottom position.
 */
package com.wellavio.texaspoker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.friend.FriendGiftData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.FriendGiftInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.window.FriendWindow;

import java.util.List;

@SuppressLint("InflateParams")

public class FriendGiftAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	
	
	List<FriendGiftInfo> list;
	Context context;
	LayoutInflater layoutInflater;
	FriendWindow friendWindow;
	GridView gridView;
	int lastItem;
	/**
	 * Last visible index and on-screen y of the last child, recorded at the first idle stop at the
	 * bottom; both go back to 0 after any other idle stop.
	 */
	int getLastVisiblePosition = 0;
	int lastVisiblePositionY = 0;
	
	// 内部类， 用于缓存控件
	private static class ViewHolder {
		ImageView ivBg;
		SimpleDraweeView ivHeadImg;
		TextView tvUserName;
		TextView tvChip;
		ImageView ivIcon;
		ImageView players_bg;
		Drawable defaultPlayersBg;
		CustomButton btGet;
	}
	
	/**
	 * Registers itself as the grid's scroll listener, so the gridView passed here must be the one
	 * showing this adapter, or paging never triggers.
	 */
	public FriendGiftAdapter(Context _context, FriendWindow friendWindow, GridView gridView, List<FriendGiftInfo> list) {
		context = _context;
		this.list = list;
		this.friendWindow = friendWindow;
		this.gridView = gridView;
		this.layoutInflater = LayoutInflater.from(context);
		this.gridView.setOnScrollListener(this);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = layoutInflater.inflate(R.layout.window_friend_gift_item, null);
			convertView.setClickable(false);
			viewHolder.ivBg = (ImageView)convertView.findViewById(R.id.ivBg);
			viewHolder.ivHeadImg = (SimpleDraweeView)convertView.findViewById(R.id.ivHeadImg);
			viewHolder.ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
			viewHolder.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName);
			viewHolder.tvChip = (TextView)convertView.findViewById(R.id.tvChip);
			viewHolder.btGet = (CustomButton)convertView.findViewById(R.id.btGet);
			viewHolder.players_bg = (ImageView)convertView.findViewById(R.id.players_bg);
			// Keeps the background from the freshly inflated layout so that a recycled cell can be
			// put back to it before the VIP check.
			viewHolder.defaultPlayersBg = viewHolder.players_bg.getBackground();
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final FriendGiftInfo info = list.get(position);
		
		// Cells go in pairs: positions 0 and 1 hide ivBg, 2 and 3 show it, 4 and 5 hide it again,
		// and so on.
		if (position % 4 == 1 || position % 4 == 0)
		{
			viewHolder.ivBg.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.ivBg.setVisibility(View.VISIBLE);
		}
		
		int language = LangUtils.instance().getLanguage(context);
        switch(language)
        {
	        case 2:
	        default:
	        	
        }
        
        // Resets first because a recycled cell may still carry the VIP frame of the row it showed
        // before.
        viewHolder.players_bg.setBackgroundDrawable(viewHolder.defaultPlayersBg);
        if(QConfig.getInstance().mVIP && info.vipLevel > 0){
	    	// The drawable name is built from the VIP level, so level 3 looks up "pic_vip_3".
	    	// getIdentifier returns 0 when no such drawable exists, and the background then
	    	// stays at the row's original one.
	    	int pImage = context.getResources().getIdentifier("pic_vip_" + info.vipLevel, "drawable", context.getPackageName());
	    	if(pImage > 0){
	    		viewHolder.players_bg.setBackgroundResource(pImage);
	    	}
	    }
		
		int maxCharLength = 12;
		boolean hasPoint = true;
		
		// Passes a 12-character limit and hasPoint=true to getSubLenStr, and shows the result as
		// the name.
		String showUserName = StringUtils.getSubLenStr(info.name, maxCharLength, hasPoint);
		viewHolder.tvUserName.setText(showUserName);

		// With no URL, the controller is cleared so a recycled cell does not keep the previous
		// sender's image, and the default face is shown.
		if (info.headUrl.equals("")) {
			viewHolder.ivHeadImg.setController(null);
			viewHolder.ivHeadImg.setBackgroundResource(R.drawable.face);
		} 
		else {
			DraweeController draweeController =
			        Fresco.newDraweeControllerBuilder()
			                .setUri(info.headUrl)
			                .build();
			viewHolder.ivHeadImg.setController(draweeController);
			
		}
		
		viewHolder.tvChip.setText("+" + NumberUtils.getGapNumAll(info.num));
		// Prop id 3 gets the diamond icon; every other id gets chips.
		if(info.giftPropId == 3){
			// 钻石
			viewHolder.ivIcon.setBackgroundResource(R.drawable.diamonds_3);
		}
		else{
			viewHolder.ivIcon.setBackgroundResource(R.drawable.chips_3);
		}
		
		// Each clickable child carries the item as its tag, because the single OnClick class has
		// no other link back to the row.
		viewHolder.ivHeadImg.setTag(info);
		viewHolder.tvUserName.setTag(info);
		viewHolder.btGet.setTag(info);
		
		viewHolder.ivHeadImg.setOnClickListener(new OnClick());
		viewHolder.tvUserName.setOnClickListener(new OnClick());
		viewHolder.btGet.setOnClickListener(new OnClick());
		
		return convertView;
	}
	
	/**
	 * Reads the item from the clicked view's tag and branches on the view id: avatar and name
	 * behave alike, and the button collects the gift.
	 */
	class OnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			FriendGiftInfo info = (FriendGiftInfo)v.getTag();
			
			switch(v.getId())
			{
			
			case R.id.ivHeadImg:
			case R.id.tvUserName:
			{
				// Opens the INFOMATION window for the gift's senderId.
				DialogManager.getInstance().openWindow(DialogManager.WinType.INFOMATION, info.senderId, false, 1);
			}
			break;
			case R.id.btGet:
			{
				int[] location = new int[2];
				v.getLocationOnScreen(location);
			
				int x = location[0];
				// The point handed on is the button's left edge and half a height above its top. A
				// button at y=500 that is 80 pixels tall gives y=460.
				int y = location[1] - v.getHeight() / 2;
				FriendGiftAdapter.this.friendWindow.TakeFriendGift(info, x, y);
			}
			break;
			
			default:
				break;
			}
		}		
	}

	/**
	 * Scroll state 0 is idle. The first idle stop with the last item showing records its index and
	 * the last child's y, then returns before the reset. A second idle stop with the same index
	 * and y requests page 1 from FriendGiftData, but only while its state is 1 and isEnd is false.
	 * It then falls through to the reset, so the next load again needs two stops. Example: stop at
	 * index 19 with y=900 records; stop again at 19 with y=900 loads.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == 0)
		{
			if(view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount()-1){
				View v = view.getChildAt(view.getChildCount()-1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];
				Log.v("x" + location[0], "y" + location[1]);
				
				if(view.getLastVisiblePosition() != getLastVisiblePosition  
						&& lastVisiblePositionY != y){ 
		            //第一次拖动到底部 
		            Log.v("bottom", "已经拖动至底部，再次拖动即可翻页"); 
		            //并且记录当前的页面末尾索引 
		            getLastVisiblePosition = view.getLastVisiblePosition();
		            lastVisiblePositionY = y;
		            return;
		        }  
				else if(view.getLastVisiblePosition() == getLastVisiblePosition  
						&& lastVisiblePositionY == y){ 
			        //加载更多功能的代码
		        	Log.v("bottom", "bottom" + "###############################");
		        	if (FriendGiftData.getInstance().state == 1 && !FriendGiftData.getInstance().isEnd)
		        	{
		        		FriendGiftData.getInstance().GetFriendGiftList(1);
		        	}
		        }
			}
			
			// Any other idle stop clears the record, so the two stops that trigger a load must
			// come one after the other.
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
        
	}
	
}
