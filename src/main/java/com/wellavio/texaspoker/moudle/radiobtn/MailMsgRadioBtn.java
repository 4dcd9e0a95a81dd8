/*
 * Builds one mail row from a MailInfo. The info-taking constructor inflates the item layout, fills
 * the title, date, HTML content and remaining-time text, then adds a touch sound and a focus
 * handler. When QConfig's TV flag is set, the row also shows sender, read/unread tag and
 * attachment icon, with the layout picked by MailData.TAB_TYPE. updateRead later swaps in a new
 * MailInfo and refreshes the tag and icon; it uses tvTag and ivTagIcon, which initView looks up
 * only in its TV branch.
 */
package com.wellavio.texaspoker.moudle.radiobtn;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.ArrayList;

public class MailMsgRadioBtn extends FrameLayout{

	MailInfo info;
	boolean isCheck = false;
	TextView tvMsgTitle,tvMsgTime, tvMsgContent, tvMsgRemain;
	TextView tvFrom, tvTag;
	ImageView ivTagIcon;
	Context context;
	/**
	 * Used when inflated from XML: info has no initializer and is not set here, so it is still
	 * null and initView is skipped. No touch or focus handler is attached on this path.
	 */
	public MailMsgRadioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (info != null)
			initView();
	}
	
	public MailMsgRadioBtn(Context context, MailInfo info_)
	{
		super(context);
		this.context = context;
		info = info_;
		initView();

		addClick();
		this.setOnFocusChangeListener(new OnFocusHandler());

	}
	
	public void initView()
	{
		// Inflating with a null parent drops the item root's layout_width/height attributes, so
		// addView gives it FrameLayout's default params instead.
		View view = LayoutInflater.from(context).inflate(R.layout.window_mail_item, null);

		TvViewHolder tvData = new TvViewHolder();
		// Stores the mail id in a TvViewHolder and sets it as this view's tag.
		tvData.setData(info.id);
		setTag(tvData);
		//添加到父控件里
		addView(view);

		tvMsgTitle = (TextView) view.findViewById(R.id.tvMsgTitle);
		tvMsgTime = (TextView) view.findViewById(R.id.tvMsgTime);
		tvMsgContent = (TextView) view.findViewById(R.id.tvMsgContent);
		tvMsgRemain = (TextView) view.findViewById(R.id.tvMsgRemain);

		if(QConfig.getInstance().mTv) {
			tvFrom = (TextView) view.findViewById(R.id.tvFrom);
			tvTag = (TextView) view.findViewById(R.id.tvTag);
			ivTagIcon = (ImageView) view.findViewById(R.id.ivTagIcon);

			// TAB_TYPE 1 shows only the date. Any other value shows the sender and read state and
			// hides the date.
			if (MailData.TAB_TYPE == 1) {
				tvFrom.setVisibility(GONE);
				tvTag.setVisibility(GONE);
				ivTagIcon.setVisibility(GONE);
				tvMsgTime.setVisibility(VISIBLE);
			} else {
				tvFrom.setVisibility(VISIBLE);
				tvTag.setVisibility(VISIBLE);
				tvMsgTime.setVisibility(GONE);

				tvFrom.setText(info.getSender(-1));
				String isread;

				// Status 0 counts as unread; every other status, including 2, shows the read text.
				if (info.mailStatus == 0) {
					isread = context.getString(R.string.com_fun_mail_text_unread);
				} else {
					isread = context.getString(R.string.com_fun_mail_text_read);
				}

				tvTag.setText("(" + isread + ")");

				// The icon starts invisible and turns visible only when the mail carries props and
				// its status is not 2. For example, status 1 with two props shows it, and status 2
				// keeps it hidden.
				ivTagIcon.setVisibility(View.INVISIBLE);

				ArrayList<PropInfo> arrayList = info.getProps();
				if (arrayList.size() > 0) {
					if (info.mailStatus != 2)
						ivTagIcon.setVisibility(View.VISIBLE);
					else
						ivTagIcon.setVisibility(View.INVISIBLE);
				}
			}
		}

		tvMsgTitle.setText(info.getTitle(-1));

		// Keeps only the text before the first space; a value with no space is shown whole.
		tvMsgTime.setText(info.sendTime.split(" ")[0]);

		tvMsgContent.setText(Html.fromHtml(info.getContent()));

		// A positive surplusTime is shown as its number, so 3 gives prefix + "3" + suffix. Zero or
		// negative values show "<1".
		String time = "";
		if(info.surplusTime>0)
			time = time+info.surplusTime;
		else
			time = "<1";
		tvMsgRemain.setText(context.getString(R.string.com_fun_mail_text_surplustime) + time + context.getString(R.string.com_fun_dailyreward_text_accumulate));

	}
	
	/**
	 * Replaces the held MailInfo and redraws only the read tag and icon; title, content and time
	 * keep their old text.
	 */
	public void updateRead(MailInfo _info)
	{
		this.info = _info;
		
		String isread;
		
		if(info.mailStatus == 0){
			isread = context.getString(R.string.com_fun_mail_text_unread);
		}
		else{
			isread = context.getString(R.string.com_fun_mail_text_read);
		}
		
		tvTag.setText("("+isread+")");

		// This only hides the icon for status 2; it never makes it visible again.
		if(info.mailStatus == 2){
			ivTagIcon.setVisibility(View.INVISIBLE);
		}

	}
	
	void addClick()
	{
	   	this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Sound plays on the press, not the release. Returning false leaves the event
				// unconsumed, so normal click and focus handling still run.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// button click sound
					SoundAndDisplaySettings.getInstance().playSound(5);
				}
				return false;
			}
		});
	}
    
}
