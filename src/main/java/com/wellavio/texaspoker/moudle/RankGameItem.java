/*
 * Builds one row of a ranking list from the item_rank_game layout: a name, a medal icon and a VIP
 * badge. Callers create the row, then call setValue to fill the views that init looked up.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

public class RankGameItem extends LinearLayout
{
	private Context mContext;
	private TextView tvRankName;
	private ImageView ivLevleIcon;
	private ImageView ivRankVip;

	public RankGameItem(Context context)
	{
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.item_rank_game, this, true);

		init();
	}

	public RankGameItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.item_rank_game, this, true);

		init();
	}

	/**
	 * Caches the three child views, so it must run after the layout is inflated; both constructors
	 * inflate before calling it.
	 */
	public void init()
	{
		tvRankName = (TextView) findViewById(R.id.tvRankName);
		ivLevleIcon = (ImageView) findViewById(R.id.ivLevleIcon);
		ivRankVip = (ImageView) findViewById(R.id.ivRankVip);
	}

	public void setValue(String name, int rankId, int vipLevel)
	{

		tvRankName.setText(name);

		// Clears all images and backgrounds first, so a reused row never keeps an earlier medal or
		// badge.
		ivLevleIcon.setImageResource(0);
		ivRankVip.setImageResource(0);
		ivLevleIcon.setBackgroundResource(0);
		ivRankVip.setBackgroundResource(0);

		// Rank 1 gets the gold icon and rank 2 the silver one; every other value, including 0 or a
		// negative id, falls to copper.
		if(rankId == 1)
		{
			ivLevleIcon.setImageResource(R.drawable.icon_gold_game);
			tvRankName.setTextColor(getResources().getColor(R.color.text_color27));
		}
		else if(rankId == 2)
		{
			ivLevleIcon.setImageResource(R.drawable.icon_silver_game);
			tvRankName.setTextColor(getResources().getColor(R.color.text_color13));
		}
		else
		{
			ivLevleIcon.setImageResource(R.drawable.icon_copper_game);
			tvRankName.setTextColor(getResources().getColor(R.color.chat_gift_send));
		}

		// Looks up a drawable named "v" plus the level, e.g. level 3 gives v3. An unknown name
		// yields 0, which leaves the badge background empty.
		int resId = mContext.getResources().getIdentifier("v" + vipLevel, "drawable", mContext.getPackageName());
		ivRankVip.setBackgroundResource(resId);

	}
}
