/*
 * Shows the active announcements as a column of radio tabs beside one image, with an optional
 * action button under the image. The constructor adds one tab per entry from AnnouncementData and
 * checks the first. That fires OnClickTab, which calls updateContent to load the image through
 * FrescoUtils and set up the action button. The action button's tag carries the announcement id
 * into gotoEvent, which branches on jumpType. Dismissing the dialog broadcasts a button reset and
 * reports how long the dialog was open.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.AnnouncementData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.AnnouncementInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomScrollView;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.moudle.radiobtn.AnnouncementRadioBtn;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the image result handler, the id of the tab last selected and the item height used for
 * paging the tab list.
 */
public class AnnouncementDialog extends GameBaseDialog {
	CustomButton skipBtn;

	ImageView contentIcon;

	LinearLayout listCon;

	RelativeLayout flLoad;

	VideoLoading vlLoadAnnoun;

	CustomScrollView scrollBar;

	CustomButton upBtn;

	CustomButton downBtn;

	/**
	 * Receives the image from a load started by updateContent; the bitmap arrives as the "bitmap"
	 * parcelable, and a null or recycled bitmap falls back to the common_bg drawable.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = msg.getData().getParcelable("bitmap");
			if (bitmap == null || bitmap.isRecycled()) {
				contentIcon.setImageResource(R.drawable.common_bg);
				contentIcon.setAdjustViewBounds(true);
				return;
			}
			// The background is cleared only when a real bitmap is shown, so the loaded image is
			// not drawn over a leftover background.
			contentIcon.setBackgroundResource(0);
			contentIcon.setImageBitmap(bitmap);
			contentIcon.setAdjustViewBounds(true);
		}
	};

	/**
	 * Set from TimerSingleton.second when the dialog is dismissed and used as the end time of the
	 * visit.
	 */
	int annTime;

	int listH;// 列表可滚动高度

	/**
	 * Number of tabs built in the constructor; it stays 0 when AnnouncementData has no usable
	 * entries.
	 */
	int len;

	int showH;

