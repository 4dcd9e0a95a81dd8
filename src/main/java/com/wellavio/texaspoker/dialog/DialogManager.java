/*
 * Keeps one dialog per WinType in a shared map and opens, queues and closes them in the current
 * activity. openWindow reuses a pooled dialog or builds one; when a window that must wait is
 * requested, it stores a placeholder or an unshown dialog under its type instead. closeWindow
 * removes a window and then opens the next queued type, and openVipExpire shows every pending VIP
 * expiry box. closeAll sets the static isChangeActivity flag so that no chaining happens while
 * everything is torn down.
 */
package com.wellavio.texaspoker.dialog;

import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.window.NewGuideDialog;
import com.wellavio.texaspoker.window.NewGuideGameDialog;
import com.wellavio.texaspoker.window.RankDialog;

import java.util.HashMap;

public class DialogManager {

	/*
	 * 窗口管理器，以 WinType 为键维护单件池，动态创建/关闭窗口
	 */
	private static DialogManager instance = null;

	/**
	 * Created lazily on the first call, then shared by all callers.
	 */
	public static DialogManager getInstance() {
		if (instance == null)
			instance = new DialogManager();
		return instance;
	}

	/**
	 * A key can map to null: a type queued while a higher-priority window was open is stored with
	 * no dialog, and it is built later by openWindow.
	 */
	private HashMap<WinType, GameBaseDialog> list = new HashMap<WinType, GameBaseDialog>();

	public void openWindow(WinType winType, Object... objParams) {
		// Clears the flag set by closeAll so later closes chain queued windows again.
		isChangeActivity = false;
		GameBaseDialog window = null;
		// VIPEXPIRE skips the pool, so each call builds a new dialog, one per expiry box.
		if(winType != WinType.VIPEXPIRE){
			if (list.containsKey(winType)) {
				window = list.get(winType);
			}
		}
		if (window==null||!window.isShowing()) {
			if (window == null) {
				switch (winType) {
				case ANNOUNCEMENT:
					window = new NewsDialog(ActivityUtil.getCurActivity());
					// While any other window is pooled, the announcement is built and stored but
					// not shown; a later openWindow finds it unshown and shows it.
					if (list.size() > 0) {
						list.put(winType, window);
						return;
					}
					break;
				case NEWGUIDE:
					window = new NewGuideDialog(ActivityUtil.getCurActivity());
					break;
				case MAIL:
					window = new EmailDialog(ActivityUtil.getCurActivity());
					break;
				case CONNECTFB:
					// Queued behind the guide, first-charge and sign-in windows: the key is stored
					// with a null dialog and nothing opens yet.
					if(list.containsKey(WinType.NEWGUIDE)||list.containsKey(WinType.FIRSTCHARGE)||list.containsKey(WinType.SIGN)){
						list.put(winType, window);
						return;
					}
					window = new ConnectFBDialog(ActivityUtil.getCurActivity(), objParams);
					break;
				case NEWGUIDEGAME:
					window = new NewGuideGameDialog(ActivityUtil.getCurActivity());
					break;
				case FIRSTCHARGE:
					if(list.containsKey(WinType.NEWGUIDE)||list.containsKey(WinType.SIGN)){
						list.put(winType, window);
						return;
					}else{
						window = new FirstChargeDialog(ActivityUtil.getCurActivity());
					}
					break;
				case LOBBY_RANK:
					window = new RankDialog(ActivityUtil.getCurActivity(), objParams);
					break;
				case INFOMATION:
					window = new InfoDialog(ActivityUtil.getCurActivity(), objParams);
					break;
				case CHANGENAME:
					window = new ChangeNameDialog(ActivityUtil.getCurActivity());
					break;
				case UPLOAD:
					window = new UploadDialog(ActivityUtil.getCurActivity());
					break;
				case VIPPAYMENT:
					window = new VipPaymentDialog(ActivityUtil.getCurActivity(), objParams);
					break;
				case MALL:
					// The gift mall opens only while QConfig.mShop is nonzero; otherwise nothing
					// is stored or shown.
					if(QConfig.getInstance().mShop==0){
						return;
					}
					window = new VipMallDialog(ActivityUtil.getCurActivity(), objParams);
					break;
				case VIPEXPIRE:
					window = new VipExpireDialog(ActivityUtil.getCurActivity(), objParams);
					break;
				case SIGN:
					if(list.containsKey(WinType.NEWGUIDE)){
						list.put(winType, window);
						return;
					}
					// A sign-in flag of 1 picks SignDialog; any other value picks
					// SignRewardDialog.
					if(QConfig.getInstance().mSign == 1){
						window = new SignDialog(ActivityUtil.getCurActivity());
					}else {
						window = new SignRewardDialog(ActivityUtil.getCurActivity());
					}
					break;
				}
				if(winType != WinType.VIPEXPIRE){
					list.put(winType, window);
				}
			}
			window.winType = winType;
		}
		// A window that is already showing reaches here unchanged and has show called on it again.
		if (!ActivityUtil.getCurActivity().isFinishing()){
			window.show();
		}
	}

