/*
 * Builds chat rows inside a LinearLayout held by a ScrollView, one row per message map passed to
 * addView, which picks a row builder by the map's type and then scrolls to the bottom. Every
 * builder goes through updateUI for the sender name, VIP styling and badge, and attaches an
 * OnClick that opens the sender's info window or plays a voice clip. Voice playback needs
 * setGotyeApi first. After that, click handling and the registered VoicePlay callback share
 * crtVoice, nextVoice, hasNext and isPlaying to chain a queued clip after the current one stops.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.listener.PlayListener;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.GradeTitleData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QChat;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatScrollView {

	Context context = null;
	ScrollView scroll;
	LinearLayout parentView;
	LayoutInflater layoutInflater;

	public ChatScrollView(ScrollView scroll, LinearLayout chatView) {
		this.scroll = scroll;
		parentView = chatView;
		// The context is whichever activity is current at construction, not the ScrollView's own
		// context, and all inflation and resource lookups use it.
		context = ActivityUtil.getCurActivity();
		layoutInflater = LayoutInflater.from(context);
		// When the QConfig mTv flag is set, the chat list starts invisible. The next addView makes
		// it visible again.
		if (QConfig.getInstance().mTv)
			chatView.setVisibility(View.INVISIBLE);
		// Pixel size that setFace scales every emoticon bitmap to.
		faceW = context.getResources().getDimensionPixelSize(R.dimen.y67);
		faceH = context.getResources().getDimensionPixelSize(R.dimen.y62);
	}

	/**
	 * Must run before any voice row is tapped, because OnClick and playVoice call gotyeApi
	 * directly. removeListener removes the listener stored by the latest call.
	 */
	public void setGotyeApi(GotyeAPI gotyetemp) {
		gotyeApi = gotyetemp;
		voicePlay = new VoicePlay();
		gotyeApi.addListener(voicePlay);
	}

	static final int MAXCOUNT = 100;

	/**
	 * Trims the oldest rows, which sit at index 0 because addView appends. With 103 children, num
	 * is 3 and index 0 is removed three times, leaving the newest 100. At 100 or fewer, nothing
	 * happens.
	 */
	public void cutViewList() {
		if (parentView != null && getCount() > MAXCOUNT) {
			int num = getCount() - MAXCOUNT;
			for (int i = 0; i < num; i++) {
				parentView.removeViewAt(0);
			}
		}
	}

	/**
	 * Both getView and getCount return null or 0 when no parent layout was given.
	 */
	public View getView(int index) {
		if (parentView == null) {
			return null;
		}
		return parentView.getChildAt(index);
	}

	public int getCount() {
		if (parentView == null) {
			return 0;
		}
		return parentView.getChildCount();
	}

	/**
	 * 添加添加内容
	 * 
	 * @param chatView
	 */
	public void addView(HashMap<String, Object> chatView) {
		// A null map or a missing parent is ignored. Otherwise the map must hold an Integer under
		// "type", since the cast and unboxing throw if it is missing. The id, name, level and
		// accountId keys are optional and default to 0 or an empty name. They are read through
		// String.valueOf or toString, so both numbers and numeric strings parse.
		if (chatView == null || parentView == null) {
			return;
		}
		View v = null;
		int chatType = (Integer) chatView.get("type");
		int pId = 0;
		String pName = "";
		int accountId = 0;
		int level = 0;
		if (chatView.get("id") != null) {
			pId = Integer.parseInt(String.valueOf(chatView.get("id")));
		}
		if (chatView.get("name") != null) {
			pName = (String) chatView.get("name");
		}
		if (chatView.get("level") != null) {
			level = Integer.parseInt(String.valueOf(chatView.get("level")));
		}
		// Rows whose id equals the local player's accountId get the "me" colours, and all others
		// get the "other" colours. colorT feeds the text rows, and the hex string is passed to the
		// voice and gift builders.
		String color = "#00FCFF";
		int colorT = context.getResources().getColor(R.color.chat_title_other);
		if (pId == QPlayer.getInstance().accountId) {
			color = "#FFB4CE";
			colorT = context.getResources().getColor(R.color.chat_title_me);
		}
		if (chatView.get("accountId") != null) {
			accountId = Integer.parseInt(chatView.get("accountId").toString());
		}
		// An unmatched type, or a voice message that is not audio, leaves v null. No row is added,
		// but the list is still made visible and scrolled.
		if (chatType == QConst.CHAT_VOICE_TXT) {
			v = getVoiceView(chatView, color, pName, accountId);
		} else if (chatType == QConst.CHAT_COMMON_TXT) {
			v = getCommonView(chatView, colorT, pName, accountId, chatType);
		} else if (chatType == QConst.CHAT_GIFT_TXT) {
			v = getGiftView(chatView, color, pName, accountId);
		} else if (chatType == QConst.CHAT_TIP_TXT) {
			v = getCommonView(chatView, colorT, pName, accountId, chatType);
		} else if (chatType == QConst.CHAT_ENTRY_TXT) {
			v = getEntryView(chatView, pName, accountId, level);
		}
		if (v != null) {
			parentView.addView(v);
		}
		parentView.setVisibility(View.VISIBLE);
		scrollToBottom(scroll, parentView);
	}

	/**
	 * 入场条目
	 * 
	 * @param chatView
	 * @param pName
	 * @param accountId
	 * @param level
	 * @return
	 */
	public View getEntryView(HashMap chatView, String pName, final int accountId, int level) {
		View v = layoutInflater.inflate(R.layout.view_chat_admission, null);		
		int vipLev = 0;
		if (chatView.get("vipLev") != null) {
			vipLev = Integer.parseInt(chatView.get("vipLev").toString());
		}
		updateUI(v, pName, accountId,vipLev);
		
		TextView tvChatTitle = (TextView) v.findViewById(R.id.tvChatTitle);
		// The title comes from two lookups: the level maps to a title id in LevelRewardData, and
		// that id maps to text in GradeTitleData. Tapping the title opens the same info window as
		// tapping the name.
		int titleId = LevelRewardData.getInstance().getTitleId(level);
		String title = GradeTitleData.getInstance().getTitle(titleId);
		tvChatTitle.setText("[" + title + "]");
		tvChatTitle.setTag(accountId);
		tvChatTitle.setOnClickListener(new OnClick());
		return v;
	}

	/**
	 * 文字文字
	 */
	private View getCommonView(HashMap chatView, int colorT, String pName, final int accountId, int chatType) {
		View v = layoutInflater.inflate(R.layout.item_chat_common, null);
		int vipLev = 0;
		if (chatView.get("vipLev") != null) {
			vipLev = Integer.parseInt(chatView.get("vipLev").toString());
		}
		updateUI(v, pName, accountId,vipLev);
		TextView tvChatMsg = (TextView) v.findViewById(R.id.tvChatMsg);
		tvChatMsg.setTag(accountId);
		tvChatMsg.setOnClickListener(new OnClick());
		// VIP level 3 and above gets bold message text.
		if(vipLev > 2)
			tvChatMsg.getPaint().setFakeBoldText(true);
		if (chatType == QConst.CHAT_COMMON_TXT) {
			setFaceText(tvChatMsg, colorT, pName, (String) chatView.get("message"));
		} else if (chatType == QConst.CHAT_TIP_TXT) {
			// For tip rows, the message value is a chip count formatted by NumberUtils and placed
			// into two joined string resources. The first resource gets an empty argument, and the
			// name stays in the separate name view set by updateUI.
			int chipNum = Integer.parseInt(chatView.get("message").toString());
			String num = NumberUtils.getGapNumAll(chipNum);
			String content = TexaspokerApplication.getAppContext().getString(R.string.com_fun_tip_chat1, "") + TexaspokerApplication.getAppContext().getString(R.string.com_fun_tip_chat2, num);
			int chipColor = context.getResources().getColor(R.color.chat_gift_send);
			// The space prefix from indentText is at least as wide as the name. The chip colour
			// span starts at the first place the formatted number occurs in this final string.
			content = indentText(tvChatMsg, pName) + " " + content;
			int chipInd = content.indexOf(num);

			SpannableStringBuilder spb = new SpannableStringBuilder();
			spb.append(content);
			spb.setSpan(new ForegroundColorSpan(chipColor), chipInd, chipInd + num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			SpannableString spanStr = new SpannableString(spb);
			tvChatMsg.setText(spanStr);
		}
		return v;
	}

	/**
	 * 语音
	 */
	private View getVoiceView(HashMap chatView, String color, String pName, int accountId) {
		View v = null;
		// The message value must be a GotyeMessage, and only audio messages produce a row.
		final GotyeMessage message = (GotyeMessage) chatView.get("message");
		if (message.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
			v = layoutInflater.inflate(R.layout.item_chat_voice, null);
			int vipLev = 0;
			if (chatView.get("vipLev") != null) {
				vipLev = Integer.parseInt(chatView.get("vipLev").toString());
			}
			updateUI(v, pName, accountId,vipLev);
			TextView tvSayTime = (TextView) v.findViewById(R.id.tvSayTime);
			CustomButton chatBtn = (CustomButton) v.findViewById(R.id.tvChatbutton);
			ImageView imgTalk = (ImageView) v.findViewById(R.id.voice_tag);
			// Above level 2, the VIP wave icon and button images are used. stopVoice and playVoice
			// choose their icons by the same threshold, written as vipLev < 3.
			if (vipLev > 2) {
				imgTalk.setBackgroundResource(R.drawable.v3_03);
				chatBtn.updateIcon(R.drawable.message_v3_n, R.drawable.message_v3_p);
			}
			else{
				imgTalk.setBackgroundResource(R.drawable.wave_03);
			}
			// Duration is in milliseconds and is rounded up to whole seconds: 2300 becomes 2.3 and
			// then 3, shown as 3".
			int mill = (int) Math.ceil(message.getMedia().getDuration() / 1000.0);
			// The Voice holder stored on the button's tag carries the icon to animate, the message
			// and the VIP level, and OnClick reads it back on tap.
			Voice voice = new Voice(imgTalk, message,vipLev);
			chatBtn.setTag(voice);
			tvSayTime.setText(mill + "\"");
			chatBtn.setOnClickListener(new OnClick());
		}
		return v;
	}
	
	void updateUI(View v,String pName,int accountId,int vipLev)
	{
		// Tags the name with the account id for OnClick and writes the half-width name followed by
		// a colon. Level 3 gets a row background, a stroke, a gradient and a sized backing image.
		// Level 2 gets only the stroke and gradient. Every other level clears these and uses the
		// plain text colour.
		RelativeLayout rlGround = (RelativeLayout) v.findViewById(R.id.rlGround);
		MagicTextView textUserName = (MagicTextView) v.findViewById(R.id.textUserName);	
		ImageView ivVipLev = (ImageView) v.findViewById(R.id.ivVipLev);
		ImageView ivBg = (ImageView)v.findViewById(R.id.ivBg);
		textUserName.setTag(accountId);
		textUserName.setOnClickListener(new OnClick());
		String dbcName = ToDBC(pName);
		textUserName.setText(dbcName + ":");
		if(vipLev == 3)
		{
			rlGround.setBackgroundResource(R.drawable.v3_bg);
			ivBg.setVisibility(View.VISIBLE);
			textUserName.setStroke(1f, context.getResources().getColor(R.color.text_color8));
			textUserName.setShader(context.getResources().getColor(R.color.text_color6), context.getResources().getColor(R.color.text_color7), 1);
			textUserName.postInvalidate();
			// The backing image is as wide as the measured name plus the y66 dimension, so a
			// longer name gets a wider backing.
			int bgw = (int) textUserName.getPaint().measureText(dbcName);
			bgw += context.getResources().getDimensionPixelSize(R.dimen.y66);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgw, context.getResources().getDimensionPixelSize(R.dimen.y60));
			layoutParams.leftMargin =  context.getResources().getDimensionPixelSize(R.dimen.y21);
			layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.y9);
			ivBg.setLayoutParams(layoutParams);
		}
		else if(vipLev == 2)
		{
			rlGround.setBackgroundResource(0);
			ivBg.setVisibility(View.GONE);
			textUserName.setStroke(1f, context.getResources().getColor(R.color.text_color11));
			textUserName.setShader(context.getResources().getColor(R.color.text_color9), context.getResources().getColor(R.color.text_color10), 1);
			textUserName.postInvalidate();
		}
		else
		{
			rlGround.setBackgroundResource(0);
			ivBg.setVisibility(View.GONE);
			ivVipLev.setBackgroundResource(0);
			textUserName.clearStroke();
			textUserName.clearShader();
			textUserName.setTextColor(context.getResources().getColor(R.color.text_color_p));
		}
		textUserName.getPaint().setFakeBoldText(true);
		if(vipLev > 0)
		{
			// The badge drawable is looked up by name, so level 2 gives "v2". getIdentifier
			// returns 0 when no such drawable exists, and the badge is then left unchanged.
			int resid = context.getResources().getIdentifier("v" + vipLev, "drawable", context.getPackageName());
			if(resid > 0)
			ivVipLev.setBackgroundResource(resid);
		}
	}

	/**
	 * 礼物条目
	 * 
	 * @param chatView
	 * @param color
	 * @param pName
	 * @param accountId
	 * @return
	 */
	private View getGiftView(HashMap chatView, String color, String pName,int accountId) {
		View v = layoutInflater.inflate(R.layout.item_chat_gift, null);
		// The message value must be a GiftEffectInfo holding giftId and num.
		GiftEffectInfo giftInfo = (GiftEffectInfo) chatView.get("message");
		int vipLev = 0;
		if (chatView.get("vipLev") != null) {
			vipLev = Integer.parseInt(chatView.get("vipLev").toString());
		}
		updateUI(v, pName, accountId,vipLev);
		TextView tvGiftNum = (TextView) v.findViewById(R.id.tvGiftNum);
		SimpleDraweeView ivGiftId = (SimpleDraweeView) v.findViewById(R.id.ivGiftId);
		ImageView ivPrefix = (ImageView) v.findViewById(R.id.ivPrefix);

		NumView numView = (NumView) v.findViewById(R.id.numView);
		tvGiftNum.setVisibility(View.VISIBLE);
		ivPrefix.setVisibility(View.GONE);
		numView.setVisibility(View.GONE);
		// The count is shown three ways. Up to 30 it is plain "x" text at 35px, from 31 to 188 it
		// is bold "x" text at 40px, and above 188 it is NumView images with the "num_" prefix. For
		// example, 200 takes the image path.
		if (giftInfo.num <= 30) {
			tvGiftNum.getPaint().setFakeBoldText(false);
			tvGiftNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_35px));
			tvGiftNum.setText("x" + giftInfo.num);
		} else if (giftInfo.num > 30 && giftInfo.num <= 188) {
			tvGiftNum.getPaint().setFakeBoldText(true);
			tvGiftNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
			tvGiftNum.setText("x" + giftInfo.num);
		} else {
			tvGiftNum.setVisibility(View.GONE);
			ivPrefix.setVisibility(View.VISIBLE);
			numView.setVisibility(View.VISIBLE);
			int left = -context.getResources().getDimensionPixelSize(R.dimen.y6);
			numView.setValue(giftInfo.num, "num_", false, left, context.getResources().getDimensionPixelSize(R.dimen.y27), context.getResources().getDimensionPixelSize(R.dimen.y36));
		}
		// Fresco loads the icon from the resource path of the gift's iconId after any earlier
		// image and background are cleared. An unknown giftId leaves the icon view as inflated.
		GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(giftInfo.giftId);
		if (gInfo != null) {
			ivGiftId.setImageResource(0);
			ivGiftId.setBackgroundResource(0);
			ivGiftId.setImageBitmap(null);
			String path = ResourceUrlData.getInstance().getPath(gInfo.iconId);
			DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
			ivGiftId.setController(controller);
		}
		return v;
	}

	/**
	 * crtVoice is the clip that is playing or last played. nextVoice is the clip to play once the
	 * current one stops, and it is meaningful only while hasNext is true.
	 */
	Voice crtVoice;
	Voice nextVoice;

	class Voice {
		public ImageView voiceImg;
		public GotyeMessage message;
		public int vipLev;

		public Voice(ImageView imageView, GotyeMessage mess,int vipLev) {
			this.voiceImg = imageView;
			this.message = mess;
			this.vipLev = vipLev;
		}
	}

	private GotyeAPI gotyeApi;
	private VoicePlay voicePlay;
	/**
	 * isPlaying is set by the VoicePlay callbacks, not by playVoice, so it becomes true only once
	 * onPlaying fires.
	 */
	boolean isPlaying;
	boolean hasNext;

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvChatMsg:
			case R.id.textUserName:
			case R.id.tvChatTitle:
				// The name, message and title views carry the account id as their tag. An id of 0
				// or less opens nothing.
				int accountId = Integer.parseInt(v.getTag().toString());
				if (accountId > 0) {
					DialogManager.getInstance().openWindow(DialogManager.WinType.INFOMATION, accountId, false, 1);
				}
				break;
			case R.id.tvChatbutton:
				// Tapping while a clip plays stops it, and if a different clip was tapped it is
				// queued for onPlayStop to start. Tapping the playing clip again only stops it.
				// Equality is by reference, because Voice does not override equals.
				if (isPlaying) {
					Voice tempVoice = (Voice) v.getTag();
					if (!tempVoice.equals(crtVoice)) {
						hasNext = true;
						nextVoice = tempVoice;
					}
					gotyeApi.stopPlay();
				} else {
					// When idle, the tapped clip starts at once and any queued clip is dropped.
					crtVoice = (Voice) v.getTag();
					hasNext = false;
					playVoice(crtVoice);
				}
				break;
			}
		}
	}

	void stopVoice(Voice cVoice) {
		ImageView imageView = cVoice.voiceImg;
		// Acts only while the icon background is an AnimationDrawable. The callback is cleared and
		// the drawable unscheduled before the static wave icon is restored by VIP level.
		if (imageView.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
			if (anim != null)
			{
				anim.stop();
				anim.setCallback(null);
				imageView.unscheduleDrawable(anim);
				if(cVoice.vipLev < 3)
					imageView.setBackgroundResource(R.drawable.wave_03);
				else
					imageView.setBackgroundResource(R.drawable.v3_03);
			}
		}
	}

	/**
	 * 播放录音
	 * 
	 * @param cVoice
	 */
	private void playVoice(Voice cVoice) {
		// frame_talk and frame_talk_vip must be animation-list drawables, because the background
		// is cast to AnimationDrawable below. Calling stop and then start restarts the animation
		// from its first frame.
		if(cVoice.vipLev < 3)
			cVoice.voiceImg.setBackgroundResource(R.drawable.frame_talk);
		else
			cVoice.voiceImg.setBackgroundResource(R.drawable.frame_talk_vip);
		AnimationDrawable anim = (AnimationDrawable) cVoice.voiceImg.getBackground();
		anim.stop();
		anim.start();

		gotyeApi.playMessage(cVoice.message);
		int time = cVoice.message.getMedia().getDuration();
		// Broadcasts the PLAY_VOICE action with the clip's duration in milliseconds under "time".
		Intent mIntent = new Intent("PLAY_VOICE");
		mIntent.putExtra("time", time);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	/**
	 * 系统提示
	 * 
	 * @param chatView
	 * @return
	 */
	private View getTipView(HashMap chatView, int Tcolor, String pName,final int accountId) {
		View v = layoutInflater.inflate(R.layout.item_chat_common, null);
		int chipNum = Integer.parseInt(chatView.get("message").toString());
		String num = NumberUtils.getGapNumAll(chipNum);
		// Here the name is passed into the first string resource. The first pName.length()
		// characters are coloured with Tcolor, and the first occurrence of the formatted chip
		// count gets the gift colour.
		String content = TexaspokerApplication.getAppContext().getString(R.string.com_fun_tip_chat1, pName) + TexaspokerApplication.getAppContext().getString(R.string.com_fun_tip_chat2, num);
		int chipInd = content.indexOf(num);
		int chipColor = context.getResources().getColor(R.color.chat_gift_send);
		TextView tvChatMsg = (TextView) v.findViewById(R.id.tvChatMsg);
		SpannableStringBuilder spb = new SpannableStringBuilder();
		spb.append(content);
		spb.setSpan(new ForegroundColorSpan(Tcolor), 0, pName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spb.setSpan(new ForegroundColorSpan(chipColor), chipInd, chipInd + num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableString spanStr = new SpannableString(spb);
		tvChatMsg.setText(spanStr);
		tvChatMsg.setTag(accountId);
		tvChatMsg.setOnClickListener(new OnClick());
		return v;
	}

	private void setFaceText(TextView textView, int Tcolor, String uName, String uMessage) {
		// The message is converted to half-width, prefixed with spacing as wide as the name, and
		// then scanned for emoticon codes by parseString.
		String dbcMessage = ToDBC(uMessage);
		String fullText = uName + ": " + dbcMessage;
		String indentedStr = indentText(textView, uName) + " " + dbcMessage;
		SpannableString spanStr = parseString(uName, indentedStr, Tcolor);
		textView.setText(spanStr);
	}

	/**
	 * 获取字符显示的宽度（单个字符）
	 * 
	 * @param info
	 *            要获取的字符串：
	 * @param size
	 *            字符显示的大小
	 * 
	 * @return float 返回宽度
	 */
	public float getCharacterWidth(String info, float size) {
		// Returns the average width per character at the given text size: text measuring 30px over
		// 3 characters returns 10. Null or empty text gives 0.
		if (null == info || "".equals(info)) {
			return 0;
		}
		Paint paint = new Paint();
		// 设置字体大小
		paint.setTextSize(size);
		float text_width = paint.measureText(info);
		float average = (text_width / info.length());
		return average;

	}

	/**
	 * 缩进文本
	 * 
	 * @param tv
	 * @param indent
	 */
	private String indentText(TextView tv, String indent) {
		String str = tv.getText().toString();
		Paint tvPaint = tv.getPaint();
		float availableWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
		String indentSpace = "";
		if (TextUtils.isEmpty(indent)) {

		} else {
			// Returns only spaces, added three at a time until their measured width with the
			// view's paint reaches the name's width. If three spaces measure 9px and the name
			// 20px, nine spaces (27px) are returned. An empty or null name gives an empty string.
			float rawIndentWidth = tvPaint.measureText(indent);
			float indentWidth = 0;
			while (indentWidth < rawIndentWidth) {
				indentSpace += "   ";
				indentWidth = tvPaint.measureText(indentSpace);
			}
		}
		return indentSpace;
	}

	int faceW;
	int faceH;

	private void setFace(SpannableStringBuilder spb, String faceName) {
		// A known face name becomes an image span over the code's own characters, so the text
		// keeps the code while the image is drawn. An unknown code is appended as plain text. Each
		// call decodes and scales a new bitmap.
		Integer faceId = QChat.getInstance().getFaceIdByName(faceName);
		if (faceId != -1) {
			Bitmap bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), faceId);
			bitmap = Bitmap.createScaledBitmap(bitmap, faceW, faceH, true);
			VerticalImageSpan imageSpan = new VerticalImageSpan(TexaspokerApplication.getAppContext(), bitmap);
			SpannableString spanStr = new SpannableString(faceName);
			spanStr.setSpan(imageSpan, 0, faceName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spb.append(spanStr);
		} else {
			spb.append(faceName);
		}
	}

	private SpannableString parseString(String title, String inputStr, int Tcolor) {
		SpannableStringBuilder spb = new SpannableStringBuilder();
		// The Java literal gives a regex matching a backslash followed by any two non-newline
		// characters. For hi\ab! this appends "hi", then the face for \ab, then "!". After each
		// match the matcher is reset onto the remaining text, so start and end always index
		// tempStr.
		Pattern mPattern = Pattern.compile("\\\\..");
		Matcher mMatcher = mPattern.matcher(inputStr);
		String tempStr = inputStr;
		while (mMatcher.find()) {
			int start = mMatcher.start();
			int end = mMatcher.end();
			spb.append(tempStr.substring(0, start));
			String faceName = mMatcher.group();
			setFace(spb, faceName);
			tempStr = tempStr.substring(end, tempStr.length());
			mMatcher.reset(tempStr);
		}
		spb.append(tempStr);
		return new SpannableString(spb);
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串
	 */
	private static String ToDBC(String input) {
		// Null input throws. Full-width space 12288 becomes an ordinary space, and full-width
		// forms 65281 through 65374 are shifted down by 65248 to ASCII 33 through 126, so
		// full-width A (65313) becomes 65. Other characters pass through unchanged.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) // 全角空格
			{
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) // 其他全角字符
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	void scrollToBottom(final ScrollView scroll, final View inner) {
		// Posted to the view's message queue, so fullScroll runs after the newly added row has
		// been laid out.
		scroll.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	public void removeListener() {
		// Pairs with setGotyeApi and does nothing if no API was set.
		if (gotyeApi != null) {
			gotyeApi.removeListener(voicePlay);
		}
	}

	class VoicePlay implements PlayListener {

		@Override
		public void onPlayStart(int error, GotyeMessage msg) {

		}

		@Override
		public void onPlayStartReal(int error, long length, String path) {

		}

		@Override
		public void onPlaying(int time, int second) {
			isPlaying = true;
		}

		@Override
		public void onPlayStop(int error) {
			// Resets the current clip's icon, then plays the queued clip if OnClick set hasNext.
			// hasNext is cleared first, so the queued clip plays only once.
			isPlaying = false;
			stopVoice(crtVoice);
			if (hasNext) {
				hasNext = false;
				crtVoice = nextVoice;
				playVoice(crtVoice);
			}
		}
	}
	public static final int ME = 0;
	public static final int OTHER = 1;
}
