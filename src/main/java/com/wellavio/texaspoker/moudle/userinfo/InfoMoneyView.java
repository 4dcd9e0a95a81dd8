/*
 * Shows the player's chip and diamond totals beside two animated buttons that open the mall
 * dialog. The attribute constructor inflates view_infomoney into this view, finds the texts and
 * AnimButtons, sizes them, starts their 2000 animation and attaches click listeners.
 * UpdatePlayerMoney copies QPlayer's money and pinkMoney into the texts, formatted by
 * NumberUtils.getGapNum. The one-argument constructor builds no children, which is why
 * UpdatePlayerMoney checks for null texts.
 */
package com.wellavio.texaspoker.moudle.userinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.AnimButton;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;

public class InfoMoneyView extends RelativeLayout {

	MagicTextView tvDaimond, tvChips;

	AnimButton diamondBtn, chipBtn;

	Activity context;

	public InfoMoneyView(Context context) {
		super(context);
	}

	public InfoMoneyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the inflating context to be an Activity; any other context throws
		// ClassCastException.
		this.context = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.view_infomoney, this,
				true);
		tvDaimond = (MagicTextView) findViewById(R.id.tvDaimond);
		tvChips = (com.wellavio.texaspoker.moudle.MagicTextView) findViewById(R.id.tvChip);

		// The diamond button gets y112 by y98 pixels, while the chip button uses y98 for both
		// sides.
		int imgWidth = getResources().getDimensionPixelSize(R.dimen.y112);
		int imgHeigth = getResources().getDimensionPixelSize(R.dimen.y98);
		diamondBtn = (AnimButton) findViewById(R.id.diamondBtn);
		diamondBtn.setSize(imgWidth, imgHeigth);
		diamondBtn.startAnim(2000);

		chipBtn = (AnimButton) findViewById(R.id.chipBtn);
		chipBtn.setSize(imgHeigth, imgHeigth);
		chipBtn.startAnim(2000);

		diamondBtn.setOnClickListener(new OnClick());
		chipBtn.setOnClickListener(new OnClick());
	}

	public void UpdatePlayerMoney() {
		QPlayer player = QPlayer.getInstance();
		if (tvChips != null && tvDaimond != null) {
			tvChips.setText(NumberUtils.getGapNum(player.money));
			tvDaimond.setText(NumberUtils.getGapNum(player.pinkMoney));
		}
	}

	public void endStartAnim() {

	}

	class OnClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			// When mShop is 0 a tap does nothing: no sound and no dialog.
			if (QConfig.getInstance().mShop == 0)
				return;

			// The tapped button's tag is passed on unchanged as the argument for the mall dialog.
			Object obj = v.getTag();
			// button click sound
			SoundAndDisplaySettings.getInstance().playSound(5);
			DialogManager.getInstance().openWindow(DialogManager.WinType.MALL,
					obj);

		}
	}

	void addAnimCion(ImageView iv, String resType, int count, int startIndex,
			int duration, boolean isPlay) {
		// Stopping before starting rewinds the animation, so it replays from its first frame even
		// if it was already running.
		AnimationDrawable anim = AnimFrame.onCreate(this.getContext(), resType,
				count, startIndex, duration, isPlay);
		iv.setImageDrawable(anim);
		anim.stop();
		anim.start();
	}

	/**
	 * Reads the message bundle and otherwise defers to the default Handler behaviour.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			msg.getData();
			super.handleMessage(msg);
		}
	};

}
