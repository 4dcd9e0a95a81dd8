/*
 * Paged grid with a row of page-indicator dots. total items are split into pages of SHOW_COUNT.
 * initView computes the page count and builds one dot per page, marking the current one as
 * disabled. InitViewPager then inflates one GridView page per count, calls InitGifts to fill each
 * and wires the page listener. Set total and call initView before InitViewPager, since count is
 * computed only in initView.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.PageAdapter;
import com.wellavio.texaspoker.game.QConfig;

import java.util.ArrayList;
import java.util.List;

public class BasePageView extends LinearLayout {
	/** 包括Viewpage页的视图 **/
	public ViewPager viewPager;
	/*** 页面集合 ***/
	public List<View> lists = new ArrayList<View>();
	public int total;
	/*** 每页显示数 ***/
	int SHOW_COUNT = 12;
	int lineCount = 3;
	/*** 页码指示器背景 **/
	int tabId = R.drawable.page_indicator;	
	/*** 总页数 ***/
	private int count;
	public Context context;
	private ImageView[] imgs;
	private int currentIndex;
	private PageAdapter pageAdapter;
	TypedArray typeArr;
	int faceW, faceH, pageViewW, pageViewH,gapH,gapV,faceLayoutId;

	/**
	 * This constructor keeps the defaults of 12 per page and 3 columns, but leaves pageViewW and
	 * pageViewH at 0, which InitViewPager passes to getDimensionPixelSize.
	 */
	public BasePageView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);
	}

	public BasePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);

		// Reads chatFaceView attributes by index: 0 items per page (must be nonzero, since
		// initView divides by it), 1 columns, 2 and 3 dot size, 4 and 5 pager size, 6 and 7 gaps,
		// 8 a layout id.
		typeArr = context.obtainStyledAttributes(attrs, R.styleable.chatFaceView);
		SHOW_COUNT = typeArr.getInt(0, 0);
		lineCount= typeArr.getInt(1, 0);
		faceW=typeArr.getResourceId(2, 0);
		faceH=typeArr.getResourceId(3, 0);
		pageViewW=typeArr.getResourceId(4, 0);
		pageViewH=typeArr.getResourceId(5, 0);
		gapH=typeArr.getResourceId(6, 0);
		gapV=typeArr.getResourceId(7, 0);
		faceLayoutId=typeArr.getResourceId(8, 0);
		typeArr.recycle();
	}
	

	public void initView(int tabId) {
		this.tabId=tabId;
		initView();
	}
	public void initView() {
		LinearLayout llPage = (LinearLayout) findViewById(R.id.llPage);
		llPage.removeAllViews();
		// On TV the dot row is hidden but still built.
		if (QConfig.getInstance().mTv) {
			llPage.setVisibility(View.GONE);
		}
		// Rounds up: total 25 with SHOW_COUNT 12 gives 25 % 12 = 1, so count = 2 + 1 = 3; total 24
		// gives 2; total 0 gives no dots.
		int temp = total % SHOW_COUNT;
		count = total / SHOW_COUNT;
		if (temp != 0)
			count = total / SHOW_COUNT + 1;
		if (count > 0) {
			// A size of 0 means wrap_content; the same params object is shared by every dot.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.width = faceW != 0 ? getResources().getDimensionPixelSize(faceW) : LayoutParams.WRAP_CONTENT;
			layoutParams.height = faceH != 0 ? getResources().getDimensionPixelSize(faceH) : LayoutParams.WRAP_CONTENT;
			imgs = new ImageView[count];
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundResource(tabId);
				imageView.setClickable(true);
				imageView.setTag(i);
				imageView.setEnabled(true);
				imageView.setLayoutParams(layoutParams);
				imageView.setOnClickListener(new OnClickPointListener(i));

				llPage.addView(imageView);
				imgs[i] = imageView;

			}
			if (imgs.length != 0) {
				currentIndex = 0;
				imgs[currentIndex].setEnabled(false);
			}

		}

	}

	public void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vpageList);

		int width=getResources().getDimensionPixelSize(pageViewW);
		int height=getResources().getDimensionPixelSize(pageViewH);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = width;
		params.height = height;
		viewPager.setLayoutParams(params);

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Cleared so that a repeated call rebuilds the pages rather than appending to them.
		lists.clear();
		for (int i = 0; i < count; i++) {
			View view = mInflater.inflate(R.layout.view_grid, null);
			GridView gvGifts = (GridView) view.findViewById(R.id.myGridView);
			gvGifts.setNumColumns(lineCount);
			lists.add(view);

			InitGifts(gvGifts, i);
		}

		// An adapter is set even with no pages, so the pager never keeps stale pages; the page
		// listener is attached only when pages exist.
		if (lists.size() > 0) {
			pageAdapter = new PageAdapter(lists);
			viewPager.setAdapter(pageAdapter);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(new OnPageChangeListener());
		} else {
			pageAdapter = new PageAdapter(lists);
			viewPager.setAdapter(pageAdapter);
		}
	}

	/**
	 * Requires at least one page whose GridView already has children; otherwise lists.get(0)
	 * throws or getChildAt returns null.
	 */
	public View getFirshItem() {
		GridView gridView = (GridView) lists.get(0).findViewById(R.id.myGridView);
		View viewItem = gridView.getChildAt(0);
		return viewItem;
	}

	/**
	 * Empty here, so the grids stay empty unless a subclass overrides this method.
	 */
	public void InitGifts(GridView gvGifts, int pageIndex) {
	}

	public void setPageIndex(int page) {
		// Accepts page numbers from 0 up to count and does nothing before InitViewPager has run.
		if ((page <= count) && (viewPager != null)) {
			viewPager.setCurrentItem(page);
		}
	}

	public class OnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int page) {
			// setcurrentPoint needs the old currentIndex to re-enable the previous dot, so it must
			// run before the update.
			setcurrentPoint(page);
			currentIndex = page;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	public class OnClickPointListener implements OnClickListener {
		private int index = 0;

		public OnClickPointListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Selecting the page fires onPageSelected, which moves the disabled dot.
			viewPager.setCurrentItem(index);
		}
	}

	private void setcurrentPoint(int page) {
		// Ignores out-of-range pages and reselection of the current page.
		if ((page >= 0) && (page <= (count - 1)) && (currentIndex != page)) {
			imgs[currentIndex].setEnabled(true);
			imgs[page].setEnabled(false);
		}
	}

	
}
