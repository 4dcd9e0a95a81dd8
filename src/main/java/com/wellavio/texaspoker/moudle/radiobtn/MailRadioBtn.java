/*
 * A selectable mail tab. initView inflates the tab, fills title, read tag, remaining time and
 * sender from MailInfo, and installs a touch listener. On a press that is not already checked
 * while MailData.isComp is true, the tab marks itself checked, switches to the pressed background,
 * has the open MailWindow show this mail, and turns an unread mail (status 0) into read (1).
 * setCheck applies the same background and read marking from outside, and also unchecks. isCheck
 * is the shared flag that stops a second press from repeating this.
 */
package com.wellavio.texaspoker.moudle.radiobtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.window.MailWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

public class MailRadioBtn  extends RelativeLayout{

	MailInfo info;
	ImageView ivBg;
	ImageView ivTagIcon;
	boolean isCheck = false;
	TextView tvTitle, tvTag, tvFrom, tvTime;
	Context context;
 	/**
 	 * From XML, info is null, so initView returns after hiding the icon and no touch listener is
 	 * set.
 	 */
 	public MailRadioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public MailRadioBtn(Context context, MailInfo info_)
	{
		super(context);
		this.context = context;
		info = info_;
		initView();

	}

	public ImageView getAwardTag(){
		return ivTagIcon;
	}

	public MailInfo getInfo(){
		return  info;
	}
	
	public void initView()
	{
		// A null parent drops the root's layout attributes; addView applies RelativeLayout
		// defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.window_mail_item_radiobtn, null);
		//添加到父控件里
		addView(view);
		ivBg = (ImageView) view.findViewById(R.id.ivBg);
		ivTagIcon = (ImageView) view.findViewById(R.id.ivTagIcon);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTag = (TextView) view.findViewById(R.id.tvTag);
		tvFrom = (TextView) view.findViewById(R.id.tvFrom);
		tvTime = (TextView) view.findViewById(R.id.tvTime);

		ivTagIcon.setVisibility(View.INVISIBLE);
		// Returns before any text or the touch listener is set when no MailInfo was given.
		if(info == null)
			return;
		ArrayList<PropInfo> arrayList = info.getProps();
		if(arrayList.size()>0){
			// Status 2 hides the icon even when props exist. Any other status shows it only if
			// there is at least one prop.
			if(info.mailStatus == 2)
				ivTagIcon.setVisibility(View.INVISIBLE);
			else
				ivTagIcon.setVisibility(View.VISIBLE);
		}

		tvTitle.setText(info.getTitle(-1));
		String isread;
		if(info.mailStatus == 0){
			isread = context.getString(R.string.com_fun_mail_text_unread);
		}
		else{
			isread = context.getString(R.string.com_fun_mail_text_read);
		}

		tvTag.setText("("+isread+")");
		// A positive surplusTime is shown as its number; zero or negative is shown as "<1".
		String time = "";
		if(info.surplusTime>0)
			time = time+info.surplusTime;
		else
			time = "<1";
		tvTime.setText(context.getString(R.string.com_fun_mail_text_surplustime)+time+context.getString(R.string.com_fun_dailyreward_text_accumulate));
		tvFrom.setText(info.getSender(-1));
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// button click sound
					SoundAndDisplaySettings.getInstance().playSound(5);
					// The sound plays first, then the press is consumed with no other effect if
					// the tab is already checked or MailData is not yet complete.
					if(isCheck||!MailData.getInstance().isComp)
						return true;

					isCheck = true;

					ivBg.setBackgroundResource(R.drawable.left_tab_p);
					// The content pane updates only if a MAIL window is registered with
					// WindowsManager.
					if(WindowsManager.getInstance().containWindow(WindowsManager.WinType.MAIL))
					{
						MailWindow window = (MailWindow)WindowsManager.getInstance().getWindow(WindowsManager.WinType.MAIL);
						window.updateContentUI(info);
					}
					// Writes status 1 into the MailInfo object itself, so any holder of the same
					// reference sees it as read. The tag then gets the read text.
					if(info.mailStatus == 0) {
						info.mailStatus = 1;
						String isread;
						if (info.mailStatus == 0) {
							isread = context.getString(R.string.com_fun_mail_text_unread);
						} else {
							isread = context.getString(R.string.com_fun_mail_text_read);
						}

						tvTag.setText("(" + isread + ")");
					}
					if(info.mailStatus == 2){
						ivTagIcon.setVisibility(View.INVISIBLE);
					}
				}
				// Returning false lets the event continue to other handlers after a handled press.
				return false;
			}
		});
		
	}
	
    /**
     * Passing true sets the pressed background and marks an unread mail as read without notifying
     * MailWindow. Passing false only restores the normal background. The attachment icon is left
     * as is either way.
     */
    public void setCheck(boolean isCheck)
    {
    	this.isCheck = isCheck;
    	if(isCheck)
    	{
    		ivBg.setBackgroundResource(R.drawable.left_tab_p);
			if(info.mailStatus == 0) {
				info.mailStatus = 1;
				String isread;

				if (info.mailStatus == 0) {
					isread = context.getString(R.string.com_fun_mail_text_unread);
				} else {
					isread = context.getString(R.string.com_fun_mail_text_read);
				}

				tvTag.setText("(" + isread + ")");
			}
    	}
    	else
    	{
    		ivBg.setBackgroundResource(R.drawable.left_tab_n);
    	}
    }
    

    
}