	public GameBaseDialog getWindow(WinType winType) {
		if (winType != null && list.containsKey(winType)) {
			return list.get(winType);
		}
		return null;
	}

	public boolean containWindow(WinType winType) {
		return list.containsKey(winType);
	}

	public int getWindowLen() {
		return list.size();
	}

	public static boolean isChangeActivity = false;

	public void closeWindow(WinType winType) {
		if (winType == null)
			return;
		if (list.containsKey(winType)) {
			GameBaseDialog windowBase = list.remove(winType);
			if (windowBase != null && windowBase.isShowing()) {
				windowBase.dismiss();
			}
		}
		// Set by closeAll, so tearing windows down never opens queued ones.
		if(isChangeActivity){
			return;
		}
		// Chains queued windows in priority order. After NEWGUIDE: SIGN, FIRSTCHARGE, CONNECTFB,
		// ANNOUNCEMENT. After SIGN or FIRSTCHARGE, VIP expiry boxes come last, when no announcement waits.
		if (winType == WinType.NEWGUIDE) {
			if (list != null && list.containsKey(WinType.SIGN)) {
				openWindow(WinType.SIGN);
			} else if (list != null && list.containsKey(WinType.FIRSTCHARGE)) {
				openWindow(WinType.FIRSTCHARGE);
			} else if (list != null && list.containsKey(WinType.CONNECTFB)) {
				openWindow(WinType.CONNECTFB,1);
			} else if (list != null && list.containsKey(WinType.ANNOUNCEMENT)) {
				openWindow(WinType.ANNOUNCEMENT);
			}
		}else if(winType == WinType.SIGN){
			if (list != null && list.containsKey(WinType.FIRSTCHARGE)) {
				openWindow(WinType.FIRSTCHARGE);
			} else if (list != null && list.containsKey(WinType.CONNECTFB)) {
				openWindow(WinType.CONNECTFB,1);
			} else if (list != null && list.containsKey(WinType.ANNOUNCEMENT)) {
				openWindow(WinType.ANNOUNCEMENT);
			}else{
				openVipExpire();
			}
		}else if(winType == WinType.FIRSTCHARGE){
			if (list != null && list.containsKey(WinType.CONNECTFB)) {
				openWindow(WinType.CONNECTFB,1);
			} else if (list != null && list.containsKey(WinType.ANNOUNCEMENT)) {
				openWindow(WinType.ANNOUNCEMENT);
			}else{
				openVipExpire();
			}
		}else {
			// Closing any other type opens only a queued announcement.
			if (list != null && list.containsKey(WinType.ANNOUNCEMENT)) {
				openWindow(WinType.ANNOUNCEMENT);
			}
		}
	}
	
	public void openVipExpire(){
		// Opens boxes from the last index down, so the level at index 0 is opened last; each level
		// is confirmed through VipData, and the list is cleared so the boxes are not shown twice.
		int size = QPlayer.getInstance().vipBoxList.size();
		if(size>0){
			for(int i=size-1;i>=0;i--){
				int viplev = QPlayer.getInstance().vipBoxList.get(i);
				openWindow(WinType.VIPEXPIRE, viplev);
				VipData.getInstance().VipConfirmBombBox(viplev);
			}
			QPlayer.getInstance().vipBoxList.clear();
		}
	}

	public boolean hasWindowOpen() {
		return list.size() > 0;
	}
	
	public void closeAll() {
		// Stays true until the next openWindow, so closeWindow calls in the meantime only remove
		// windows.
		isChangeActivity = true;
		int len = list.size();
		if(len>0){
			// Walks the types in enum order and counts down the pooled entries so it can stop
			// early; for example, with two pooled windows it stops after finding the second.
			for(WinType type:WinType.values()){
				if (list.containsKey(type)) {
					GameBaseDialog window = list.get(type);
					if (window != null && window.isShowing()) {
						window.dismiss();
					}
					len--;
				}
				if(len==0){
					break;
				}
			}
			list.clear();
		}
		
	}

	public enum WinType {
		/**
		 * 公告窗口
		 */
		ANNOUNCEMENT,
		/**
		 * 每日签到
		 */
		SIGN,
		/**
		 * 上传头像
		 */
		UPLOAD,
		/**
		 * 玩家信息
		 */
		INFOMATION,
		/**
		 * 修改昵称
		 */
		CHANGENAME,
		/**
		 * 邮件列表
		 */
		MAIL,
		/**
		 * 大厅排行榜
		 */
		LOBBY_RANK,
		/**
		 * Fb绑定
		 */
		CONNECTFB,
		/**
		 * vip购买
		 */
		VIPPAYMENT,
		/**
		 * vip过期
		 */
		VIPEXPIRE,
		/**
		 * 新手引导
		 */
		NEWGUIDE,
		/**
		 * 新手引导游戏对局
		 */
		NEWGUIDEGAME,
		/**
		 * 首充
		 */
		FIRSTCHARGE,
		/**
		 * 礼包
		 */
		MALL,
	}
}
