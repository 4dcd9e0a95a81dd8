/*
 * Drives the loading of the config tables and reports completion through a single handler,
 * compHandler. addLobbyFile clears BaseData's pending-name list and starts every table that
 * QConfig enables. It then records the pending count and shows the progress bar. Every table
 * reports to loadConfigDataHandler, which removes a finished name, counts it and redraws progress.
 * When the list empties and ResourceUtils.loadComp is set, compHandler gets an empty message.
 * LoadImgComp sends the same signal when it finds the list already empty. addGameFile loads the
 * cost table and answers later calls at once.
 */
package com.wellavio.texaspoker.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.LoadingAnim;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.ResourceUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

/**
 * 加载配置管理器，加载完所有的配置文件后，加载动画
 */
public class LoadDataManager {
	/**
	 * Stays -1 until the first addGameFile. It returns to -1 when the cost table fails to load, so it is requested again.
	 */
	public static int isCompGame = -1;
	private static LoadDataManager instance = null;
	/**
	 * The bar starts at baseImgPercent (30), and config loading adds up to baseResPercent (40)
	 * more.
	 */
	private int baseResPercent = 40;
	private int baseImgPercent = 30;
	/**
	 * startLoadNum is the pending count once the loads have started. curLoadNum counts successful
	 * reports and is only incremented in this class.
	 */
	private int startLoadNum;
	private int curLoadNum;
	private Handler compHandler;

	public static LoadDataManager getInstance() {
		if (instance == null) {
			instance = new LoadDataManager();
		}
		return instance;
	}

	public void addLobbyFile(Handler handler) {
		compHandler = handler;
		// startLoadNum is read from BaseData.configList after all the calls, so the clear must
		// come first for the count to cover only this round.
		BaseData.clearList();
		
		ResData.getInstance().loadResConfig(loadConfigDataHandler);
		ResourceUrlData.getInstance().loadResConfig(loadConfigDataHandler);
		CardData.getInstance().getConfigData(loadConfigDataHandler);
		if (QConfig.getInstance().mShowTabs == 1)
			GameTypeData.getInstance().getConfigData(loadConfigDataHandler);
		if (QConfig.getInstance().mRank) {
			DealerRankData.getInstance().getConfigData(loadConfigDataHandler);
		}
		DealerData.getInstance().getConfigData(loadConfigDataHandler);
		LimitData.getInstance().getConfigData(loadConfigDataHandler);
		if (QConfig.getInstance().mVIP) {
			VipData.getInstance().getData(loadConfigDataHandler);
		}
		if (QConfig.getInstance().mItemMall) {
			PropListData.getInstance().getConfigData(loadConfigDataHandler);
		}
		if (QConfig.getInstance().mSign != 0) {
			if (QConfig.getInstance().mSign ==1) {
				SignData.getInstance().getConfigData(loadConfigDataHandler);
			} else {
				SignRewardData.getInstance().getConfigData(loadConfigDataHandler);
			}
		}
		if (QConfig.getInstance().mGift) {
			GiftData.getInstance().getConfigData(loadConfigDataHandler);
			GiftNumData.getInstance().getConfigData(loadConfigDataHandler);
		}
		if(QConfig.getInstance().showActivityRoom){
			ActivityListData.getInstance().getData(loadConfigDataHandler);
		}
		if (QConfig.getInstance().mNotice) {
			AnnouncementData.getInstance().getConfigData(loadConfigDataHandler);
		}
		// The level reward and grade title tables load together under the same flag.
		if (QConfig.getInstance().mLevel) { LevelRewardData.getInstance().getConfigData(loadConfigDataHandler); GradeTitleData.getInstance().getConfigData(loadConfigDataHandler); }

		startLoadNum = BaseData.configList.size();
		FileUtil.instance().getFileCount();
		
		startLoadRes();
	}
	
	public void addHideFile(Handler handler) {
		compHandler = handler;
		if (QConfig.getInstance().mNotice) {
			AnnouncementData.getInstance().getConfigData(loadConfigDataHandler);
		}
	}
	public void addGameFile(Handler handler) {
		compHandler = handler;
		if(isCompGame==-1){
			isCompGame = 1;
			CostData.getInstance().getConfigData(loadConfigDataHandler);
		}else{
			// Once the cost table has been requested with no failed cost load since, calls report completion at once.
			if(compHandler!=null){
				Message msg = new Message();
				compHandler.sendMessage(msg);
			}
			
		}
	}

