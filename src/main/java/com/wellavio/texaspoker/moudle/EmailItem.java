/*
 * Renders one mail entry in the mail dialog and drives its server actions. updateData fills the
 * layout from a MailInfo: title, remaining time, sender, body, colours by read status and one row
 * per attached prop. ClickEvent turns taps into a delete confirmation through the dialog, or into
 * a MailRunnable started on a new thread (type 0 on reading, 1 on receiving, 3 on deleting).
 * resultHandler then applies the JSON reply to MailData, QPlayer and the dialog. The state these
 * paths share is the info field, whose mailStatus a click sets before the request and the reply
 * keeps or puts back.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.EmailDialog;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.runnable.MailRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class EmailItem extends RelativeLayout {
	Context context;
	EmailDialog dialog;
	public MailInfo info;
	LayoutInflater li;
	View convertView;
	private View curView;

	/**
	 * 处理请求服务器返回结果
	 */
	public Handler resultHandler = new Handler() {
		// Created with the no-argument Handler constructor, so it is bound to the Looper of the
		// thread that builds this item and handleMessage runs there. Each MailRunnable gets this
		// field as hander, and the reply is read from the "return" string in the message data.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			// A reply with neither '[' nor '{' is dropped with no UI change. Anything else is
			// parsed as JSON, and a parse error or missing key is only printed by the catch below.
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONObject json = new JSONObject(result);
					QPlayer player = QPlayer.getInstance();
					// A result of 1 means success; exp, level and isLevelUp are copied only when
					// QConfig has mLevel set.
					if (json.getInt("result") == 1) {
						if (QConfig.getInstance().mLevel) {
							player.exp = json.getInt("exp");
							player.ContinuousLevel = json.getInt("level");
							player.isLevelUp = json.getInt("isLevelUp");
						}
						int operateType = QGame.getJsonInt(json, "operateType");
						int mailId = QGame.getJsonInt(json, "mailId");
						// operateType 1 (receive) sets status 2 and lowers the uncollected count
						// only if the mail is still in MailData. Both currencies are rebuilt as
						// bound plus unbound: bindchip 100 and unbindchip 50 give money 150. The
						// balance broadcast, the dialog row update and the reward popup follow,
						// and the popup reads this item's own info rather than the one looked up
						// by mailId.
						if (operateType == 1) {
							MailInfo info = MailData.getInstance().getInfoById(
									mailId);
							if (info != null) {
								MailData.getInstance().noGet--;
								info.mailStatus = 2;
							}
							player.bindMoney = json.getInt("bindchip");
							player.unBindMoney = json.getInt("unbindchip");
							player.money = player.bindMoney + player.unBindMoney;
							player.bindPinkMoney = json.getInt("binddiamond");
							player.unBindPinkMoney = json
									.getInt("unbinddiamond");
							player.pinkMoney = player.bindPinkMoney
									+ player.unBindPinkMoney;
							updateMoney();
							dialog.updateItem(operateType, mailId);
							ShowCustomDialog();
						} else if (operateType == 3) {
							dialog.updateItem(operateType, mailId);
							MailData.getInstance().removeItem(mailId);
						} else if (operateType == 0) {
							MailData.getInstance().noRead--;
						}
					} else {
						// When a read request fails, the status of 1 set by the click goes back to
						// 0 and the row is redrawn as unread. Every failed reply then shows the
						// generic error prompt.
						if (json.getInt("operateType") == 0) {
							int mailId = json.getInt("mailId");
							MailInfo info = MailData.getInstance().getInfoById(
									mailId);
							if (info != null) {
								info.mailStatus = 0;
								updateData(info);
							}
						}
						dialog.ShowDialog(
								0,
								TexaspokerApplication.getsInstance().getString(
										R.string.com_title_prompt),
								TexaspokerApplication.getsInstance()
										.getString(
												R.string.com_pop_errorcode_function_text27),
								"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Keeps the child views found on the first bind; stored as the tag so later updateData calls
	 * reuse them without searching again.
	 */
	private static class ViewHolder {
		ImageView email_bg;
		ImageView email_bg_r;
		ImageView email_type;
		ImageView email_content_bg1;
		ImageView email_content_bg2;
		TextView tvMsgTitle;
		TextView tvMsgRemain;
		TextView stvFrom;
		TextView tvMsgTime;
		TextView stvContent;
		TextView email_getBtn;
		LinearLayout llItemList;
		FrameLayout email_item;
	}

	public EmailItem(Context context, EmailDialog dialog, MailInfo info) {
		super(context);
		this.context = context;
		this.dialog = dialog;
		li = LayoutInflater.from(context);
		updateData(info);
	}

	/**
	 * Binds every field from info and can run again on the same item, as resultHandler's failure
	 * path does.
	 */
	public void updateData(MailInfo info) {
		this.info = info;
		ViewHolder viewHolder;
		// The layout is picked by mailtype only on the first call; later calls keep it whatever
		// the new mailtype. inflate with this as root attaches the layout and returns this item,
		// so convertView and its tag are the item itself.
		if (convertView == null) {
			if (info.mailtype == 1) {
				convertView = li.inflate(R.layout.view_email_msg, this);
			} else {
				convertView = li.inflate(R.layout.view_email, this);
			}
			viewHolder = new ViewHolder();
			viewHolder.email_bg = (ImageView) convertView
					.findViewById(R.id.email_bg);
			viewHolder.email_bg_r = (ImageView) convertView
					.findViewById(R.id.email_bg_r);
			viewHolder.email_type = (ImageView) convertView
					.findViewById(R.id.email_type);
			viewHolder.email_content_bg1 = (ImageView) convertView
					.findViewById(R.id.email_content_bg1);
			viewHolder.email_content_bg2 = (ImageView) convertView
					.findViewById(R.id.email_content_bg2);
			viewHolder.tvMsgTitle = (TextView) convertView
					.findViewById(R.id.tvMsgTitle);
			viewHolder.tvMsgRemain = (TextView) convertView
					.findViewById(R.id.tvMsgRemain);
			viewHolder.stvFrom = (TextView) convertView
					.findViewById(R.id.stvFrom);
			viewHolder.tvMsgTime = (TextView) convertView
					.findViewById(R.id.tvMsgTime);
			viewHolder.stvContent = (TextView) convertView
					.findViewById(R.id.stvContent);
			viewHolder.email_getBtn = (TextView) convertView
					.findViewById(R.id.email_getBtn);
			viewHolder.llItemList = (LinearLayout) convertView
					.findViewById(R.id.llItemList);
			viewHolder.email_item = (FrameLayout) convertView
					.findViewById(R.id.email_item);
			viewHolder.email_getBtn.setOnClickListener(new ClickEvent());
			viewHolder.email_item.setOnClickListener(new ClickEvent());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvMsgTitle.setText(info.getTitle(-1));
		String surplusTxt;
		// A surplusTime of 0 or below shows as "<1"; a value of 3 shows "3" between the two label
		// strings.
		if (info.surplusTime > 0) {
			surplusTxt = info.surplusTime + "";
		} else {
			surplusTxt = "<1";
		}
		viewHolder.tvMsgRemain.setText(context
				.getString(R.string.com_fun_mail_text_surplustime) + surplusTxt
				+ context.getString(R.string.com_fun_dailyreward_text_accumulate));
		viewHolder.stvFrom.setText(context
				.getString(R.string.com_fun_mail_text_sender)
				+ info.getSender(-1));
		// Only the text before the first space of sendTime is shown, so "A B" displays "A".
		viewHolder.tvMsgTime.setText(info.sendTime.split(" ")[0]);
		viewHolder.stvContent.setText(Html.fromHtml(info.getContent()));
		// Delete is the default label. It changes to receive below only when there are props and
		// the status is not 2.
		viewHolder.email_getBtn.setText(R.string.com_fun_mail_btn_delete);
		ArrayList<PropInfo> props = info.getProps();
		// The icon's image, background and bitmap are all cleared first. The same views are reused
		// across calls, and the branches below set only some of them.
		viewHolder.email_type.setImageResource(0);
		viewHolder.email_type.setBackgroundResource(0);
		viewHolder.email_type.setImageBitmap(null);
		// Status 0 uses the blue backgrounds and any other status the pink ones. The mail icon is
		// set here only for mailtype 1, and a mail with props overrides it below.
		if (info.mailStatus == 0) {
			viewHolder.email_bg.setBackgroundResource(R.drawable.shop_item_blue);
			viewHolder.email_bg_r.setBackgroundResource(R.drawable.shop_item_blue_price);
			if (info.mailtype == 1) {
				viewHolder.email_type.setBackgroundResource(R.drawable.email_icon);
			}
		} else {
			viewHolder.email_bg.setBackgroundResource(R.drawable.shop_item_pink);
			viewHolder.email_bg_r.setBackgroundResource(R.drawable.shop_item_pink_price);
			if (info.mailtype == 1) {
				viewHolder.email_type.setBackgroundResource(R.drawable.email_icon_r);
			}
		}
		// With no props, the attachment list and its background are hidden and the plain content
		// background is shown; with props it is the reverse.
		if (props.size() == 0) {
			viewHolder.llItemList.setVisibility(View.GONE);
			viewHolder.email_content_bg1.setVisibility(View.GONE);
			viewHolder.email_content_bg2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.llItemList.setVisibility(View.VISIBLE);
			viewHolder.email_content_bg1.setVisibility(View.VISIBLE);
			viewHolder.email_content_bg2.setVisibility(View.GONE);
			if (info.mailStatus == 2) {
				viewHolder.email_type.setBackgroundResource(R.drawable.email_iconfj_r);
				viewHolder.email_getBtn.setText(R.string.com_fun_mail_btn_delete);
			} else {
				viewHolder.email_type.setBackgroundResource(R.drawable.email_iconfj);
				viewHolder.email_getBtn.setText(R.string.com_fun_mail_btn_receive);
			}
		}
		// The rows are rebuilt from scratch on each call, so repeated updates do not stack copies.
		viewHolder.llItemList.removeAllViews();
		for (int i = 0; i < props.size(); i++) {
			View item = li.inflate(R.layout.window_email_reward, null);
			viewHolder.llItemList.addView(item);
			SimpleDraweeView ivIcon = (SimpleDraweeView) item
					.findViewById(R.id.ivIcon);
			String propName;
			int propId = props.get(i).id;
			// Ids below 3 take the chip icon, 3 and 4 the diamond icon, and 7 a fixed EXP icon.
			// Any other id has its icon URL resolved through PropListData and ResourceUrlData and
			// loaded with Fresco.
			if (propId < 3) {
				ivIcon.setImageResource(R.drawable.chips_3);
				propName = context.getString(R.string.com_text_doubi);
			} else if (propId > 2 && propId < 5) {
				ivIcon.setImageResource(R.drawable.diamonds_3);
				propName = context.getString(R.string.com_text_dimond);
			} else if(propId == 7){
				ivIcon.setImageResource(R.drawable.winner_count_exp_mob);
				propName = "EXP";
			} else {
				int iconId = PropListData.getInstance().getIcon(propId);
				propName = PropListData.getInstance().getPropLangName(propId);
				String path = ResourceUrlData.getInstance().getPath(iconId);
				Log.v("mailwindow", path);
				DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
				ivIcon.setController(controller);
			}
			TextView tvCount = (TextView) item.findViewById(R.id.tvGiftNum);
			// The count shows as "x" plus the NumberUtils.getGapNum form of num.
			String num = NumberUtils.getGapNum(props.get(i).num);
			tvCount.setText("x" + num);
			TextView tvName = (TextView) item.findViewById(R.id.tvGiftName);
			tvName.setText(propName);
			// For status 2 the icon is turned grey and both texts are drawn in the offline colour.
			if (info.mailStatus == 2) {
				grayImg(ivIcon);
				tvCount.setTextColor(context.getResources().getColor(
						R.color.offline_color));
				tvName.setTextColor(context.getResources().getColor(
						R.color.offline_color));
			}
		}
	}
	
	/**
	 * Sends the delete request (type 3) on a new thread; the reply is handled by resultHandler's
	 * operateType 3 branch.
	 */
	public void remove() {
		MailRunnable run = new MailRunnable();
		run.type = 3;
		run.mailId = info.id;
		run.hander = resultHandler;
		new Thread(run).start();
	}

	/**
	 * One listener serves both the action button and the row. Every tap is ignored while
	 * MailData.isComp is false.
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			curView = v;
			if (MailData.getInstance().isComp) {
				if (v.getId() == R.id.email_getBtn) {
					int type = 3;// 删除
					if (info.mailStatus != 2 && info.getProps().size() > 0) {
						type = 1;// 领取
					}
					// Delete does not call the server here: the id is stored with setRemoveItem
					// and a confirmation is shown. Receive sends its request at once.
					if (type == 3) {
						dialog.setRemoveItem(info.id);
						dialog.ShowDialog(
								QErrType.DELETE_EMAIL,
								context.getString(R.string.com_title_prompt),
								context.getString(R.string.com_fun_mail_btn_deletetips),
								context.getString(R.string.com_btn_cancel));
					}else{
						MailRunnable run = new MailRunnable();
						run.type = type;
						run.mailId = info.id;
						run.hander = resultHandler;
						new Thread(run).start();
					}
				} else if (v.getId() == R.id.email_item) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					ViewGroup parent = (ViewGroup) v.getParent();
					// Only an unread mail (status 0) is marked 1 and restyled before the read
					// request, and the reply may undo this. The content toggles on every tap
					// either way.
					if (info.mailStatus == 0) {
						info.mailStatus = 1;
						updateReadState(v, info);
						MailRunnable run = new MailRunnable();
						run.type = 0;
						run.mailId = info.id;
						run.hander = resultHandler;
						new Thread(run).start();
					}
					updateShowState(v);
				}
			}
		}
	}

	/**
	 * Broadcasts the UPDATEPLAYERMONEY action so receivers refresh balances after QPlayer has
	 * changed.
	 */
	void updateMoney() {
		Intent mIntent = new Intent("UPDATEPLAYERMONEY");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	/**
	 * 点击查看邮件
	 * 
	 * @param v
	 */
	private void updateShowState(View v) {
		// Finds mail_content in the tapped view's parent and switches it between VISIBLE and GONE.
		ViewGroup parent = (ViewGroup) v.getParent();
		int isShow = parent.findViewById(R.id.mail_content).getVisibility();
		if (isShow == View.VISIBLE) {
			parent.findViewById(R.id.mail_content).setVisibility(View.GONE);
		} else {
			parent.findViewById(R.id.mail_content).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives the tapped row the pink read backgrounds. The icon changes only for mailtype 1, or for
	 * a mail with props whose status is already 2.
	 */
	private void updateReadState(View email_item, MailInfo info) {
		email_item.findViewById(R.id.email_bg).setBackgroundResource(R.drawable.shop_item_pink);
		email_item.findViewById(R.id.email_bg_r).setBackgroundResource(R.drawable.shop_item_pink_price);
		if (info.mailtype == 1) {
			email_item.findViewById(R.id.email_type).setBackgroundResource(R.drawable.email_icon_r);
		} else {
			if (info.getProps().size() > 0 && info.mailStatus == 2) {
				email_item.findViewById(R.id.email_type).setBackgroundResource(R.drawable.email_iconfj_r);
			}
		}
	}

	/**
	 * A saturation of 0 draws the image in grayscale.
	 */
	private void grayImg(ImageView imageview) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		imageview.setColorFilter(filter);
	}

	/**
	 * Shows the reward popup for this item's props, or nothing when there are none. Ids 1, 2 and 5
	 * use the chip icon and 3, 4 and 6 the diamond icon. Every other id, 7 included, uses its
	 * PropListData icon URL and effect number.
	 */
	public void ShowCustomDialog() {
		ArrayList<PropInfo> props = info.getProps();
		if (props.size() > 0) {
			RewardDialog builder = new RewardDialog(context,
					R.style.dialog_full_style);
			builder.setTitle(R.string.com_title_getreward);
			builder.setContentView(R.layout.dialog_reward_layout);
			builder.addSunEffect();
			for (int i = 0; i < props.size(); i++) {
				int propId = props.get(i).id;
				if (propId == 1 || propId == 2 || propId == 5) {
					builder.addItem(R.drawable.chips_3, props.get(i).num, true);
				} else if (propId == 3 || propId == 4 || propId == 6) {
					builder.addItem(R.drawable.diamonds_3, props.get(i).num,
							true);
				} else {
					int iconId = PropListData.getInstance().getIcon(propId);
					String path = ResourceUrlData.getInstance().getPath(iconId);
					int giftEffect = PropListData.getInstance()
							.getEffectNum(propId);
					builder.addItem(path, props.get(i).num, true, giftEffect);
				}
			}
			builder.show();
		}
	}
}
