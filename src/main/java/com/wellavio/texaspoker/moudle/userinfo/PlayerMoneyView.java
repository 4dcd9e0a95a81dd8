/*
 * Game top bar that shows the player's chips and diamonds and a collapsible in-game menu whose
 * buttons open the mall, friend, share, help and rank windows or call into the running game
 * screen. The constructor inflates the layout, binds each child and gives each clickable one an
 * OnClick listener. It then sets share, friend and rank visibility from QConfig and starts with
 * the menu collapsed. OnClick routes purely by view id, sending the stand, lobby and switch
 * actions to CasinoWarActivity or GameActivity depending on gameType. updatePlayerMoney copies the
 * QPlayer balances into the labels only when they differ from the values last shown.
 */
package com.wellavio.texaspoker.moudle.userinfo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.ShareData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.share.FBShare;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.window.WindowsManager;

public class PlayerMoneyView extends RelativeLayout {

	CustomButton btnMenu, btnMenu2, shareBtn, helpBtn, standBtn, backLobbyBtn, switchBtn,friendBtn;
	CustomButton rankBtn;
	ImageView ivChip, ivDiamond;
	MagicTextView tvChips, tvDaimond;
	RelativeLayout rlGameMenu;
	/**
	 * Last chip and diamond values written to the labels; both start at 0 and let
	 * updatePlayerMoney skip redundant setText calls.
	 */
	int money;
	long pinkMoney;
	Activity context;

