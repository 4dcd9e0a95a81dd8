/*
 * Shows a two-page pager of RankGameView pages with a row of dot buttons for switching between
 * them. InitViewPager is the entry point: it calls initView to build the dots, creates the pages,
 * attaches the adapter and page listener, and selects currentIndex. Swiping and tapping a dot both
 * end in onPageSelected, which moves the disabled-dot marker and tells the shown page to load its
 * rows. currentIndex and buttons are shared by these paths, and initView must have set them before
 * any selection.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.RankGameAdapter;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;

import java.util.ArrayList;
import java.util.List;

public class RankGamePageView extends LinearLayout
{
	/** 各个标签页的容器 */
	public List<RankGameView> lists = new ArrayList<RankGameView>(); 
	public ViewPager viewPager;
	private RankGameAdapter pageAdapter;
	/** 当前页面在页面中的索引 */
	public int currentIndex;
	private CustomImage[] buttons;
	/**
	 * Number of dots. setcurrentPoint bounds-checks against it, so it must match the two pages
	 * that InitViewPager creates.
	 */
	private int count = 2;
	public Context context;

	public RankGamePageView(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);

	}

	public RankGamePageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);

	}

	public RankGamePageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);

	}

	public void initView()
	{

		LinearLayout llPage = (LinearLayout) findViewById(R.id.llPage);
		// Removes old dots, so a second call does not add a second row of them.
		llPage.removeAllViews();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.width = this.getResources().getDimensionPixelSize(R.dimen.y18);
		layoutParams.height = this.getResources().getDimensionPixelSize(R.dimen.y18);

		buttons = new CustomImage[count];
		for (int i = 0; i < count; i++)
		{
			CustomImage button = new CustomImage(context);
			int pId = context.getResources().getIdentifier("tab_point_n", "drawable", context.getPackageName());
			int nId = context.getResources().getIdentifier("tab_point_p", "drawable", context.getPackageName());
			button.setAttribute(pId, nId);
			button.setClickable(true);
			button.setTag(i);
			button.setEnabled(true);
			button.setLayoutParams(layoutParams);
			button.setOnClickListener(new OnClickPointListener(i));

			llPage.addView(button);
			buttons[i] = button;
		}
		// With count above zero, this always resets the selection to the first page.
		if (buttons.length != 0)
		{
			currentIndex = 0;
		}
	}

	public void InitViewPager()
	{
		initView();
		viewPager = (ViewPager)findViewById(R.id.vpageList);
		int width = getResources().getDimensionPixelSize(R.dimen.y495);
		int height = getResources().getDimensionPixelSize(R.dimen.y220);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		viewPager.setLayoutParams(params);

		// Clears pages from any earlier call, so the adapter gets exactly two.
		lists.clear();
		for (int i = 0; i <2; i++) 
		{
			RankGameView rankGameView =new RankGameView(context);
			lists.add(rankGameView);
		}
		// The list was just filled, so the first branch runs. It calls setcurrentPoint directly,
		// so the first page loads its data and its dot is marked without waiting for a page-change
		// event.
		if (lists.size() > 0)
		{
			pageAdapter = new RankGameAdapter(lists);
			viewPager.setAdapter(pageAdapter);
			viewPager.setOnPageChangeListener(new OnPageChangeListener());
			viewPager.setCurrentItem(currentIndex);
			setcurrentPoint(currentIndex);
		}
		else
		{
			pageAdapter = new RankGameAdapter(lists);
			viewPager.setAdapter(pageAdapter);
		}			
	}
	public class OnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}
		@Override
		public void onPageSelected(int position)
		{
			// Marks the new dot before updating currentIndex, because setcurrentPoint re-enables
			// the dot at the old currentIndex.
			setcurrentPoint(position);
			currentIndex = position;
		}
	}

	private void setcurrentPoint(int position)
	{
		// Ignores positions outside 0 to count-1; with count 2, position 2 returns here.
		if (position < 0 || position > count - 1)
		{
			return;
		}
		// Only one dot is disabled at a time: the old one is re-enabled and the new one disabled.
		// When position equals currentIndex, that dot ends up disabled.
		buttons[currentIndex].setEnabled(true);
		buttons[position].setEnabled(false);
		// Each selection reloads the page's rows from RankData, so page 0 shows the gift list and
		// page 1 the game list.
		RankGameView view = pageAdapter.getPageByPosition(position);
		view.setData(position);
	}

	public class OnClickPointListener implements OnClickListener
	{
		private int index = 0;

		public OnClickPointListener(int position)
		{
			index = position;
		}

		@Override
		public void onClick(View view)
		{
			// Plays sound 5, then moves the pager; the page listener then updates the dots and
			// data.
			SoundAndDisplaySettings.getInstance().playSound(5);
			viewPager.setCurrentItem(index);
		}
	}
}
