/*
 * Manages the Casino War screen's controls, all found by id in the given Activity, so it must be
 * built after that Activity's layout is set. The constructor sets up gift effects and shows or
 * hides the chat, tip, gift and shop buttons from QConfig flags. It then keeps the money and info
 * views for later updates. The other methods toggle views and write the shared QScene sit flag.
 */
package com.wellavio.texaspoker.moudle.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.GiftEffectView;
import com.wellavio.texaspoker.moudle.userinfo.PlayerInfoView;
import com.wellavio.texaspoker.moudle.userinfo.PlayerMoneyView;

/**
 * 竖屏控件管理
 * 
 */
public class CasinoWarVerControl {
	
	public PlayerMoneyView playerMoneyView;	
	public PlayerInfoView playerInfoView;
	public boolean isAnted = false;
	Activity context;
	
	public CasinoWarVerControl(Activity context) {
		this.context = context;
		init();
		
	}

	public void init() {
		QConfig qConfig = QConfig.getInstance();
		// The gift effect containers are passed as found, along with the gift list from GiftData.
		GiftEffectView.getInstance().setBaseData(GiftData.getInstance().getList(),context.findViewById(R.id.llEffectCon),
				context.findViewById(R.id.llEffectWorld));
		resetView(R.id.chatVc, true);
		resetView(R.id.btnTip, qConfig.mTip);
		resetView(R.id.btnGift, qConfig.mGift);
		resetView(R.id.btnPinkShop, qConfig.mItemMall);
		playerMoneyView = (PlayerMoneyView) context.findViewById(R.id.playerMoneyView);
		playerInfoView = (PlayerInfoView) context.findViewById(R.id.playerInfoView);

	}

	/**
	 * 关闭打开的窗口及界面
	 */
	public void closeAll() {
		playerMoneyView.closeMenu(true);
	}

	/**
	 * 清理显示内容
	 */
	public void clearContentView(){
		// Removes every child of rlCasinoWar but leaves the container itself in place.
		ViewGroup rlCon = (ViewGroup) context.findViewById(R.id.rlCasinoWar);
		rlCon.removeAllViews();
	}
	/**
	 * 更新坐下站起状态
	 * @param isSit
	 */
	public void updateSitStatus(boolean isSit) {
		// The shared scene flag is written before the buttons change. Sitting hides both sit views
		// and shows the stand button; standing does the reverse.
		QScene.getInstance().isSit = isSit;
		if (isSit) {
			context.findViewById(R.id.sitBtn).setVisibility(View.GONE);
			context.findViewById(R.id.sitBtnbg).setVisibility(View.GONE);			
			context.findViewById(R.id.standBtn).setVisibility(View.VISIBLE);
		} else {
			context.findViewById(R.id.sitBtn).setVisibility(View.VISIBLE);
			context.findViewById(R.id.sitBtnbg).setVisibility(View.VISIBLE);
			context.findViewById(R.id.standBtn).setVisibility(View.GONE);
		}

	}

	/**
	 * Only switches between VISIBLE and GONE, so a hidden view also gives up its layout space.
	 */
	private void resetView(int id, boolean isShow) {
		View v = context.findViewById(id);
		if (isShow) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭聊天
	 */
	public void closeChat() {
		// Hides the chat panel, its flag and its bottom bar, and shows flOpenChat instead.
		resetView(R.id.rlChatInfo, false);
		resetView(R.id.flOpenChat, true);
		resetView(R.id.ivChatFlag, false);
		resetView(R.id.chat_bottom_linear, false);
	}
	
	/**
	 * 刷新玩家信息
	 */
	public void updateUserInfo() {		
		// Refreshes both cached views; they were looked up once in init, so this assumes the
		// Activity's layout has not been replaced since.
		playerMoneyView.updatePlayerMoney();
		playerInfoView.updatePlayerInfo();
	}
	

}
