/*
 * Lays out GameTypeImageView tabs in a horizontal row and keeps them in a list for single
 * selection. Each tab carries an index that serves only as a key, so it need not match the tab's
 * position. A click checks every tab with that key, unchecks the rest, then calls the listener if
 * one is set.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;

import java.util.ArrayList;

public class GameTypeTab extends LinearLayout{
	ArrayList<GameTypeImageView> list = new ArrayList<GameTypeImageView>();
	ICheckedChange iCheckedChange = null;
	Context mContext;
	public GameTypeTab(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.setOrientation(HORIZONTAL);
		mContext = context;
	}
	public GameTypeTab(Context context) {
		super(context);
		this.setOrientation(HORIZONTAL);
		mContext = context;
	}
	
	/**
	 * 添加给定的页签
	 */
	public void addTab(GameTypeImageView gameTypeImageView,String tabPath,String charPath,int index) {
		add(gameTypeImageView,index,tabPath,charPath);
	}
	/**
	 * 在尾部添加
	 */
	public void addTab(String tabPath,String charPath) {
		GameTypeImageView gameTypeImageView = new GameTypeImageView(mContext);
		add(gameTypeImageView,list.size(),tabPath,charPath);
	}
	/**
	 * 以指定的索引添加
	 */
	public void addTab(String tabPath,String charPath,int index) {
		GameTypeImageView gameTypeImageView = new GameTypeImageView(mContext);
		add(gameTypeImageView,index,tabPath,charPath);
	}
	
	void add(GameTypeImageView gameTypeImageView, int index,String tabPath,String charPath) {
		// Each tab is sized from the y478 and y178 dimensions before its images are set.
		gameTypeImageView.InitSize(mContext.getResources().getDimensionPixelSize(R.dimen.y478), mContext.getResources().getDimensionPixelSize(R.dimen.y178));
		gameTypeImageView.index = index;
		gameTypeImageView.setPath(tabPath,charPath);
		// addView without a position always appends, so index only tags the tab for resetTab and
		// removeTab.
		this.addView(gameTypeImageView);
		list.add(gameTypeImageView);
		gameTypeImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tab's index is read at click time, so the listener gets the value the tab
				// holds then.
				resetTab(gameTypeImageView.index);
				if(iCheckedChange != null) 
					iCheckedChange.OnCheckedChangeListener(gameTypeImageView,gameTypeImageView.index);
			}
		});
	}
	
	/**
	 * Every tab whose index equals the key is checked, so tabs that share a key are all checked
	 * together.
	 */
	void resetTab(int index) {
		for(int i=0;i<list.size();i++) {
			GameTypeImageView gameTypeImageView = list.get(i);
			if(gameTypeImageView.index == index) {
				gameTypeImageView.setChecked(true);
			}else {
				gameTypeImageView.setChecked(false);
			}
		}
	}
	
	public void removeAll() {
		this.removeAllViews();
		// The list is emptied after the views are removed, so the two stay in step.
		while(list.size()>0) {
			list.remove(0);
		}
	}
	
	/**
	 * Drops every tab with that index from the layout and the list. i-- re-examines the element
	 * shifted into slot i.
	 */
	public void removeTab(int index) {
		for(int i=0;i<list.size();i++) {
			if(list.get(i).index == index) {
				this.removeView(list.get(i));
				list.remove(i);
				i--;
			}
		}
	}
	
	public interface ICheckedChange {
		public void OnCheckedChangeListener(GameTypeImageView gameTypeImageView,int index);
	}
	
	public void setOnCheckedChangeListener(ICheckedChange Check) {
		iCheckedChange = Check;
	}
}
