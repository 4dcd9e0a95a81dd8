/*
 * Opens, caches and closes popup windows by WinType through one shared instance. On TV configs
 * openWindow hands the request to FocusMetroManager. Otherwise it reuses a cached window or builds
 * one for the current activity, caches it, sets its animation and shows it over the current view.
 * closeWindow removes and dismisses a window and then, unless closeAll has set isChangeActivity,
 * opens the next queued window in the order ANNOUNCEMENT, SIGN, CONNECTFB, BINDPHONE and finally
 * the VIP expiry popups. GUIDE and BINDPHONE can sit in the map with a null value as a queued
 * entry.
 */
package com.wellavio.texaspoker.window;

import android.view.Gravity;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.vipmall.VipMallWindow;
import com.wellavio.texaspoker.window.vipmall.VipPaymentWindow;

import java.util.HashMap;

/**
 * 窗口管理器
 * 说明：对窗口进行统一管理
 */
public class WindowsManager {
	/**
	 * Created on the first getInstance call; the public constructor can still make separate
	 * managers with their own maps.
	 */
	private static WindowsManager instance = null;
	/**
	 * containsKey means "open or queued", not that a window object exists, because GUIDE and
	 * BINDPHONE may be stored with a null value. VIPEXPIRE is never stored.
	 */
	private HashMap<WinType, WindowBase> list = new HashMap<WinType, WindowBase>();
	/**
	 * Reset to false by every non-TV openWindow and set to true by closeAll, so closeWindow calls
	 * made between those two points do not chain into queued windows.
	 */
	public static boolean isChangeActivity = false;

	public static WindowsManager getInstance() {
		if (instance == null) {
			instance = new WindowsManager();
		}
		return instance;
	}

	public WindowsManager() {
	}

