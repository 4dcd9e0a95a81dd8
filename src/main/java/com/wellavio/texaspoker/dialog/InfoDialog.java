/*
 * Shows a player's profile and settings panel in a dialog with three tabs: personal info, poker
 * statistics, and a third tab labelled with the name of game type 4. The constructor binds the
 * views and reads optional args (account id, open flag, start tab). It calls PlayerData.getData,
 * then fills the panel through updateValue, ChangeLanguage, setLanguage and updateUserData from
 * the PlayerInfo singleton. Tab touches go through OnTouch to reset, which sets shopType and
 * redraws via updateUserData. shopType is the shared state that picks which stats block and
 * whether a ranking or best-hand cards are shown.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.GameTypeData;
import com.wellavio.texaspoker.data.PlayerData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.PlayerInfo;
import com.wellavio.texaspoker.moudle.CardImage;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.moudle.ShaderTab;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.FileUtils;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.io.InputStream;
import java.text.NumberFormat;

public class InfoDialog extends GameBaseDialog {

	RelativeLayout rlPlayerIcon;
	ImageView ivChangeName;
	ImageView ivBestCard;
	ImageView ivPercent;

	ImageView ivInfoLine;

	RelativeLayout rlTw;
	RelativeLayout rlEn;

	/**
	 * rlSetInfo is the pane shown only for tab 1; rlSetGame is shown for tabs 2 and 3.
	 */
	RelativeLayout rlSetInfo;
	RelativeLayout rlSetGame;

	CustomButton btGoService;

	FrameLayout flProtocol;

	LinearLayout llWinRound;// 赢锅轮数

	LinearLayout llCardList;// 卡组

	LinearLayout llCasinoCon;

	LinearLayout llLanguage;

	/**
	 * nvWinRound draws info.maxWinRound, and nvWinNum draws either the rank or a percentile, both
	 * on tab 3 only.
	 */
	NumView nvWinRound;
	NumView nvWinNum;

	FrameLayout flPivacy;// 隐私权限

	ShaderTab tab1;// 个人信息
	ShaderTab tab2;// 德州扑克
	ShaderTab tab3;// 娱乐选项

	MagicTextView tvWinRate;
	MagicTextView tvWinSum;
	MagicTextView tvIncome;
	MagicTextView tvHistoryInc;
	ShaderTextView tvCasinoContext;
	ShaderTextView tvCasinoContext1;
	CustomButton btGoLogin;//点击前往登录

	/**
	 * args are optional and positional: args[0] is the account id to show, args[1] is the open
	 * flag passed to PlayerData, and args[2] selects the start tab, where only the value 1 changes
	 * anything here.
	 */
	public InfoDialog(final Activity context, Object... args) {
		super(context, R.style.dialog_new_style, R.layout.dialog_set, true);
		mContext = context;
		rlPlayerIcon = (RelativeLayout) parentView.findViewById(R.id.rlPlayerIcon);
		ivChangeName = (ImageView) parentView.findViewById(R.id.ivChangeName);
		ivBestCard = (ImageView) parentView.findViewById(R.id.ivBestCard);
		ivPercent = (ImageView) parentView.findViewById(R.id.ivPercent);
		ivInfoLine = (ImageView) parentView.findViewById(R.id.ivInfoLine);

		rlTw = (RelativeLayout) parentView.findViewById(R.id.rlTw);
		rlEn = (RelativeLayout) parentView.findViewById(R.id.rlEn);

		rlSetInfo = (RelativeLayout) parentView.findViewById(R.id.rlSetInfo);
		rlSetGame = (RelativeLayout) parentView.findViewById(R.id.rlSetGame);

		btGoService = (CustomButton) parentView.findViewById(R.id.btGoService);
		flProtocol = (FrameLayout) parentView.findViewById(R.id.flProtocol);

		llWinRound = (LinearLayout) parentView.findViewById(R.id.llWinRound);
		llCardList = (LinearLayout) parentView.findViewById(R.id.llCardList);
		llCasinoCon = (LinearLayout) parentView.findViewById(R.id.llCasinoCon);
		llLanguage = (LinearLayout) parentView.findViewById(R.id.llLanguage);

		nvWinRound = (NumView) parentView.findViewById(R.id.nvWinRound);
		nvWinNum = (NumView) parentView.findViewById(R.id.nvWinNum);

		flPivacy = (FrameLayout) parentView.findViewById(R.id.flPivacy);
		tab1 = (ShaderTab) parentView.findViewById(R.id.set_tab1);
		tab2 = (ShaderTab) parentView.findViewById(R.id.set_tab2);
		tab3 = (ShaderTab) parentView.findViewById(R.id.set_tab3);

		tvWinRate = (MagicTextView) parentView.findViewById(R.id.tvWinRate);
		tvWinSum = (MagicTextView) parentView.findViewById(R.id.tvWinSum);
		tvIncome = (MagicTextView) parentView.findViewById(R.id.tvIncome);
		tvHistoryInc = (MagicTextView) parentView.findViewById(R.id.tvHistoryInc);
		tvCasinoContext = (ShaderTextView) parentView.findViewById(R.id.tvCasinoContext);
		tvCasinoContext1 = (ShaderTextView) parentView.findViewById(R.id.tvCasinoContext1);

		accountId = QPlayer.getInstance().accountId;
		// A non-Integer first argument, such as a Long or a String, is ignored and the local
		// player's own id is kept.
		if (args.length > 0 && args[0] instanceof Integer) {
			accountId = (int) args[0];
		}

		if (args.length > 1) {
			// Boolean.parseBoolean accepts "true" in any case and yields false for anything else,
			// but args[1] itself must be non-null because toString is called on it.
			isOpen = Boolean.parseBoolean(args[1].toString());
		} else {
			isOpen = false;
		}

		if (args.length > 2) {
			// The unboxing cast requires an Integer, so any other type throws ClassCastException.
			int num = (int) args[2];
			if (num == 1) {
				// In the lobby the panel opens on the info tab, and shopType stays 0, so
				// updateUserData shows the war stats and the card list.
				if (ActivityUtil.isInLobby()) {
					tab1.setChecked(true);
					tab2.setChecked(false);
					tab3.setChecked(false);
					crtType = 1;
					rlSetInfo.setVisibility(View.VISIBLE);
					rlSetGame.setVisibility(View.GONE);
				} else {
					// In a game, game type 4 opens the third tab with shopType 3 (ranking view),
					// and any other game type opens the poker tab with shopType 2.
					if (QScene.getInstance().gameType == 4) {
						tab3.setChecked(true);
						tab2.setChecked(false);
						tab1.setChecked(false);
						crtType = 4;

						rlSetInfo.setVisibility(View.GONE);
						rlSetGame.setVisibility(View.VISIBLE);
						shopType = 3;
					} else {
						shopType = 2;
						tab2.setChecked(true);
						tab1.setChecked(false);
						tab3.setChecked(false);
						crtType = 1;
						rlSetInfo.setVisibility(View.GONE);
						rlSetGame.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		updateValue();
		
		PlayerData.getInstance().getData(accountId, isOpen);

		// tab3 gets its listener only below, and only when it has a label to show.
		tab1.setOnTouchListener(new OnTouch());
		tab2.setOnTouchListener(new OnTouch());

		// When mShowTabs is not 1, tab3 keeps its layout defaults and never receives a touch
		// listener.
		if (QConfig.getInstance().mShowTabs == 1) {
			String gameName = "";
			// Every branch reads the name of game type 4, so the result does not depend on langId.
			switch (QScene.getInstance().langId) {
			case 1:
				gameName = GameTypeData.getInstance().getNameById(4);
				break;
			case 2:
				gameName = GameTypeData.getInstance().getNameById(4);
				break;
			case 3:
				gameName = GameTypeData.getInstance().getNameById(4);
				break;
			default:
				gameName = GameTypeData.getInstance().getNameById(4);
				break;
			}

			// An empty name hides tab3 and widens the divider to y730; otherwise the divider is
			// the shorter y455 and tab3 is shown.
			if (gameName.equals("")) {
				RelativeLayout.LayoutParams setLp = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.y730), mContext.getResources().getDimensionPixelSize(R.dimen.y2));
				setLp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.y25);
				ivInfoLine.setLayoutParams(setLp);
				tab3.setVisibility(View.GONE);
				tab3.setChecked(false);
			} else {
				RelativeLayout.LayoutParams setLp = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.y455), mContext.getResources().getDimensionPixelSize(R.dimen.y2));
				setLp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.y25);
				ivInfoLine.setLayoutParams(setLp);
				tab3.setVisibility(View.VISIBLE);
				if (ActivityUtil.isInLobby()) {
					tab3.setChecked(false, gameName);
				} else {
					if (QScene.getInstance().gameType == 4) {
						tab3.setChecked(true, gameName);
					}
				}
				tab3.setOnTouchListener(new OnTouch());
			}

		}

		// Exactly one of the two language rows is made visible here, chosen by the current langId.
		ChangeLanguage(QScene.getInstance().langId);

		// This must run after ChangeLanguage, because when versionType is not 0 it hides both rows
		// whatever ChangeLanguage chose.
		setLanguage();

		updateUserData();

		// Every dismissal, including a back press, is reported to DialogManager under INFOMATION.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				DialogManager.getInstance().closeWindow(DialogManager.WinType.INFOMATION);
			}
		});

		flProtocol.setOnClickListener(new ClickProtocol());
		flPivacy.setOnClickListener(new ClickPrivacy());
		btGoService.setOnClickListener(new OnClick());

	}

	/**
	 * accountId is the account whose profile is shown; comparing it with QPlayer's id decides what
	 * the viewer may edit.
	 */
	int accountId;
	boolean isOpen = false;

	int crtType = 0;// 设置选项卡
	/**
	 * shopType is the selected tab, 1 to 3, or 0 until one is chosen; it drives updateUserData and
	 * lets OnTouch ignore taps on the active tab.
	 */
	int shopType = 0;
	Context mContext;

	/**
	 * The language row appears only when viewing your own profile while in the lobby; a null
	 * llLanguage is skipped.
	 */
	public void updateValue() {

		if (llLanguage != null) {
			if (QPlayer.getInstance().accountId != accountId) {
				llLanguage.setVisibility(View.GONE);
			} else {
				if (ActivityUtil.isInLobby()) {
					llLanguage.setVisibility(View.VISIBLE);
				} else {
					llLanguage.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * groupType is the tab number last read from a touched tab's tag.
	 */
	int groupType;

	/**
	 * shopType is assigned before updateUserData in each case, because that method reads it to
	 * pick the stats and the best-hand block. Values other than 1 to 3 change nothing.
	 */
	public void reset(int groupType) {
		this.groupType = groupType;

		switch (this.groupType) {
		case 1:
			shopType = 1;
			tab1.setChecked(true);
			tab2.setChecked(false);
			tab3.setChecked(false);
			rlSetInfo.setVisibility(View.VISIBLE);
			rlSetGame.setVisibility(View.GONE);
			updateUserData();
			updateValue();
			break;
		case 2:
			shopType = 2;
			tab2.setChecked(true);
			tab1.setChecked(false);
			tab3.setChecked(false);
			rlSetInfo.setVisibility(View.GONE);
			rlSetGame.setVisibility(View.VISIBLE);
			llCasinoCon.setVisibility(View.GONE);
			updateUserData();
			break;
		case 3:
			shopType = 3;
			tab2.setChecked(false);
			tab1.setChecked(false);
			tab3.setChecked(true);
			rlSetInfo.setVisibility(View.GONE);
			rlSetGame.setVisibility(View.VISIBLE);
			llCasinoCon.setVisibility(View.VISIBLE);
			updateUserData();
			break;
		default:
			break;
		}
	}

	// 语言调节
	void ChangeLanguage(int languageId) {
		// Language id 2 shows the rlEn button and any other id shows rlTw, so only one switch
		// button is visible at a time.
		if (languageId == 2) {
			rlEn.setVisibility(View.VISIBLE);
			rlTw.setVisibility(View.GONE);
		} else {
			rlTw.setVisibility(View.VISIBLE);
			rlEn.setVisibility(View.GONE);
		}
	}

	/**
	 * resId must name a TextView inside parentView; a missing id gives null and throws on setText.
	 */
	void setText(int resId, String value) {
		TextView text = (TextView) parentView.findViewById(resId);
		text.setText(value);
	}

	// 语言选择按钮监听
	public void setLanguage() {
		// Language switching is wired only when versionType is 0.
		if (QConfig.getInstance().versionType == 0) {
			rlTw.setFocusable(true);
			rlEn.setFocusable(true);
			rlTw.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					close();
					// The clicked row's tag holds the numeric language id, and a non-numeric tag
					// throws NumberFormatException. The dialog closes, the choice is stored
					// through LangUtils, and restart rebuilds the lobby.
					int id = Integer.parseInt(v.getTag().toString());
					ChangeLanguage(id);
					LangUtils.instance().setLanguage(activity, id);
					restart();
				}
			});
			rlEn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					close();
					int id = Integer.parseInt(v.getTag().toString());
					ChangeLanguage(id);
					LangUtils.instance().setLanguage(activity, id);
					restart();
				}
			});
		} else {
			rlTw.setVisibility(View.GONE);
			rlEn.setVisibility(View.GONE);
		}
	}

	// 设置头像
	public void setHead(String head) {
		// Fresco builds a controller for the head URI and attaches it to the drawee view, which
		// loads the image.
		SimpleDraweeView draweeView = (SimpleDraweeView) parentView.findViewById(R.id.ivHeadImg);
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(head).build();
		draweeView.setController(controller);
	}

	// 跟新用户信息
	public void updateUserData() {
		PlayerInfo info = PlayerInfo.getInstance();
		QPlayer playerData = QPlayer.getInstance();
		// pinkMoney goes to tvDaimond and money to tvChip, both formatted by getGapNumAll and
		// prefixed with ":".
		String gold = NumberUtils.getGapNumAll(info.pinkMoney);
		String chip = NumberUtils.getGapNumAll(info.money);
		setText(R.id.tvDaimond, ":" + gold);
		setText(R.id.tvChip, ":" + chip);

		String id = activity.getString(R.string.com_fun_roleinfo_text7) +  info.accountIdEncrypt;
		setText(R.id.tvUserId, id);
		setText(R.id.tvUserName, info.name);

		String version = ":" + QConfig.getInstance().mName + " " + QConfig.getInstance().mClientVersion;
		setText(R.id.tvVersion, version);

		setHead(info.headUrl);

		// Only shopType 2 shows the plain poker stats; any other value, including 0 and 1, shows
		// the war* fields.
		if (shopType == 2) {
			tvWinRate.setText(info.winrate);
			tvWinSum.setText(NumberUtils.getGapNumAll(info.total));
			tvIncome.setText(NumberUtils.getGapNumAll(info.board));
			tvHistoryInc.setText(NumberUtils.getGapNumAll(info.profit));
		} else {
			tvWinRate.setText(info.warWinrate);
			tvWinSum.setText(NumberUtils.getGapNumAll(info.warTotal));
			tvIncome.setText(NumberUtils.getGapNumAll(info.warBoard));
			tvHistoryInc.setText(NumberUtils.getGapNumAll(info.warProfit));
		}

		// VIP文字背景
		ImageView ivVipBg = (ImageView) parentView.findViewById(R.id.ivVipBg);
		// The image and background are cleared first so a badge from an earlier call does not
		// remain.
		ivVipBg.setImageBitmap(null);
		ivVipBg.setBackgroundResource(0);
		ivVipBg.setImageResource(0);
		if (QConfig.getInstance().mVIP) {
			if (info.vipLevel > 0) {
				// The drawable is looked up by name, for example vipLevel 3 gives "pic_vip_3".
				// getIdentifier returns 0 when no such drawable exists, and the mID > 0 guard then
				// leaves the background cleared.
				int mID = activity.getResources().getIdentifier("pic_vip_" + info.vipLevel, "drawable", activity.getPackageName());
				if (mID > 0) {
					ivVipBg.setBackgroundResource(mID);
				}
			} else {
				// A level of 0 or below, or VIP turned off in the else branch, uses the pic_vip_0
				// drawable.
				int mID = activity.getResources().getIdentifier("pic_vip_" + 0, "drawable", activity.getPackageName());
				ivVipBg.setBackgroundResource(mID);
			}
		} else {
			int mID = activity.getResources().getIdentifier("pic_vip_" + 0, "drawable", activity.getPackageName());
			ivVipBg.setBackgroundResource(mID);
		}

		// ivBestCard is cleared and given fresh params on each call, so alignment rules from the
		// previous tab do not pile up.
		ivBestCard.setImageResource(0);
		ivBestCard.setBackgroundResource(0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		ivBestCard.setLayoutParams(lp);
		if (shopType == 3) {
			llCasinoCon.setVisibility(View.VISIBLE);

			lp.bottomMargin = -mContext.getResources().getDimensionPixelSize(R.dimen.y50);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.y50);

			ivBestCard.setImageResource(R.drawable.bg_ls);

			llCardList.setVisibility(View.GONE);

			llWinRound.setVisibility(View.VISIBLE);

			// The digit sizes for the two NumViews are taken from dimension resources each time
			// tab 3 is drawn.
			int roundWidth = activity.getResources().getDimensionPixelSize(R.dimen.y88);
			int roundHeight = activity.getResources().getDimensionPixelSize(R.dimen.y108);
			int crdWidth = activity.getResources().getDimensionPixelSize(R.dimen.y67);
			int crdHeight = activity.getResources().getDimensionPixelSize(R.dimen.y69);
			nvWinRound.updateNumSize(roundWidth, roundHeight);
			nvWinNum.updateNumSize(crdWidth, crdHeight);

			int roundDelt = -activity.getResources().getDimensionPixelSize(R.dimen.y8);
			nvWinRound.setValue(info.maxWinRound, "text_num_", false, roundDelt);

			tvCasinoContext.setText("");
			tvCasinoContext1.setText("");

			// A ranking of 100 or more is shown as a percentile, computed with float division as
			// ranking / totalnum * 100. For example, ranking 250 and totalnum 1000 give 25.0,
			// shown as "25" with the percent icon. Below 100 the raw rank is shown without the
			// icon.
			if (info.ranking >= 100) {
				int paiming = info.ranking / info.totalnum;

				float ff = (float)info.ranking/info.totalnum*100;
				ivPercent.setVisibility(View.VISIBLE);
				String ranFloat = setNum(ff);

				nvWinNum.setValue(String.valueOf(ranFloat), "num_b", false);

				tvCasinoContext.setText(mContext.getString(R.string.com_fun_rank_text3));
				tvCasinoContext.setBorderText(mContext.getString(R.string.com_fun_rank_text3));
				tvCasinoContext1.setText(mContext.getString(R.string.com_fun_rank_text4));
				tvCasinoContext1.setBorderText(mContext.getString(R.string.com_fun_rank_text4));
			} else {
				ivPercent.setVisibility(View.GONE);
				nvWinNum.setValue(String.valueOf(info.ranking), "num_b", false);

				tvCasinoContext.setText(mContext.getString(R.string.com_fun_rank_text1));
				tvCasinoContext.setBorderText(mContext.getString(R.string.com_fun_rank_text1));
				tvCasinoContext1.setText(mContext.getString(R.string.com_fun_rank_text2));
				tvCasinoContext1.setBorderText(mContext.getString(R.string.com_fun_rank_text2));
			}

		} else {
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			ivBestCard.setImageResource(R.drawable.bg_zjpx);

			llCardList.setVisibility(View.VISIBLE);

			llWinRound.setVisibility(View.GONE);

			// Old card views are removed first so that repeated calls rebuild the row instead of
			// appending to it.
			llCardList.removeAllViews();

			// Fewer than five entries give five blank cards. Otherwise one card is drawn per
			// entry, so seven entries give seven cards, and entries equal to "0" are left blank.
			int sCard = info.mMaxCard.size();
			int marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.y10);
			if (sCard < 5) {
				for (int i = 0; i < 5; i++) {
					CardImage cardImage = new CardImage(activity);
					cardImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y135), activity.getResources().getDimensionPixelSize(R.dimen.y174), marginLeft);
					llCardList.addView(cardImage);
				}
			} else {

				int length = sCard;
				for (int i = 0; i < length; i++) {
					CardImage cardImage = new CardImage(activity);
					cardImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y135), activity.getResources().getDimensionPixelSize(R.dimen.y174), marginLeft);

					String msg = info.mMaxCard.get(i);
					if (!msg.equals("0")) {
						cardImage.SetCard(msg);
					}

					llCardList.addView(cardImage);
				}
			}

		}

		// 用户信息面板和本地账号id匹配时显示
		if (playerData.accountId == info.accountId) {
			// For the user type matching that store id the avatar is never clickable. For other
			// users it is clickable only when the dialog was opened for their own accountId.
			if (QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook")) {
				rlPlayerIcon.setFocusable(false);
				rlPlayerIcon.setClickable(false);
			} else {
				if (QPlayer.getInstance().accountId == accountId) {
					rlPlayerIcon.setFocusable(true);
					rlPlayerIcon.setClickable(true);
					rlPlayerIcon.setOnClickListener(new OnClick());
				} else {
					rlPlayerIcon.setFocusable(false);
					rlPlayerIcon.setClickable(false);
				}
			}
			// 显示更名按钮
			// 玩家是游客，显示并且可以点击更名按钮
			if (QPlayer.getInstance().userType == 0 && QConfig.getInstance().mRename && QPlayer.getInstance().name.contains("游客")) {
				ivChangeName.setVisibility(View.VISIBLE);
				ivChangeName.setOnClickListener(new OnClick());
			} else {
				ivChangeName.setVisibility(View.INVISIBLE);
			}
		} else {
			ivChangeName.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * setNum formats with the default-locale NumberFormat and zero fraction digits, so grouping
	 * separators follow the locale and rounding is half-even. For example, 12.5 gives "12" and
	 * 1234.6 gives "1,235" in an English locale. Exactly 0 returns "0" without formatting.
	 */
	public String setNum(float str) {

		String subValue="0";

		if(str!=0){
			NumberFormat numberFormat = NumberFormat.getInstance();

			numberFormat.setMaximumFractionDigits(0);

			subValue = numberFormat.format(str);
		}
		


		return subValue;
	}

	/**
	 * updateName sets the on-screen label and PlayerInfo.name, hides the rename icon, and leaves
	 * QPlayer's name unchanged.
	 */
	public void updateName(String newName) {
		TextView text = (TextView) parentView.findViewById(R.id.tvUserName);
		text.setText(newName);
		PlayerInfo.getInstance().name = newName;
		((ImageView) parentView.findViewById(R.id.ivChangeName)).setVisibility(View.INVISIBLE);
	}


	/**
	 * One listener class serves the avatar, the rename icon and the service button, told apart by
	 * view id.
	 */
	class OnClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.rlPlayerIcon:
				// The avatar closes this dialog before opening the upload window.
				DialogManager.getInstance().closeWindow(DialogManager.WinType.INFOMATION);
				DialogManager.getInstance().openWindow(DialogManager.WinType.UPLOAD);
				break;

			case R.id.ivChangeName:
				
				// The rename window opens on top while this dialog stays open.
				DialogManager.getInstance().openWindow(DialogManager.WinType.CHANGENAME);
				break;
			case R.id.btGoService:
				 LobbyActivity.consultService(LobbyActivity.instance(), "https://8.163.com/", "Example Studio", null);
				break;

			default:
				break;
			}
		}
	}


	/**
	 * ACTION_DOWN reads the tab number from the view's tag, and returning true consumes the
	 * gesture. Touching the tab that is already active plays no sound and redraws nothing.
	 */
	class OnTouch implements View.OnTouchListener {
		public boolean onTouch(View arg0, MotionEvent arg1) {
			boolean result = false;
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				groupType = Integer.parseInt(arg0.getTag().toString());

				if (groupType != shopType) {
					SoundAndDisplaySettings.getInstance().playSound(5);
					reset(groupType);
				}
				result = true;
			}
			return result;
		}
	}

	/**
	 * CLEAR_TOP with NEW_TASK brings LobbyActivity to the front and finishes the activities above
	 * it.
	 */
	private void restart() {
		Intent intent = new Intent(activity, LobbyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Each click builds a new full-screen CustomDialog and sets its content only after show. All
	 * three protocol texts are read, but only one is displayed: langId 3 shows the cn text, 1 the
	 * tw text, and any other value the en text.
	 */
	class ClickProtocol implements View.OnClickListener {
		CustomDialog builder;
		TextView tv_title;

		@Override
		public void onClick(View arg0) {
			builder = new CustomDialog(activity, R.style.dialog_full_style);
			builder.show();
			Window window = builder.getWindow();
			window.setContentView(R.layout.dialog_protocol);
			tv_title = (TextView) window.findViewById(R.id.tvPro);
			CustomButton btn = (CustomButton) window.findViewById(R.id.btGoProtocol);

			InputStream in = activity.getResources().openRawResource(R.raw.protocol_cn);
			String cnMsg = FileUtils.getInstance().rawRead(in);
			InputStream in1 = activity.getResources().openRawResource(R.raw.protocol_tw);
			String twMsg = FileUtils.getInstance().rawRead(in1);
			InputStream in2 = activity.getResources().openRawResource(R.raw.protocol_en);
			String enMsg = FileUtils.getInstance().rawRead(in2);
			if (QScene.getInstance().langId == 3) {
				tv_title.setText(cnMsg);
			} else if (QScene.getInstance().langId == 1) {
				tv_title.setText(twMsg);
			} else {
				tv_title.setText(enMsg);
			}

			// The close button dismisses the dialog held in builder, which is the one created by
			// the latest click.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
		}
	}

	/**
	 * Same flow as ClickProtocol, using the three privacy raw texts and the same langId mapping.
	 */
	class ClickPrivacy implements View.OnClickListener {
		CustomDialog builder;
		TextView tv_title;

		@Override
		public void onClick(View arg0) {
			builder = new CustomDialog(activity, R.style.dialog_full_style);
			builder.show();
			Window window = builder.getWindow();
			window.setContentView(R.layout.dialog_protocol);
			tv_title = (TextView) window.findViewById(R.id.tvPro);
			CustomButton btn = (CustomButton) window.findViewById(R.id.btGoProtocol);

			InputStream in = activity.getResources().openRawResource(R.raw.privacy_cn);
			String cnMsg = FileUtils.getInstance().rawRead(in);
			InputStream in1 = activity.getResources().openRawResource(R.raw.privacy_tw);
			String twMsg = FileUtils.getInstance().rawRead(in1);
			InputStream in2 = activity.getResources().openRawResource(R.raw.privacy_en);
			String enMsg = FileUtils.getInstance().rawRead(in2);
			if (QScene.getInstance().langId == 3) {
				tv_title.setText(cnMsg);
			} else if (QScene.getInstance().langId == 1) {
				tv_title.setText(twMsg);
			} else {
				tv_title.setText(enMsg);
			}

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
		}
	}
}
