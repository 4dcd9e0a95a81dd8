/*
 * Two-page pager of BoardView boards. initViewPage clears the indicator row, sizes the pager to
 * the y468 by y234 dimensions, builds two fresh boards and opens on the last one. currentIndex
 * follows the selected page.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.PageAdapter;

import java.util.ArrayList;
import java.util.List;

public class BoardHistoryView extends LinearLayout {
	List<View> mDatas = new ArrayList<View>();

	ViewPager viewPager;
	private PageAdapter pageAdapter;
	int currentIndex = 0;
	RecyclerView recyclerView;

	List<Integer> lists = new ArrayList<Integer>();
	Context context;
	LayoutInflater layoutInflater;

	public BoardHistoryView(Context context) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.view_page_list, this, true);
	}

	public BoardHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.view_page_list, this, true);

	}

	void initView() {
		LinearLayout llPage = (LinearLayout) findViewById(R.id.llPage);
		// The indicator row from view_page_list is emptied, so this view shows no page dots.
		llPage.removeAllViews();
		new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	void initViewPage() {
		initView();
		viewPager = (ViewPager) findViewById(R.id.vpageList);
		int width = getResources().getDimensionPixelSize(R.dimen.y468);
		int height = getResources().getDimensionPixelSize(R.dimen.y234);
		LayoutParams params = new LayoutParams(width, height);
		viewPager.setLayoutParams(params);

		// Cleared so that a repeated call replaces the boards rather than adding two more.
		mDatas.clear();
		for (int i = 0; i < 2; i++) {
			BoardView boardView = new BoardView(context);
			boardView.init();
			mDatas.add(boardView);
		}

		// With two boards added just above, this branch always runs.
		if (mDatas.size() > 0) {
			pageAdapter = new PageAdapter(mDatas);
			viewPager.setAdapter(pageAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int i, float v, int i2) {

				}

				@Override
				public void onPageSelected(int i) {

					currentIndex = i;
				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});
			// Opens on the last board, index 1.
			viewPager.setCurrentItem(mDatas.size()-1);
		} else {
			pageAdapter = new PageAdapter(mDatas);
			viewPager.setAdapter(pageAdapter);
		}

	}

}
