/*
 * A header panel showing the player's name, level, avatar and VIP badge. When QConfig.mLevel is
 * set, it also shows a level title and a VIP experience bonus. The attribute constructor inflates
 * view_game_playerinfo and wires the click listeners. updatePlayerInfo reads the QPlayer
 * singleton, loads the avatar through Fresco and ends with updateVipLevel. flVipPlus and tvVipPlus
 * are looked up through the host Activity, not this view, so they must be present in the
 * Activity's layout.
 */
package com.wellavio.texaspoker.moudle.userinfo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.GradeTitleData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.window.WindowsManager;

public class PlayerInfoView extends RelativeLayout {
	MagicTextView tvUserName;
	TextView tvLevel ,tvUserTitle;
	ImageView ivWarn, ivVip;
	ImageView ivLevelBg;
	Activity context;
	FrameLayout flVipPlus;
	TextView tvVipPlus;
	SimpleDraweeView ivHeadImg;

	/**
	 * Inflates nothing and leaves context null; the update methods rely on the fields the
	 * two-argument constructor sets.
	 */
	public PlayerInfoView(Context context) {
		super(context);
	}

	public PlayerInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, because later lookups such as flVipPlus go through
		// Activity.findViewById.
		this.context = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.view_game_playerinfo, this,
				true);
		tvUserName = (MagicTextView) findViewById(R.id.tvUserName);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		ivLevelBg = (ImageView) findViewById(R.id.ivLevelBg);
		ivWarn = (ImageView) findViewById(R.id.ivWarn);
		ivHeadImg = (SimpleDraweeView) findViewById(R.id.ivHeadImg);
		ivVip = (ImageView) findViewById(R.id.players_bg);

		ivHeadImg.setOnClickListener(new OnClick());

		// The level badge responds to taps only when the level feature is on.
		if(QConfig.getInstance().mLevel)
			ivLevelBg.setOnClickListener(new OnClick());
	}

	public void updateUserName() {
		// The name passes through StringUtils.getSubString before display.
		tvUserName.setText(StringUtils.getSubString(QPlayer.getInstance().name));
	}

	public void updatePlayerInfo() {
		QPlayer player = QPlayer.getInstance();
		tvUserName.setText(StringUtils.getSubString(player.name));
		tvLevel.setText(String.valueOf(player.level));

		if(QConfig.getInstance().mLevel) {
			// The title view is looked up here, not in the constructor, and made visible only when
			// the level feature is on.
			tvUserTitle = (TextView) findViewById(R.id.tvUserTitle);
			tvUserTitle.setVisibility(VISIBLE);
			// Maps the player's level to a title id through LevelRewardData, then to text through
			// GradeTitleData, and wraps it in brackets, as in "[" + title + "]".
			int titleid = LevelRewardData.getInstance().getTitleId(QPlayer.getInstance().level);
			String title = GradeTitleData.getInstance().getTitle(titleid);
			tvUserTitle.setText("[" + title + "]");
			flVipPlus = (FrameLayout) context.findViewById(R.id.flVipPlus);
			tvVipPlus = (TextView) context.findViewById(R.id.tvVipPlus);
			VipData vipData = VipData.getInstance();
			// The bonus comes from the player's VIP level and is shown as a percentage; a bonus of
			// 10 displays "10%".
			int bouns = vipData.getExpBonus(QPlayer.getInstance().vipLevel);
			flVipPlus.setVisibility(VISIBLE);
			tvVipPlus.setText(String.valueOf(bouns) + "%");
		}

		// Fresco builds a controller for headUrl and the drawee view loads the image from it.
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(player.headUrl)
				.build();
		ivHeadImg.setController(controller);

		updateVipLevel();

	}

	public void updateVipLevel(){

		if(QConfig.getInstance().mLevel) {
			flVipPlus = (FrameLayout) context.findViewById(R.id.flVipPlus);
			tvVipPlus = (TextView) context.findViewById(R.id.tvVipPlus);
			flVipPlus.setVisibility(VISIBLE);
			VipData vipData = VipData.getInstance();
			int bouns = vipData.getExpBonus(QPlayer.getInstance().vipLevel);
			tvVipPlus.setText(String.valueOf(bouns) + "%");
		}
		// The badge changes only when VIP is enabled and vipLevel is above 0; at level 0 the
		// current background stays.
		if(QConfig.getInstance().mVIP && QPlayer.getInstance().vipLevel >0){
			// Builds the drawable name from the level, so level 3 looks up pic_vip_3.
			// getIdentifier returns 0 when no such drawable exists, which falls back to pic_vip_0.
			int resId = context.getResources().getIdentifier("pic_vip_" + QPlayer.getInstance().vipLevel, "drawable", context.getPackageName());
			if(resId > 0){
				ivVip.setBackgroundResource(resId);
			}
			else{
				ivVip.setBackgroundResource(R.drawable.pic_vip_0);
			}
		}
	}


	class OnClick implements OnClickListener{

		@Override
		public void onClick(View v) {

			// A tap on the avatar plays the sound and opens the information dialog for the
			// player's own accountId with false and 1. A tap on the level badge opens the LEVEL
			// window with no sound.
			switch (v.getId()){
				case R.id.ivHeadImg:
					// button click sound
					SoundAndDisplaySettings.getInstance().playSound(5);
					DialogManager.getInstance().openWindow(
							DialogManager.WinType.INFOMATION, QPlayer
									.getInstance().accountId, false, 1);
					break;
				case R.id.ivLevelBg:
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.LEVEL);
					break;
				default:
					break;
			}
		}
	}
}