	/**
	 * 打开窗口
	 * 
	 * @param winType
	 *            窗口类型
	 * @param paramList
	 *            窗口参数集
	 */
	public void openWindow(WinType winType, Object... paramList) {
		/** Google tv */
		if (QConfig.getInstance().mTv) {
				FocusMetroManager.getInstance()
						.showTvDialog(winType, paramList);
		} else {
			WindowBase window = null;

			/** 打开窗口是否被中断 */
			isChangeActivity = false;
			/** VIP到期窗口不从缓存中获取 */
			if (winType != WinType.VIPEXPIRE && list.containsKey(winType)) {
				window = list.get(winType);
			}
			/** VIP到期排除单独处理 */
			if (winType == WinType.VIPEXPIRE
					|| (window == null || !window.isShowing())) {
				/** 默认样式弹窗动画 */
				int animationStyle = R.style.dialog_new_style;

				int gravity = Gravity.CENTER;
				// Vertical offset for showAtLocation; only the SET case changes it.
				int posy = 0;
				/**
				 * 获取window窗口对象
				 */
				if (window == null) {
					switch (winType) {
					case INFOMATION:
						window = new InfoWindow(ActivityUtil.getCurActivity(),
								paramList);
						break;
					case CHANGENAME:
						window = new ChangeNameWindow(
								ActivityUtil.getCurActivity());
						break;
					case RECORDDETAILS:
						window = new RecordDetailsWindow(
								ActivityUtil.getCurActivity(), paramList);
						break;
					/** history窗口_CODE状态 */
					case HISTORY:
						window = new HistoryWindow(ActivityUtil.getCurActivity());
						break;
					/** 登录窗口_CODE状态 */
					case LOGIN:
						// versionType 0 selects the standard login window, and any other value
						// selects the national variant.
						if(QConfig.getInstance().versionType == 0)
							window = new LoginWindow(ActivityUtil.getCurActivity());
						else
							window = new NationalLoginWindow(ActivityUtil.getCurActivity());
						break;
					/** 注册窗口_CODE状态 */
					case REGISTER:
						if(QConfig.getInstance().versionType == 0)
							window = new RegisterWindow(ActivityUtil.getCurActivity());
						else
							window = new NationalRegisterWindow(ActivityUtil.getCurActivity());
						break;
					/** 活动窗口_CODE状态 */
					case ACTIVITY:
						window = new ActivityWindow(ActivityUtil.getCurActivity());
						break;
					/** 商城窗口_CODE状态 */
					case MALL:
						// When mShop is 0 no window is built, so the null check below returns
						// without showing or caching anything.
						if(QConfig.getInstance().mShop != 0)
							window = new VipMallWindow(
							ActivityUtil.getCurActivity(), paramList);
						break;
					case VIPPAYMENT:
						window = new VipPaymentWindow(
								ActivityUtil.getCurActivity(), paramList);
						break;
					/** 提示窗口_CODE状态 */
					case TIP:
						window = new TipWindow(ActivityUtil.getCurActivity());
						break;
					/** 上传窗口_CODE状态 */
					case UPLOAD:
						window = new UploadWindow(
								ActivityUtil.getCurActivity());
						animationStyle = 0;
						// animationStyle 0 makes the code below skip setAnimationStyle.
						gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						break;
					/** 设置窗口_CODE状态 */
					case SET:
						window = new SetWindow(ActivityUtil.getCurActivity());
						
						animationStyle = R.style.anim_popup_set;
						gravity = Gravity.TOP | Gravity.LEFT;
						// Worked example: win_h 1200 and h 1080 give posy (1200 - 1080) / 2 = 60,
						// which centres the panel vertically even though it is anchored at the
						// top. When win_h is at most h, posy stays 0.
						final int h = ActivityUtil.getCurActivity().getResources()
								.getDimensionPixelSize(R.dimen.y1080);
						if (QScene.getInstance().win_h > h) {
							posy = (QScene.getInstance().win_h - h) / 2;
						}
						break;
						/** 操作窗口_CODE状态 */
					case OPERATIONS:
						window = new OperationsWindow(ActivityUtil.getCurActivity());
						break;
					case MAIL:
						window = new MailWindow(ActivityUtil.getCurActivity());
						break;
					case LOBBY_RANK:
						window = new RankWindow(ActivityUtil.getCurActivity(),
								paramList);
						break;
					case PAY:
						window = new PayWindow(ActivityUtil.getCurActivity());
						break;
					case GUIDE:
						animationStyle = 0;
						// While ANNOUNCEMENT or SIGN is open or queued, GUIDE is queued as a null
						// entry and nothing is shown. A later closeWindow of another type reopens
						// it, and list.get then returns null, so the window is built on that call.
						if( list.containsKey(WinType.ANNOUNCEMENT) || list.containsKey(WinType.SIGN) ){
							list.put(winType, window);
							return;
						}
						window = new GuideWindow(
								ActivityUtil.getCurActivity());
						break;
					case GUIDEREGISTER:
						animationStyle = 0;
						window = new GuideRegisterWindow(
								ActivityUtil.getCurActivity());
						break;
					case HELP:
						window = new HelpWindow(
								ActivityUtil.getCurActivity());
						break;
					case FRIEND:
						window = new FriendWindow(
								ActivityUtil.getCurActivity());
						break;
					case FRIENDGIFT:
						window = new FriendGiftWindow(
								ActivityUtil.getCurActivity());
						break;
					case INVITEFRIEND:
						window = new InviteFriendWindow(
								ActivityUtil.getCurActivity());
						break;
					case SHARE:
						window = new ShareWindow(
								ActivityUtil.getCurActivity());
						break;					
					case BENEFITS:
						window = new CdkWindow(
								ActivityUtil.getCurActivity());
						break;

						/** 等级升级提醒_CODE状态 */
					case LEVELUP:
						window = new LevelUpWindow(
								ActivityUtil.getCurActivity());
						break;
						/** 等级提醒和升级_CODE状态 */
					case LEVEL:
						window = new LevelWindow(
								ActivityUtil.getCurActivity());
						break;

					case FORGETPWD:
						window = new ForgetPwdWindow(
								ActivityUtil.getCurActivity());
						break;
					case BINDPHONE:
						// BINDPHONE is queued the same way. closeWindow for ANNOUNCEMENT or SIGN
						// opens it once CONNECTFB is no longer in the map.
						if (list.containsKey(WinType.ANNOUNCEMENT)
								|| list.containsKey(WinType.SIGN)) {
							list.put(winType, window);
							return;
						}
						window = new BindPhoneWindow(
								ActivityUtil.getCurActivity());

						break;
					case FORGETBINDPHONE:
						window = new ForgetPhoneNumWindow(
								ActivityUtil.getCurActivity());

						break;
					case REVISEPASSWD:
						window = new ReviseWindow(ActivityUtil.getCurActivity());
						break;
					case CASINOHELP:
						window = new CasinoHelpWindow(ActivityUtil.getCurActivity());
						break;
					case VIPEXPIRE:
						window = new VipExpireWindow(
								ActivityUtil.getCurActivity(), paramList);
						break;
					default:
						break;
					}

					/** 未创建窗口(如商城未开放)时不弹出 */
					if (window == null) {
						return;
					}

					/** VIP到期窗口不缓存 */
					if (winType != WinType.VIPEXPIRE) {
						list.put(winType, window);
					}
				}

				window.winType = winType;

				if (animationStyle != 0) {
					window.setAnimationStyle(animationStyle);
				}

				View view = ActivityUtil.getCurView();
				// Without a current view the window is cached but not shown. Because it is not
				// showing, the next openWindow call reuses it and tries again.
				if (view != null) {
					window.showAtLocation(view, gravity, 0, posy);
				}
			}
		}
	}

	/**
	 * 获取窗口对象
	 * 
	 * @param winType
	 *            窗口类型
	 */
	public WindowBase getWindow(WinType winType) {
		// Returns null for a null or absent type, and also for a queued entry whose value is null.
		if (winType != null && list.containsKey(winType)) {
			return list.get(winType);
		}

		return null;
	}

	/**
	 * 判断是否存在窗口对象
	 * 
	 * @param winType
	 *            窗口类型
	 */
	public boolean containWindow(WinType winType) {
		// Also true for queued entries with a null value.
		return list.containsKey(winType);
	}
	/**
	 * 窗口列表的长度
	 */
	public int getWindowLen(){
		return list.size();
	}