	public PlayerMoneyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the view to be inflated from an Activity, which the share button later
		// hands to FBShare.ShowShareDialog; any other Context throws ClassCastException here.
		this.context = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.view_game_playermoney,this, true);
		
		rlGameMenu= (RelativeLayout) findViewById(R.id.rlGameMenu);
		tvDaimond = (MagicTextView) findViewById(R.id.tvDaimond);
		tvChips = (MagicTextView) findViewById(R.id.tvChip);


		btnMenu = (CustomButton) findViewById(R.id.btnMenu);
		btnMenu2 = (CustomButton) findViewById(R.id.btnMenu2);
		ivDiamond = (ImageView) findViewById(R.id.ivDaimond);
		ivChip = (ImageView) findViewById(R.id.ivChip);
		friendBtn = (CustomButton) findViewById(R.id.friendBtn);
		shareBtn = (CustomButton) findViewById(R.id.shareBtn);
		helpBtn = (CustomButton) findViewById(R.id.helpBtn);
		rankBtn = (CustomButton) findViewById(R.id.rankBtn);
		standBtn = (CustomButton) findViewById(R.id.standBtn);
		backLobbyBtn = (CustomButton) findViewById(R.id.backLobbyBtn);
		switchBtn =(CustomButton) findViewById(R.id.switchBtn);
		
		
		// OnClick has no fields, so giving each view its own instance changes nothing; routing
		// depends only on the clicked view's id.
		btnMenu.setOnClickListener(new OnClick());
		btnMenu2.setOnClickListener(new OnClick());
		ivDiamond.setOnClickListener(new OnClick());
		ivChip.setOnClickListener(new OnClick());
		friendBtn.setOnClickListener(new OnClick());
		helpBtn.setOnClickListener(new OnClick());
		rankBtn.setOnClickListener(new OnClick());
		standBtn.setOnClickListener(new OnClick());
		backLobbyBtn.setOnClickListener(new OnClick());
		switchBtn.setOnClickListener(new OnClick());
		
		// Share and friend buttons are shown only when versionType is 0; otherwise both are hidden
		// and the share button never receives a listener.
		if(QConfig.getInstance().versionType == 0){
			shareBtn.setOnClickListener(new OnClick());
			resetFriendBtn();
			resetShareBtn();
		}else{
			shareBtn.setVisibility(View.GONE);
			friendBtn.setVisibility(View.GONE);
		}
		
		resetView(rankBtn, QConfig.getInstance().mRank);

		// Start collapsed, with only the open button visible.
		closeMenu(true);
	}

	/**
	 * 刷新分享按钮
	 */
	public void resetShareBtn() {
		// Shown only when sharing is enabled in QConfig and the account type equals the store id
		// QGame returns for "facebook".
		if (QConfig.getInstance().mShare && QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook")) {
			resetView(shareBtn, true);
		} else {
			resetView(shareBtn, false);
		}
	}

	/**
	 * 刷新好友按钮
	 */
	public void resetFriendBtn(){
		if (QConfig.getInstance().mFriend) {
			// With friends enabled, a userType of 0 also shows the button; tapping it then opens
			// the CONNECTFB dialog instead of the friend window.
			if (QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook")||QPlayer.getInstance().userType == 0) {
				resetView(friendBtn, true);
			}else{
				resetView(friendBtn, false);
			}
		}else{
			resetView(friendBtn, false);
		}
	}
	
	// 开关
	private void resetView(View view, boolean isShow) {
		// GONE rather than INVISIBLE, so hidden buttons give up their space in the layout.
		if (isShow) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both currency icons open the mall, passing the tapped icon's tag through as the
			// window argument; nothing happens while QConfig.mShop is 0.
			case R.id.ivDaimond:
			case R.id.ivChip:
				/* open mall window */
				if (QConfig.getInstance().mShop != 0) {
					Object msg = v.getTag();
					SoundAndDisplaySettings.getInstance().playSound(5);
					DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, msg);
				}
				break;
			// btnMenu and btnMenu2 act as a toggle pair: opening shows rlGameMenu and swaps in
			// btnMenu2, which collapses it again.
			case R.id.btnMenu:
				closeMenu(false);
				break;
			case R.id.btnMenu2:
				closeMenu(true);
				break;
			case R.id.friendBtn:
				if (QPlayer.getInstance().userType == 0) {
					DialogManager.getInstance().openWindow(DialogManager.WinType.CONNECTFB,0);
				}else{
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.FRIEND);
				}
				break;
			case R.id.shareBtn:
				// Sets the shared ShareData.reason to 0 before opening the share dialog on the
				// host Activity.
				ShareData.getInstance().reason = 0;
				FBShare.getInstance().ShowShareDialog(context);
				break;
			case R.id.helpBtn:
				// Help checks QScene's gameType, while the stand, lobby and switch buttons below
				// check QPlayer's; in each case a value of 4 picks the casino variant.
				if(QScene.getInstance().gameType == 4){
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.CASINOHELP);
				}else{
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.HELP);
				}
				
				break;
			case R.id.standBtn:
				if (QPlayer.getInstance().gameType == 4) {
					CasinoWarActivity.instance().leaveGameOnStandClick();
				}else{
					GameActivity.instance().leaveGameOnStandClick();
				}
				
				break;
			case R.id.backLobbyBtn:
				if (QPlayer.getInstance().gameType == 4) {
					CasinoWarActivity.instance().backLobbyOnClick();
				}else{
					GameActivity.instance().backLobbyOnClick();
				}
				
				break;
			case R.id.switchBtn:
				if (QPlayer.getInstance().gameType == 4) {
					CasinoWarActivity.instance().btnCloseVideoOnClick();
				}else{
					GameActivity.instance().btnCloseVideoOnClick();
				}
				
				break;
				
			case R.id.rankBtn:
				// The rank window always opens with the fixed type 6, whatever game is running.
				int gameType = 6;
				DialogManager.getInstance().openWindow(DialogManager.WinType.LOBBY_RANK, gameType);
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * true collapses the menu and false expands it; exactly one of btnMenu and btnMenu2 is visible
	 * afterwards.
	 */
	public void closeMenu(boolean b) {
		if (b) {
			btnMenu.setVisibility(View.VISIBLE);
			btnMenu2.setVisibility(View.GONE);
			rlGameMenu.setVisibility(View.GONE);
		} else {
			btnMenu2.setVisibility(View.VISIBLE);
			btnMenu.setVisibility(View.GONE);
			rlGameMenu.setVisibility(View.VISIBLE);
		}
	}
	
	/** 更新玩家钱  **/
	public void updatePlayerMoney(){
		QPlayer player = QPlayer.getInstance();
		// Example: player.money 1500 against a cached 0 updates the cache and writes
		// getGapNum(1500), while an unchanged value writes nothing. Because the caches start at 0,
		// a zero balance on the first call leaves the inflated text as is.
		if (money != player.money) {
			money = player.money;
			tvChips.setText(NumberUtils.getGapNum(player.money));
		}
		
		if (pinkMoney != player.pinkMoney) {
			pinkMoney = player.pinkMoney;
			tvDaimond.setText(NumberUtils.getGapNum(player.pinkMoney));
		}
	}

	/**
	 * Inflates nothing and binds no views, so every method here that touches a view needs the
	 * AttributeSet constructor instead.
	 */
	public PlayerMoneyView(Context context) {
		super(context);
	}

}