	/**
	 * 显示loading
	 */
	private void showVideoLoading() {
		Activity act = ActivityUtil.getCurActivity();
		LinearLayout showLoading = (LinearLayout) act.findViewById(R.id.showLoading);
		if (showLoading != null) {
			showLoading.setVisibility(View.VISIBLE);
			SeekBar vlLoading = (SeekBar) act.findViewById(R.id.vlLoading);
			// Once the loading layout is found, the bar is shown and starts at 30.
			vlLoading.setProgress(30);
		}
	}

	/**
	 * 隐藏loading
	 */
	public void hideVideoLoading() {
		Activity act = ActivityUtil.getCurActivity();
		if(act != null) {
			// On the start screen the loading views are left visible.
			if(ActivityUtil.isInStart()) {
				return;
			}
			LinearLayout showLoading = (LinearLayout) act.findViewById(R.id.showLoading);
			if (showLoading != null) {
				showLoading.setVisibility(View.GONE);
			}
			View pb = act.findViewById(R.id.vlLoading);
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}
	}

	private void updateLoadTxt() {
		Activity act = ActivityUtil.getCurActivity();
		if (act != null) {
			String name = "";
			if (BaseData.configList.size() > 0)
				name = BaseData.configList.get(0);

			LoadingAnim loadAnim = (LoadingAnim) act.findViewById(R.id.loadAnim);
			// With startLoadNum 0 the division below is skipped, so no progress is drawn.
			if (loadAnim != null && startLoadNum != 0) {
				int sub = 0;
				// With startLoadNum 10 and curLoadNum 5, length = 5*40/10 = 20, and adding 30
				// gives 50. Integer division drops fractions, and the result is capped at 95.
				int length = curLoadNum * baseResPercent / startLoadNum;
				length = baseImgPercent + length;
				if (length >= 95) {
					length = 95;
				}
				if (loadAnim != null) {
					int xh = 0;
					// Progress is drawn only on the start screen. The step height xh grows with
					// length, so 50 falls in [30, 60) and uses y170.
					if (ActivityUtil.isInStart()) {
						if (length >= 99) {
							length = 100;
						}
						if (length < 14) {
							xh = act.getResources().getDimensionPixelSize(R.dimen.y40);
						} else if (length >= 14 && length < 30) {
							xh = act.getResources().getDimensionPixelSize(R.dimen.y80);
						} else if (length >= 30 && length < 60) {
							xh = act.getResources().getDimensionPixelSize(R.dimen.y170);
						} else if (length >= 60 && length < 80) {
							xh = act.getResources().getDimensionPixelSize(R.dimen.y230);
						} else if (length >= 80 && length < 98) {
							xh = act.getResources().getDimensionPixelSize(R.dimen.y290);
						} else {
							xh = act.getResources().getDimensionPixelSize(R.dimen.y330);
						}
						loadAnim.init(xh, sub, length);
					}
				}
			}
		}
	}

	void startLoadRes() {
		showVideoLoading();
		updateLoadTxt();
	}

	@SuppressLint("HandlerLeak")
	Handler loadConfigDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int result = bundle.getInt("result");
			String confinName = bundle.getString("configName");
			if (result == 1) {
				// Only successful reports shrink the pending list. A failed table stays listed, so
				// completion waits until it later succeeds.
				BaseData.configList.remove(confinName);
				curLoadNum++;
				if (BaseData.configList.size() == 0) {
					// If resources are not yet complete, only the progress is redrawn, and
					// completion is left to LoadImgComp.
					if (compHandler != null && ResourceUtils.instance().loadComp) {
						if(ActivityUtil.isInStart())
							StartAcitivity.instance().updateProgressTxt(97);
						Message message = new Message();
						compHandler.sendMessage(message);
					}else{
						updateLoadTxt();
					}	
				}else{
					updateLoadTxt();
				}
				Log.v("url name", "-----------------------------------------------------");
				for (int i = 0; i <  BaseData.configList.size(); i++) {
						Log.v("url name", "BaseData.configList.size()=" + i + ">>>>"+BaseData.configList.get(i));
				}
				Log.v("url name", "BaseData.configList.size()="+BaseData.configList.size()+"########################################################");
	    	} else {
				String msginfo = bundle.getString("info");
				if (QUrlData.COST.equals(confinName))
					isCompGame = -1;
				// Every failure shows a toast naming the table, and the name stays pending.
				CustomToast.showToast(TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_loading_err) + ":" + confinName);
		    }
		}
	};
	
	public void LoadImgComp(){		
		// Posting a message, instead of checking directly, runs the check on the thread this
		// handler was created on.
		LoadImgCompHandler.sendMessage(new Message());
	}
	
	Handler LoadImgCompHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(BaseData.configList.size()==0 && compHandler != null) {
                StartAcitivity.instance().updateProgressTxt(97);
                compHandler.sendMessage(new Message());
			}
		}
    };
}
