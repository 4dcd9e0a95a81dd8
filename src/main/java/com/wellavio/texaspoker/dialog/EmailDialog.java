/*
 * Shows the player's mailbox as a list of EmailItem rows built from MailData. The constructor
 * requests the first page and draws what MailData already holds; updateUI and updateItem redraw
 * rows as results arrive. The read-all button runs a MailRunnable on its own thread, and its reply
 * reaches resultHandler, which updates the player's balances and reloads the first page. On
 * dismiss, the dialog sends a BUTTON_RESET broadcast for mail, refreshes the read count and calls
 * close.
 */
package com.wellavio.texaspoker.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.EmailItem;
import com.wellavio.texaspoker.runnable.MailRunnable;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 邮箱窗口
 */
public class EmailDialog extends GameBaseDialog {

	LinearLayout emailList;
	ArrayList<MailInfo> list;
	TextView addMore;
	/**
	 * Row chosen by setRemoveItem and removed later by RemoveEmail; ClearRemoveItem resets it.
	 */
	public EmailItem removeItem;

	CustomButton btReadAll;
	
	public EmailDialog(Activity context) {
		super(context, R.style.dialog_new_style, R.layout.window_email, true);
		setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0) {
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "mail");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				MailData.getInstance().getReadCount();
				close();
			}
		});
		emailList = (LinearLayout) findViewById(R.id.email_list);
		addMore = (TextView) findViewById(R.id.add_more);
		btReadAll = (CustomButton) parentView.findViewById(R.id.btReadAll);
		btReadAll.setOnClickListener(new ClickEvent());
		addMore.setOnClickListener(new ClickEvent());
		MailData.getInstance().getData(2, 1, MailData.PAGE_NUM, true);
		startLoading();
		updateUI(true);
	}

	private void initList() {
		list = MailData.getInstance().getList();
	}

	public void updateUI(boolean isClear) {
		stopLoading();
		list = MailData.getInstance().getList();
		if (isClear) {
			emailList.removeAllViews();
		}
		if (list != null) {
			// Starting at the current row count adds only new entries: with 10 rows shown and 20
			// mails held, indices 10 to 19 are added; after a clear, every entry is added.
			for (int i = emailList.getChildCount(); i < list.size(); i++) {
				emailList.addView(new EmailItem(getContext(), this, list.get(i)));
			}
		}
		// Read-all is disabled once there are no unclaimed or unread mails.
		if(MailData.getInstance().noGet<=0&&MailData.getInstance().noRead<=0){
			btReadAll.setEnabled(false);
		}
		// "Load more" shows only while pages remain, for example on page 1 of 3.
		addMore.setVisibility(MailData.getInstance().curPage < MailData.getInstance().tPage ? View.VISIBLE : View.GONE);
	}

	public void updateItem(int operateType, int mailId) {
		stopLoading();
		// Rows are expected at the same index as their MailInfo in list; the first row whose id
		// matches is removed when operateType is 3 and refreshed otherwise.
		for (int i = 0; i < list.size(); i++) {
			EmailItem item = (EmailItem) emailList.getChildAt(i);
			if (item.info.id == mailId) {
				if(operateType==3){
					emailList.removeViewAt(i);
				}else{
					item.updateData(list.get(i));
				}
				break;
			}
		}
		if(MailData.getInstance().noGet<=0&&MailData.getInstance().noRead<=0){
			btReadAll.setEnabled(false);
		}
	}

	public void RemoveEmail() {
		if (removeItem != null) {
			removeItem.remove();
		}
	}

	public void ClearRemoveItem() {
		removeItem = null;
	}

	public void setRemoveItem(int mailId) {
		for (int i = 0; i < list.size(); i++) {
			EmailItem item = (EmailItem) emailList.getChildAt(i);
			if (item.info.id == mailId) {
				removeItem = item;
				break;
			}
		}
	}

	public void updateShowInd() {
	}

	/**
	 * Built with the constructing thread's Looper, so the worker thread's reply is handled on that
	 * thread and can update the views.
	 */
	public Handler resultHandler = new Handler() {
		@Override
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			String result = bd.getString("return"); // 获得后台处理结果
			// Only replies containing a bracket or brace are parsed; any other text is ignored.
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONObject json = new JSONObject(result);
					QPlayer player = QPlayer.getInstance();
					if (json.getInt("result") == 1) {
						if(QConfig.getInstance().mLevel){
							player.exp = json.getInt("exp");
							player.ContinuousLevel = json.getInt("level");
							player.isLevelUp = json.getInt("isLevelUp");
						}
						
						if(json.getInt("operateType")!= 0){
							player.bindMoney = json.getInt("bindchip");
							player.unBindMoney = json.getInt("unbindchip");
							// Totals are rebuilt from their parts, for example 300 bound plus 700
							// unbound chips gives 1000.
							player.money = player.bindMoney + player.unBindMoney;
							player.bindPinkMoney = json.getInt("binddiamond");
							player.unBindPinkMoney = json.getInt("unbinddiamond");
							player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;
							updateMoney();
							MailData.getInstance().getData(2, 1, MailData.PAGE_NUM, true);
						}
					}else{
						// Read-all was disabled on click, so a failed read-all re-enables it
						// before the error prompt.
						if(json.getInt("operateType") == 2){
							btReadAll.setEnabled(true);
						}
						ShowDialog(0, activity.getString(R.string.com_title_prompt), activity.getString(R.string.com_pop_errorcode_function_text27), "");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks are ignored while MailData.isComp is false.
			if(!MailData.getInstance().isComp){
				return;
			}
			switch (v.getId()) {
			case R.id.add_more:
				// Requests the page after curPage.
				MailData.getInstance().getData(MailData.TAB_TYPE, MailData.getInstance().curPage + 1, MailData.PAGE_NUM, false);
				break;
			case R.id.btReadAll:
				CustomButton button = (CustomButton) v;
				button.setEnabled(false);
				MailRunnable run = new MailRunnable();
				run.type = 2;
				run.mailId = 0;
				// Type 2 with mail id 0 asks for every mail, and the reply is sent to
				// resultHandler.
				run.hander = resultHandler;
				new Thread(run).start();
				break;
			}
		}
	}

	void updateMoney() {
		// Broadcasts UPDATEPLAYERMONEY so receivers of that action can redraw the balances.
		Intent mIntent = new Intent("UPDATEPLAYERMONEY");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}
}