	/**
	 * 关闭窗口
	 * 
	 * @param winType
	 *            窗口类型
	 */
	public void closeWindow(WinType winType) {
		if (winType != null) {
			if (list.containsKey(winType)) {
				// The entry is removed even when the window was not showing, so a queued entry is
				// dropped too.
				WindowBase window = list.remove(winType);
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}

			/**
			 * 公告、签到窗口关闭后依次打开等待中的窗口，最后弹出VIP到期窗口
			 */
			if (isChangeActivity == false ) {
				if (winType == WinType.ANNOUNCEMENT) {
					if (list.containsKey(WinType.SIGN)) {
						openWindow(WinType.SIGN);
					} else if (list.containsKey(WinType.CONNECTFB)) {
						openWindow(WinType.CONNECTFB, 1);
					} else if (list.containsKey(WinType.BINDPHONE)) {
						openWindow(WinType.BINDPHONE);
					}else {
						openVipExpire();
					}
				} else if (winType == WinType.SIGN) {
					if (list.containsKey(WinType.CONNECTFB)) {
						openWindow(WinType.CONNECTFB, 1);
					} else if (list.containsKey(WinType.BINDPHONE)) {
						openWindow(WinType.BINDPHONE);
					}else {
						openVipExpire();
					}
				} else {
					// Closing any other type resumes the queued GUIDE first, then a still-mapped
					// ANNOUNCEMENT.
					if (list.containsKey(WinType.GUIDE)) {
						openWindow(WinType.GUIDE);
					}else if (list.containsKey(WinType.ANNOUNCEMENT)) {
						openWindow(WinType.ANNOUNCEMENT);
					}
				}
			}

		}
	}
	
	/** VIP到期弹窗 */
	public void openVipExpire(){
		// Walks the list from last to first. For example, [1, 3] opens level 3 and then level 1,
		// sends a confirmation for each, and clears the list so the popups are not shown again.
		int size = QPlayer.getInstance().vipBoxList.size();
		if(size > 0){
			for(int i=size-1; i>=0; i--){
				final int viplev = QPlayer.getInstance().vipBoxList.get(i);
				openWindow(WindowsManager.WinType.VIPEXPIRE, viplev);
				/** 确认弹窗请求 */
				VipData.getInstance().VipConfirmBombBox(viplev);
			}
			QPlayer.getInstance().vipBoxList.clear();
		}
	}

	public boolean hasWindowOpen() {
		return list.size() > 0;
	}

	/**
	 * 关闭所有窗口, 以关闭窗口不触发下一个窗口的打开
	 */
	public void closeAll() {
		// Set before dismissing so that later closeWindow calls do not reopen queued windows until
		// openWindow resets the flag.
		isChangeActivity = true;
		int len = list.size();
		if (len > 0) {
			// Walks the enum in order and counts len down for each mapped key, stopping early once
			// every entry has been found. Null entries are counted but not dismissed. VIPEXPIRE
			// windows are never in the map, so they are not dismissed here.
			for (WinType key : WinType.values()) {
				if (list.containsKey(key)) {
					WindowBase window = list.get(key);
					if (window != null && window.isShowing()) {
						window.dismiss();
					}
					len--;
				}

				if (len == 0) {
					break;
				}
			}
			list.clear();
		}

	}

	/** 窗口类型定义 */
	public enum WinType {
		/** 公告窗口 */
		ANNOUNCEMENT,
		/** 签到窗口 */
		SIGN,
		/** history窗口类型 */
		HISTORY,
		/** 登录窗口类型 */
		LOGIN,
		/** 注册窗口 */
		REGISTER,
		/** 活动窗口 */
		ACTIVITY,
		/** 商城窗口 */
		MALL,
		/** 提示窗口 */
		TIP,
		/** 上传窗口 */
		UPLOAD,
		/** 设置窗口 */
		SET,
		/** 玩家信息窗口 */
		INFOMATION,
		/**
		 * These constants each have a case in openWindow.
		 */
		CHANGENAME,
		RECORDDETAILS,
		OPERATIONS,
		/** 邮箱窗口 */
		MAIL,
		LOBBY_RANK,
		PAY,
		GUIDE,//新手引导
		GUIDEREGISTER,//新手引导
		HELP,
		FRIEND,
		FRIENDGIFT,
		BENEFITS,
		/** 等级升级提醒 */
		LEVELUP,
		LEVEL,
		/**
		 * Has no case in openWindow, so it is only reopened by closeWindow if an instance is
		 * already mapped.
		 */
		CONNECTFB,//绑定facebook
		FORGETPWD,//忘记密码界面（未登陆）
		INVITEFRIEND,
		SHARE,
		BINDPHONE,//绑定手机号码
		FORGETBINDPHONE,//忘记绑定手机号码
		REVISEPASSWD,//修改密码
		VIPPAYMENT,//vip支付
		VIPEXPIRE,//vip过期
		CASINOHELP,

		/**
		 * Neither NEWGUIDE nor NEWGUIDEGAME has a case in openWindow, so opening them builds
		 * nothing and returns.
		 */
		NEWGUIDE,//新手引导
		NEWGUIDEGAME,//新手引导
	}
}
