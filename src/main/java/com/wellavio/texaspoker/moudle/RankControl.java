/*
 * Lobby ranking panel. It inflates the rank layout, and its "more" text opens the LOBBY_RANK
 * dialog with a flag taken from the pager's current page. setData can request fresh rank data and
 * always rebuilds the pager from what RankData holds. destroy empties the two lists that RankData
 * returns.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.RankInfo;

import java.util.ArrayList;

public class RankControl extends RelativeLayout {

	private Context mContext;
	private TextView tvMore;
	private RankGamePageView rankPage;
	boolean isMore = false;

	public RankControl(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_rank_game, this,
				true);
		init();
	}

	public RankControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_rank_game, this,
				true);
		init();
	}

	private void init() {
		tvMore = (TextView) findViewById(R.id.tvMore);
		rankPage = (RankGamePageView) findViewById(R.id.rankPage);
		tvMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isMore becomes true for any pager page other than the first. If rankPage is
				// null, the value from the previous click is reused.
				if (rankPage != null) {
					int current = rankPage.viewPager.getCurrentItem();
					if (current == 0) {
						isMore = false;
					} else {
						isMore = true;
					}
				}
				DialogManager.getInstance().openWindow(
						DialogManager.WinType.LOBBY_RANK, 6, isMore);
			}
		});
	}

	/**
	 * Only fuid 1 sends a request. The pager is rebuilt in every case from whatever RankData
	 * currently holds.
	 */
	public void setData(int fuid) {
		if (fuid == 1) {

			// 请求数据
			RankData.getInstance().getData(1, 6,
					QScene.getInstance().gcid, QScene.getInstance().girlId,
					2);
		}
		if (rankPage != null) {
			rankPage.InitViewPager();
		}
	}
	/**
	 * Clears the returned lists in place and fetches nothing new. A null list is skipped.
	 */
	public void destroy(){
		ArrayList<RankInfo> list = RankData.getInstance().getGiftList();
		
		if(list != null){
			list.clear();
		}
		
		ArrayList<RankInfo> gamelist = RankData.getInstance().getRankGameList();
		if(gamelist != null){
			gamelist.clear();
		}
	}
}
