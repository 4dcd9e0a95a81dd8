/*
 * Drives the invite-friends window: the constructor binds views, sends all four controls to one
 * click handler, resets `FriendGiftData.pageIndex`, starts loading and asks the `FriendInviteData`
 * singleton to fetch. `UpdateUI` renders whatever that singleton currently holds, two items per
 * row, fills in the reward numbers and then checks every item. `UpdateUI` only appends, so refresh
 * and `ShowMsg` clear the rows and item list before fetching again. Invite gathers the checked
 * items' ids, closes the window and hands them to `FBShare`.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.friend.FriendGiftData;
import com.wellavio.texaspoker.data.friend.FriendInviteData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.moudle.AnimText;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.moudle.window.InviteItem;
import com.wellavio.texaspoker.share.FBShare;
import com.wellavio.texaspoker.utils.LangUtils;

import java.util.ArrayList;

public class InviteFriendWindow extends WindowBase{

	/**
	 * Every `InviteItem` added by `UpdateUI`, in display order; select-all, the invite button
	 * state and both id lists read it, and `clearAll` empties it together with `llList`.
	 */
	ArrayList<InviteItem> list = new ArrayList<InviteItem>();

	/**
	 * Current row; a new one starts at each even index, so items 2k and 2k+1 share a row.
	 */
	LinearLayout linearLayout;
	private LinearLayout llList;
	/**
	 * Passed to each item and incremented after each odd index: from 0, five items get 0,0,1,1,2.
	 */
	int rowIndex;
	CustomButton btInvite;
	CustomButton btRefresh;
	CustomButton btHelp;
	CustomCheckBox chkAll;

	public InviteFriendWindow(Activity context) {
		super(context, R.layout.window_invite_friend_new, true);
		
		// get dom by id
		llList = (LinearLayout) parentView.findViewById(R.id.llList);
		btInvite = (CustomButton) parentView.findViewById(R.id.btInvite);
		btRefresh = (CustomButton) parentView.findViewById(R.id.btRefresh);
		chkAll = (CustomCheckBox) parentView.findViewById(R.id.chkAll);
		btHelp = (CustomButton) parentView.findViewById(R.id.btHelp);
		// Starts checked to match the `selectAll(true)` that `UpdateUI` applies after rendering.
		chkAll.setChecked(true);

		btInvite.setOnClickListener(new OnClick());
		btRefresh.setOnClickListener(new OnClick());
		chkAll.setOnClickListener(new OnClick());
		btHelp.setOnClickListener(new OnClick());
		btInvite.setEnabled(true);
		
		// inite reward title
		animText = (AnimText)parentView.findViewById(R.id.animText);
		nvChip = (NumView)parentView.findViewById(R.id.wif_nvChip);
		nvDiamond = (NumView)parentView.findViewById(R.id.wif_nvDiamond);
		ivIcon = (ImageView)parentView.findViewById(R.id.wif_ivIcon);
		ivRewardIcon = (ImageView)parentView.findViewById(R.id.wif_ivRewardIcon);
		frameMsg = (FrameLayout)parentView.findViewById(R.id.wif_frameMsg);
		// Stays hidden until `UpdateUI` finds the list empty.
		frameMsg.setVisibility(View.GONE);
		frameContent = (FrameLayout)parentView.findViewById(R.id.wif_frameContent);
		ivTitle = (ImageView)parentView.findViewById(R.id.wif_ivTitle);
		ivInvite = (ImageView)parentView.findViewById(R.id.wif_ivInvite);
		
		// language 2 uses its own title and invite image sizes
		int win, h;
		// Read for every language but applied only in the branch below.
		win = context.getResources().getDimensionPixelSize(R.dimen.y743);
		h = context.getResources().getDimensionPixelSize(R.dimen.y137);
		int language = LangUtils.instance().getLanguage(context);
		if (language == 2) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(win, h);
			this.ivTitle.setLayoutParams(params);

			win = context.getResources().getDimensionPixelSize(R.dimen.y573);
			h = context.getResources().getDimensionPixelSize(R.dimen.y95);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(win, h);
			layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.y45);
			layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.y30);
			this.ivInvite.setLayoutParams(layoutParams);
		}
		// loading
		startLoading();
		// 重置翻页
		FriendGiftData.pageIndex = 0;
		// The loading indicator started above is stopped at the end of `UpdateUI`.
		FriendInviteData.getInstance().getInviteFriendData();
	}

	AnimText animText;
	NumView nvChip;
	NumView nvDiamond;
	ImageView ivIcon;
	ImageView ivRewardIcon;
	FrameLayout frameMsg;
	FrameLayout frameContent;
	ImageView ivTitle;
	ImageView ivInvite;

	public void UpdateUI() {
		// Re-enables refresh, which the refresh click disables until data has been rendered.
		btRefresh.setClickable(true);
		int i;
		ArrayList<FriendInfo> dataList = FriendInviteData.getInstance().getInviteList();
		// A null or empty list shows the message frame instead of content; loading stops in both
		// cases.
		if (dataList != null && dataList.size() > 0) {
			frameMsg.setVisibility(View.GONE);
			frameContent.setVisibility(View.VISIBLE);
			int size = dataList.size();
			for (i = 0; i < size; i++) {
				// Example with three items: indexes 0 and 1 go into the first row, index 2 starts
				// a second row.
				if (i % 2 == 0) {
					linearLayout = new LinearLayout(activity);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					llList.addView(linearLayout);
				}
				FriendInfo info = dataList.get(i);
				InviteItem item = new InviteItem(activity);
				linearLayout.addView(item);
				list.add(item);
				item.setItem(info,rowIndex);
				
				if(i > 0 && i % 2 != 0)
					rowIndex++;
			}
			
			//inite reward title
			int left = -activity.getResources().getDimensionPixelSize(R.dimen.y8);
			
			// The amount goes to `nvChip` with an icon picked from the gift type.
			int money = FriendInviteData.getInstance().money;
			int giftType = FriendInviteData.getInstance().type;
			setIcon(ivIcon, giftType);
			
			nvChip.setValue(money, "num_0", false, left);
			
			
			String rewardStr = FriendInviteData.getInstance().inviteSuccessReward;
			// Parsed as "type,amount": "3,500" shows the diamond icon and 500. Only the first two
			// fields are read, and a value without a comma or with non-numbers throws.
			if(rewardStr != null && rewardStr.length()>0){
				String[] temp = rewardStr.split(",");
				int type = Integer.parseInt(temp[0]);
				int reward = Integer.parseInt(temp[1]);
				setIcon(ivRewardIcon, type);
				nvDiamond.setValue(reward, "num_0","num_comma",true,left);
			}
			
			// After every item is checked, `resetChkAll` checks the box and `enabledInviteBtn`
			// enables invite, since the list is non-empty here.
			selectAll(true);
			resetChkAll();
			enabledInviteBtn();
		} else {
			frameMsg.setVisibility(View.VISIBLE);
			frameContent.setVisibility(View.GONE);
		}
		// stop loading
		stopLoading();
	}

	/**
	 * Types 1, 2 and 5 show chips, 3, 4 and 6 diamonds, and 7 the exp image; any other value
	 * leaves the background as it was.
	 */
	void setIcon(ImageView imageView,int giftType){
		switch(giftType){
		case 1:
		case 2:
		case 5:
			imageView.setBackgroundResource(R.drawable.chip_icon);
			break;
		case 3:
		case 4:
		case 6:
			imageView.setBackgroundResource(R.drawable.diamond_icon);
			break;
		case 7:
			imageView.setBackgroundResource(R.drawable.winner_count_exp_mob);
			break;
		}
	}
	
	void clearAll() {
		llList.removeAllViews();
		list.clear();
	}

	void selectAll(boolean isCheck) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			InviteItem item = list.get(i);
			item.setChecked(isCheck);
		}
	}

	/**
	 * Checked ids 12 and 40 give "12,40"; nothing checked gives "", as the trailing comma is cut
	 * only when something was added.
	 */
	String getInviteIdList() {
		String idlist = "";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			InviteItem info = list.get(i);
			if (info.isChecked()) {
				idlist += String.valueOf(info.id) + ",";
			}
		}
		if (idlist.length() > 0) {
			idlist = idlist.substring(0, idlist.length() - 1);
		}
		return idlist;
	}

	/**
	 * Third-party ids of the checked items, in the same order as `getInviteIdList`.
	 */
	ArrayList<String> getInviteFBList() {
		ArrayList<String> list2 = new ArrayList<String>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			InviteItem info = list.get(i);
			if (info.isChecked()) {
				list2.add(info.thridId);
			}
		}
		return list2;
	}

	/**
	 * Plays the message animation, clears the rows, steps the page index back but not below 0, and
	 * fetches again, without starting the loading indicator.
	 */
	public void ShowMsg(){
		if (animText != null)
			animText.playAnim(0, 0, 0, -200);
		
		clearAll();
		// 返回上一页
		if (FriendGiftData.pageIndex > 0)
			FriendGiftData.pageIndex--;
		FriendInviteData.getInstance().getInviteFriendData();
	}
	
	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.chkAll:
				// The box's state after the click is copied to every item.
				selectAll(chkAll.isChecked());
				enabledInviteBtn();
				break;
			case R.id.btInvite:
				String fblist = getInviteIdList();
				ArrayList<String> list2 = getInviteFBList();
				// The window closes and the request goes out only when at least one item is
				// checked; otherwise the click does nothing.
				if (list2.size() > 0) {
					WindowsManager.getInstance().closeWindow(WindowsManager.WinType.INVITEFRIEND);
					FBShare.getInstance().gameRequest(activity, list2, fblist);
				}
				break;
			case R.id.btRefresh:
				 // Refresh disables itself, shows loading and clears old rows so the refetch
				 // doesn't append to them.
				 btRefresh.setClickable(false);
				startLoading();
				clearAll();
				FriendInviteData.getInstance().getInviteFriendData();
				break;
			case R.id.btHelp:
				openHelp();
				break;
			}
		}
	}
	
	/**
	 * Enables invite if any item is checked; an empty list disables it.
	 */
	public void enabledInviteBtn(){
		int size = list.size();
		boolean isChecked = false;
		for (int i = 0; i < size; i++) {
			InviteItem info = list.get(i);
			if (info.isChecked()) {
				isChecked = true;
				break;
			}
		}
		btInvite.setEnabled(isChecked);
	}
	
	/**
	 * Checks the box only when no item is unchecked, so an empty list leaves it checked.
	 */
	public void resetChkAll(){
		int size = list.size();
		boolean isChecked = true;
		for (int i = 0; i < size; i++) {
			InviteItem info = list.get(i);
			if (!info.isChecked()) {
				isChecked = false;
				break;
			}
		}
		chkAll.setChecked(isChecked);
	}

	void openHelp() {
		CustomDialog builder = new CustomDialog(activity,R.style.dialog_back_style);
		builder.show();
		// The content view is set after `show()`, replacing the dialog's content.
		builder.getWindow().setContentView(R.layout.friend_help);
		builder.setCanceledOnTouchOutside(true);
	}
}
