/*
 * Shows the level-up celebration. The constructor binds views, shows the share row only for a
 * facebook-store user with a current access token, starts `PlayAnim` and schedules an automatic
 * close after 5 s, all on `myHandler`. `PlayAnim` runs slide, scale and blink animations, shows
 * the title blink at 1 s and calls `visi` at 2.8 s to reveal the confirm, reward and money areas
 * and the level number. `UdateIcon` fills `llLevelup` with reward icons for the player's level,
 * reporting each reward through `Event`, then adds locked icons for gifts unlocked at that level.
 * The get button may open the share dialog, cancels pending callbacks and closes the window.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.LevelAnim;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.data.ShareData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.moudle.LeveUpImage;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.share.FBShare;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LevelUpWindow extends WindowBase {
	
	LinearLayout llLevelup;
	NumView numView;
	ShaderTextView levelupText;
	RelativeLayout leveRlshare;
	
	ImageView ivLevelFlag;
	ImageView ivLevelLeft;
	ImageView ivLevelRight;
	ImageView ivLevelTitle;
	ImageView ivBlink2;
	ImageView ivBlink1;
	ImageView ivTitleBlink;

	RelativeLayout rlLevelSure;
	LinearLayout llLevelupMoney;
	LinearLayout llLevelUpGet;
	
	CustomButton btGet;
	CustomCheckBox customCheckBox;

	public LevelUpWindow(Activity context) {
		super(context, R.layout.window_levelup, false);

		RelativeLayout rlresoult = (RelativeLayout) parentView.findViewById(R.id.rllevelup);
		// An alpha of 180 out of 255 leaves the backdrop about 70% opaque.
		rlresoult.getBackground().setAlpha(180);

		llLevelup = (LinearLayout) parentView.findViewById(R.id.llLevelup);
		numView = (NumView) parentView.findViewById(R.id.level_num);
		levelupText = (ShaderTextView) parentView.findViewById(R.id.levelupText);
		leveRlshare = (RelativeLayout) parentView.findViewById(R.id.leveRlshare);

		ivLevelFlag = (ImageView) parentView.findViewById(R.id.ivLevelFlag);
		ivLevelLeft = (ImageView) parentView.findViewById(R.id.ivLevelLeft);
		ivLevelRight = (ImageView) parentView.findViewById(R.id.ivLevelRight);
		ivLevelTitle = (ImageView) parentView.findViewById(R.id.ivLevelTitle);
		ivBlink2 = (ImageView) parentView.findViewById(R.id.ivBlink2);
		ivBlink1 = (ImageView) parentView.findViewById(R.id.ivBlink1);
		ivTitleBlink = (ImageView) parentView.findViewById(R.id.ivTitleBlink);

		rlLevelSure = (RelativeLayout) parentView.findViewById(R.id.rlLevelSure);
		llLevelupMoney = (LinearLayout) parentView.findViewById(R.id.llLevelupMoney);
		llLevelUpGet = (LinearLayout) parentView.findViewById(R.id.llLevelUpGet);

		btGet = (CustomButton) parentView.findViewById(R.id.btGet);
		// Hidden unless the user is from the facebook store and has a current token. visi() later
		// shows it under the same condition.
		if (QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook") && AccessToken.getCurrentAccessToken() != null)
			leveRlshare.setVisibility(View.VISIBLE);
		else
			leveRlshare.setVisibility(View.INVISIBLE);
		btGet.setEnabled(true);
		btGet.setOnClickListener(new GetOnclick());

		// Checked by default, so an eligible user who just taps get also shares.
		customCheckBox=(CustomCheckBox) parentView.findViewById(R.id.levelupShare);
		customCheckBox.setChecked(true);
		// Both steps post to `myHandler`: the reveal fires at 2.8 s and the auto-close at 5 s,
		// unless the get button cancels them first.
		PlayAnim();
		closs();
	}
	//动画结束后显示的内容
	void visi(){
		// Only ever shows the share row; an ineligible user keeps the `INVISIBLE` state set in the
		// constructor.
		if (QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook") && AccessToken.getCurrentAccessToken() != null)
			leveRlshare.setVisibility(View.VISIBLE);
		rlLevelSure.setVisibility(View.VISIBLE);
		llLevelUpGet.setVisibility(View.VISIBLE);
		llLevelupMoney.setVisibility(View.VISIBLE);
		
		int numviewSizeW = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y64);
		int numviewSizeH = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y95);
		// Resized before `setValue` so the digits are laid out at the new size.
		numView.updateNumSize(numviewSizeW, numviewSizeH);
		String name="num_00";
		numView.setValue((long) QPlayer.getInstance().level, name,null, true, 0);
	}

	void UdateIcon() {
		QPlayer player = QPlayer.getInstance();
		// Cleared first so that repeated calls don't stack duplicate icons.
		llLevelup.removeAllViews();
		levelupText.setText(String.valueOf(player.level));
		int left = activity.getResources().getDimensionPixelSize(R.dimen.y35);
		LeveUpImage leveUpImage = null;
		// Unlocked gifts are listed only when the level has a reward list; a null list adds
		// nothing at all.
		ArrayList<RewardInfo> infolist = LevelRewardData.getInstance().getReward(player.level);
		if (infolist != null){
			// `leveUpImage` is null here; each `GetReward` overload builds its own image, so the
			// argument only passes a slot.
			GetReward(infolist, leveUpImage, left);
			ArrayList<LevelInfo> lists=GiftData.getInstance().getUnlock(player.level);
			if(lists!=null){
				int len = lists.size();
				for (int i2 = 0; i2 < len; i2++) {
					LevelInfo info=lists.get(i2);
					int CenterIconId =info.unLock;
					GetReward(CenterIconId, leveUpImage, left);
				}
			}
		}
	}
	
	void closs(){
	 	// Close delay of 5000 ms, counted from construction.
	 	myHandler.postDelayed(Myrunnable, 5000);
	}
	Handler myHandler = new Handler();
	// closes the window automatically after the delay
	Runnable Myrunnable = new Runnable() {
		public void run() {
			// Also drops any other pending post of this same runnable before closing.
			myHandler.removeCallbacks(this);
			WindowsManager.getInstance().closeWindow(WindowsManager.WinType.LEVELUP);
		}
   };
	class GetOnclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// A facebook user with a token shares only when the box is checked. The window closes
			// in every case.
			if (QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook") && AccessToken.getCurrentAccessToken() != null) {
				if (customCheckBox.isChecked()) {
					ShareData.getInstance().reason = 0;
					FBShare.getInstance().ShowShareDialog(activity);
				}
			}
			// Cancels the auto-close and any animation steps still queued, so none runs after this
			// close.
			myHandler.removeCallbacksAndMessages(null);
			WindowsManager.getInstance().closeWindow(WindowsManager.WinType.LEVELUP);
		}
		
	}

	/**
	 * Types 1, 2 and 5 show chips with their amount and 3, 4 and 6 diamonds. Any other type is
	 * mapped through `PropListData` to an icon id, then to a URL, and loaded synchronously on the
	 * calling thread. If that bitmap is null, no icon is added, but `Event` still reports the
	 * reward, so every entry is tracked exactly once.
	 */
	public void GetReward(ArrayList<RewardInfo> rewardlist,LeveUpImage leveUpImage,int left) {
		for (int i = 0; i < rewardlist.size(); i++) {
			RewardInfo rewardInfo = rewardlist.get(i);
			Log.v("leveluowindow", rewardInfo.iconId+" =============  ");

			if (rewardInfo.iconId==1||rewardInfo.iconId==2||rewardInfo.iconId==5) {
			    leveUpImage = new LeveUpImage(activity);
				leveUpImage.SetIcon(R.drawable.chips_3,rewardInfo.num);
				leveUpImage.setParams(
						activity.getResources().getDimensionPixelSize(R.dimen.y109),
						activity.getResources().getDimensionPixelSize(R.dimen.y109),
						left, 
						0
				);
				llLevelup.addView(leveUpImage);
				Event(rewardInfo.iconId, rewardInfo.num);
			}else if(rewardInfo.iconId==3||rewardInfo.iconId==4||rewardInfo.iconId==6){
				leveUpImage = new LeveUpImage(activity);
				leveUpImage.SetIcon(R.drawable.bg_diamonds, rewardInfo.num);
				leveUpImage.setParams(
						activity.getResources().getDimensionPixelSize(R.dimen.y109),
						activity.getResources().getDimensionPixelSize(R.dimen.y109),
						left, 
						0
				);
				llLevelup.addView(leveUpImage);
				Event(rewardInfo.iconId, rewardInfo.num);
			}
			else {
				leveUpImage = new LeveUpImage(activity);
				int iconId = PropListData.getInstance().getIcon(rewardInfo.iconId);
				String url = ResourceUrlData.getInstance().getPath(iconId);
				Bitmap icon = ImageLoader.getInstance().loadImageSync(url, ImageLoaderUtil.getInstance().getOptionsWithGift());
				if (icon != null){
					leveUpImage.SetIcon(icon,rewardInfo.num);
					leveUpImage.setParams(
							activity.getResources().getDimensionPixelSize(R.dimen.y109),
							activity.getResources().getDimensionPixelSize(R.dimen.y109),
							left, 
							0
					);
					llLevelup.addView(leveUpImage);
				}
				Event(rewardInfo.iconId, rewardInfo.num);
			}
		}
	}

	/**
	 * Locked variant for unlocked gifts, shown without an amount. In the else branch the value
	 * goes straight to `ResourceUrlData` with no `PropListData` lookup, and a null bitmap adds
	 * nothing.
	 */
	public void GetReward(int Centerreward,LeveUpImage leveUpImage,int left) {
		if (Centerreward==1||Centerreward==2||Centerreward==5) {
			leveUpImage = new LeveUpImage(activity);
			leveUpImage.SetIcon(R.drawable.chips_3);
			leveUpImage.SetIconLock(true);
			leveUpImage.setParams(
					activity.getResources().getDimensionPixelSize(R.dimen.y109),
					activity.getResources().getDimensionPixelSize(R.dimen.y109),
					left, 
					0
			);
			llLevelup.addView(leveUpImage);
		}else if(Centerreward==3||Centerreward==4||Centerreward==6){
			leveUpImage = new LeveUpImage(activity);
			leveUpImage.SetIcon(R.drawable.diamonds_3);
			leveUpImage.SetIconLock(true);
			leveUpImage.setParams(
					activity.getResources().getDimensionPixelSize(R.dimen.y109),
					activity.getResources().getDimensionPixelSize(R.dimen.y109),
					left,
					0
			);
			llLevelup.addView(leveUpImage);
		} else {
			leveUpImage = new LeveUpImage(activity);
			String url = ResourceUrlData.getInstance().getPath(Centerreward);
			Bitmap icon = ImageLoader.getInstance().loadImageSync(url, ImageLoaderUtil.getInstance().getOptionsWithGift());
			if (icon != null){
				leveUpImage.SetIconLock(true);
				leveUpImage.setParams(
						activity.getResources().getDimensionPixelSize(R.dimen.y109),
						activity.getResources().getDimensionPixelSize(R.dimen.y109),
						left, 
						0
				);
				leveUpImage.SetIcon(icon);
				llLevelup.addView(leveUpImage);
			}
		}
	}

	/**
	 * Labels type 7 as "exp", although `GetReward` draws 7 through the prop branch. The same map
	 * goes to `DeltaEvent` and to tracking under "level_up".
	 */
	public void Event(int type,int num){
		Map<String, Object> event_params=new HashMap<String, Object>();
		event_params.put("reward_amount", num);
		String rwdtype = null;
		if(type == 1 || type == 2 || type == 5){
			rwdtype = "chip";
		}else if(type == 3 || type == 4 || type == 6){
			rwdtype = "diamond";
		}else if(type == 7){
			rwdtype = "exp";
		}else {
			rwdtype = "prop";
		}
		event_params.put("reward_type_new", rwdtype);
		event_params.put("account_id", QPlayer.getInstance().accountId);
		
		QGame.getInstance().DeltaEvent(event_params);
		
		QTracking.trackingWithEvents(activity, "level_up", "level_up", event_params);
	}
	
	//播放升级动画
	public void PlayAnim(){
		LevelAnim levelAnim = new LevelAnim();
		
		int moveFormY =TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y280);
		moveFormY =TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y255);
		int moveY = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y200);
		// The flag slides by the y255 distance; the y280 value read just above is overwritten
		// before use.
		levelAnim.PlayAnimY(ivLevelFlag, 0, moveFormY, 0, 1);
		levelAnim.PlayAnimY(ivLevelTitle, 0, moveY, 0, 2);
		
		LevelAnim level = new LevelAnim();
		level.PlayAnimScale(ivLevelLeft);
		level.PlayAnimScale(ivLevelRight);
		level.PlayAnimBlink(ivBlink2);
		
		LevelAnim anim = new LevelAnim();
		anim.PlayBlink(ivBlink1);
		
		final LevelAnim animLevel = new LevelAnim();

		// After 1000 ms the title blink becomes visible and starts its blink.
		myHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				myHandler.removeCallbacks(this);
				ivTitleBlink.setVisibility(View.VISIBLE);
				animLevel.PlayAnimBlink(ivTitleBlink);
			}
		}, 1000);
		
		// After 2800 ms `visi` reveals the result areas; the get button removes it if pressed
		// earlier.
		myHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				myHandler.removeCallbacks(this);
				visi();
			}
		}, 2800);
	}
}
