/*
 * Displays one ranking page from the rank_little layout: a title above a column of RankGameItem
 * rows. setData picks the source by type, 0 for the gift ranking and any other value for the game
 * ranking. Both lists are read from the RankData singleton.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.info.RankInfo;

import java.util.ArrayList;

public class RankGameView extends LinearLayout{
	private  Context mContext;
	private LinearLayout llRankGame;
	private MagicTextView tvRankTitle;
	public RankGameView(Context context)
	{
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.rank_little, this, true);
		
	}

	public RankGameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.rank_little, this, true);
		
	}

	public RankGameView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.rank_little, this, true);
		
	}
	
	public void setData(int type)
	{
		// Views are looked up on each call rather than in the constructors.
		llRankGame =(LinearLayout)findViewById(R.id.llRankGame);
		tvRankTitle = (MagicTextView)findViewById(R.id.tvRankTitle);
		if(type == 0)
		{

			tvRankTitle.setText(mContext.getString(R.string.com_fun_rank_ban_gifts));
			ArrayList<RankInfo> list = RankData.getInstance().getGiftList();
			// A null list updates the title but leaves the previous rows in place.
			if(list != null)
			{
				llRankGame.removeAllViews();
				for (int i = 0; i < list.size(); i++)
				{
					RankGameItem rankGameItem = new RankGameItem(mContext);
					RankInfo rankInfo = list.get(i);
					// Only entries whose id is at most 3 become rows, added in list order. Each
					// row's medal and colour come from that id.
					if(rankInfo.id <= 3)
					{
						rankGameItem.setValue(rankInfo.playerName, rankInfo.id, rankInfo.vipLevel);
						llRankGame.addView(rankGameItem);
					}					
				}		
			}	
		}
		else
		{
			tvRankTitle.setText(mContext.getString(R.string.com_fun_rank_ban_win));
			ArrayList<RankInfo> list = RankData.getInstance().getRankGameList();
			if(list != null)
			{
				llRankGame.removeAllViews();
				for (int i = 0; i < list.size(); i++)
				{
					RankGameItem rankGameItem = new RankGameItem(mContext);
					RankInfo rankInfo = list.get(i);
					// Same id filter as the gift branch, applied to the game list.
					if(rankInfo.id <= 3)
					{
						rankGameItem.setValue(rankInfo.playerName, rankInfo.id, rankInfo.vipLevel);
						llRankGame.addView(rankGameItem);
					}					
				}		
			}	
		}
	}
}