	public AnnouncementDialog(final Activity context) {
		super(context, R.style.dialog_new_style, R.layout.window_announcement,
				true);

		setTitleImg(R.id.ivWindowTitle, R.drawable.horn);
		setTitle(R.id.stvTitle, R.string.com_fun_noticeice_title);

		listCon = (LinearLayout) parentView.findViewById(R.id.contentList);

		skipBtn = (CustomButton) this.parentView.findViewById(R.id.btSkipBtn);
		skipBtn.setOnClickListener(new OnClick());

		flLoad = (RelativeLayout) parentView.findViewById(R.id.flLoadAnnoun);
		vlLoadAnnoun = (VideoLoading) parentView
				.findViewById(R.id.vlLoadAnnoun);

		upBtn = (CustomButton) parentView.findViewById(R.id.upBtn);
		downBtn = (CustomButton) parentView.findViewById(R.id.downBtn);
		upBtn.setOnClickListener(new OnBtnClick());
		downBtn.setOnClickListener(new OnBtnClick());

		contentIcon = (ImageView) parentView.findViewById(R.id.ivItemBg);

		final RadioGroup group = (RadioGroup) parentView
				.findViewById(R.id.rgTabList);
		// The listener is attached before any tab exists, so checking the first tab below already
		// loads its content.
		group.setOnCheckedChangeListener(new OnClickTab());
		List<AnnouncementInfo> list = AnnouncementData.getInstance()
				.getUseList();
		len = list.size();
		// Tab order follows the list order, and only index 0 starts checked; an empty list leaves
		// no tab checked and no image loaded.
		for (int i = 0; i < len; i++) {
			group.addView(new AnnouncementRadioBtn(context, list.get(i).id));
			((AnnouncementRadioBtn) group.getChildAt(i)).setChecked(i == 0);
		}
		upBtn.setVisibility(View.VISIBLE);
		downBtn.setVisibility(View.VISIBLE);

		scrollBar = (CustomScrollView) parentView.findViewById(R.id.scrollBar);

		// One tab row height in pixels; the up and down buttons page by four of these.
		itemH = context.getResources().getDimensionPixelSize(R.dimen.y158);

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "notice");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				// Elapsed seconds are TimerSingleton.second at dismissal minus createTime; for
				// example, 530 minus 500 reports 30.
				annTime = TimerSingleton.second;
				int nowTime = annTime - createTime;
				closeEvent(nowTime);
				close();
			}
		});
	}

	class ScrollOnTouch implements View.OnTouchListener {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				listH = listCon.getMeasuredHeight();
				showH = view.getHeight();
			
				updateBtnState();
			}
			return false;
		}
	}

	private void updateBtnState() {
	}

	class OnClickTab implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {

			// Expects the checked button's tag to hold the announcement id as a decimal string,
			// because Integer.parseInt would throw otherwise.
			int radioButtonId = radioGroup.getCheckedRadioButtonId();
			RadioButton rb = (RadioButton) radioGroup
					.findViewById(radioButtonId);
			int id = Integer.parseInt(String.valueOf(rb.getTag()));
			updateContent(id);

		}

	}

	/**
	 * Id of the announcement last requested; updateContent compares late image results against it.
	 */
	int curId;

	/**
	 * Loads the announcement's image by its resource id and sets up the action button; the button
	 * is hidden when jumpType is 0, and otherwise shows the button title and carries the id as its
	 * tag.
	 */
	void updateContent(final int id) {
		// Recorded before the load starts, so a result for an earlier tab that arrives after a
		// quick tab switch is dropped rather than shown.
		curId = id;
		AnnouncementInfo info = AnnouncementData.getInstance().getInfoById(id);
		String path = ResourceUrlData.getInstance().getPath(info.getImgId());
		// Clears the previous announcement's picture at once, so it is not left on screen while
		// the new one loads.
		contentIcon.setBackgroundResource(0);
		contentIcon.setImageResource(R.drawable.common_bg);
		contentIcon.setImageBitmap(null);	
		FrescoUtils.instance().loadBitmap(path, new Handler() {
			public void handleMessage(Message msg) {
				// Only the image of the announcement still shown is passed on.
				if (id == curId) {
					handler.handleMessage(msg);
				}
			}
		});
		if (info.jumpType == 0) {
			skipBtn.setVisibility(View.INVISIBLE);
		} else {
			skipBtn.setVisibility(View.VISIBLE);
			skipBtn.setText(info.getButtonTitle());
			skipBtn.setTag(id);
		}

	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = Integer.parseInt(String.valueOf(v.getTag()));
			gotoEvent(id);
		}
	}

	/**
	 * Acts on the announcement's jumpType: 1 joins the game whose id is the integer in jump, 2
	 * opens jump as a URL, and 3, 4 and 5 open the mall window with second argument 2, 1 and 3
	 * respectively.
	 */
	void gotoEvent(int id) {
		AnnouncementInfo info = AnnouncementData.getInstance().getInfoById(id);

		if (info.jumpType == 0) {
			CustomToast.showToast("此跳转数据不可为0");
		} else if (info.jumpType == 1) {
			// jump must parse as an integer here, otherwise Integer.parseInt throws.
			LobbyActivity.instance().jumpJoinGame(Integer.parseInt(info.jump));
		} else if (info.jumpType == 2) {
			// A jump value shorter than three characters gets a toast in place of an attempt to
			// open a link; the value is trimmed before Uri.parse.
			if (info.jump.length() < 3) {
				CustomToast.showToast("此跳转数据不可为空");
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);

				Uri content_url = Uri.parse(info.jump.trim());
				intent.setData(content_url);
				LobbyActivity.instance().startActivity(intent);
			}

		} else if (info.jumpType == 3) {
			// Mall jumps do nothing when QConfig.mShop is 0.
			if(QConfig.getInstance().mShop!=0){
				DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 2);
			}
		} else if (info.jumpType == 4) {
			if(QConfig.getInstance().mShop!=0){
				DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 1);
			}
		} else if (info.jumpType == 5) {
			if(QConfig.getInstance().mShop!=0){
				DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 3);
			}
		} else if(info.jumpType == 5){
			if(QConfig.getInstance().mShop!=0){
				DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 4);
			}

		}
	}

	/**
	 * Pages the tab list by four item heights; a button tag of 1 scrolls up and any other number
	 * scrolls down.
	 */
	class OnBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = Integer.parseInt(String.valueOf(v.getTag()));
			int gapY = itemH * 4;
			int curY = scrollBar.getScrollY();
			if (id == 1) {
				// Example: with itemH 100 and curY 250, up targets -150 and down targets 650.
				gapY = curY - gapY;
			} else {
				gapY = curY + gapY;
			}
			scrollBar.scrollTo(0, gapY);
			updateBtnState();
		}
	}

	int itemH;

	/**
	 * Sends the visit length to both DeltaEvent and QTracking under "msg_inapp_decline", with
	 * source "lobby" and an empty msg_id.
	 */
	private void closeEvent(int time) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("totalsec", time);
		event.put("account_id", QPlayer.getInstance().accountId);
		event.put("source", "lobby");
		event.put("msg_id", "");
		QGame.getInstance().DeltaEvent(event);
		QTracking.trackingWithEvents(activity, "msg_inapp_decline",
				"msg_inapp_decline", event);
	}

}
