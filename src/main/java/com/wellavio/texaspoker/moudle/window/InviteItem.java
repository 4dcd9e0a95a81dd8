/*
 * A friend row in the invite list. It inflates its layout, and setItem fills in the avatar, the
 * shortened name, the striped background and an invite checkbox that starts unticked. Tapping the
 * avatar opens the info window for the row's user id. Ticking the checkbox asks the open
 * invite-friend window to refresh its invite button and its select-all box. Call setItem before
 * either click, because the click handler reads id.
 */
package com.wellavio.texaspoker.moudle.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.window.InviteFriendWindow;
import com.wellavio.texaspoker.window.WindowsManager;

public class InviteItem extends LinearLayout {
	
	private Context context;
	/**
	 * Sent to the info window when the avatar is tapped; it stays 0 until setItem runs.
	 */
	public int id;//用户ID
	public String thridId;//第三方平台ID
	SimpleDraweeView ivHeadImg;
	TextView tvUserName;
	private ImageView ivBg;
	private CustomCheckBox checkBox;//邀请复选框
	                       
	                      
	public InviteItem(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public InviteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	void init() {
		LayoutInflater.from(context).inflate(R.layout.window_invite_item, this, true);
		ivBg = (ImageView) findViewById(R.id.ivBg);
		ivHeadImg = (SimpleDraweeView) findViewById(R.id.ivHeadImg);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		checkBox=(CustomCheckBox) findViewById(R.id.chkInvite);
		// Each view gets its own OnClick instance, but both share one handler that branches on the
		// clicked view's id.
		ivHeadImg.setOnClickListener(new OnClick());
		checkBox.setOnClickListener(new OnClick());
	}
	
	public void setItem(FriendInfo info, int p) {
		id = info.id;
		thridId=info.thridId;
		// p is the row position, so rows are striped: p=0 shows ivBg and p=1 hides it. INVISIBLE
		// keeps the row's space.
		if(p%2==0){
			ivBg.setVisibility(View.VISIBLE);
		}
		else{
			ivBg.setVisibility(View.INVISIBLE);
		}
		// Clears the tick on every rebind, so a row shown for another friend starts unselected.
		checkBox.setChecked(false);
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(info.headUrl).build();
		ivHeadImg.setController(controller);
		String name = StringUtils.getSubLenStr(info.name, 12, true);
		tvUserName.setText(name);
		
	}
	
	public void setChecked(boolean b){
		checkBox.setChecked(b);
	}
	public boolean isChecked(){
		return checkBox.isChecked();
	}

	class OnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ivHeadImg:
				// 显示用户信息
				DialogManager.getInstance().openWindow(DialogManager.WinType.INFOMATION,id,false, 1);
				break;
			case R.id.chkInvite://复选按钮
				// Looks up the invite window through WindowsManager and casts it, so that window
				// must be registered under INVITEFRIEND as an InviteFriendWindow.
				InviteFriendWindow inviteWin=(InviteFriendWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.INVITEFRIEND);
				// Lets the window refresh its invite button and select-all box after this row's
				// tick changes.
				inviteWin.enabledInviteBtn();
				inviteWin.resetChkAll();
				break;
			}
		}
	}
}
