/*
 * Shows the prop gift list as grid pages built by BasePageView. ShowPropGift asks PropData to load
 * the list, and PropData signals dataHandler. The handler then takes the list, sets total, builds
 * the pages and returns to crtPage. InitGifts fills one page's grid with its slice of infoList.
 * InitViewPager broadcasts a reset of the gift and prop selection.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.PropGiftAdapter;
import com.wellavio.texaspoker.data.PropData;
import com.wellavio.texaspoker.info.PinkMallInfo;

import java.util.ArrayList;
import java.util.List;

public class PropGiftListView extends BasePageView {

	PropGiftAdapter propGiftAdapter;

	public List<PinkMallInfo> infoList = new ArrayList<PinkMallInfo>();

	public int crtIndex;
	public int crtPage;
	/**
	 * 用于判断当前界面是否需要更新
	 * 
	 */
	public boolean isUpdate = true;

	public int crtPropId;
	public ImageView flagBox;

	public PropGiftListView(final Context context) {
		super(context);
		this.context = context;
	}

	public PropGiftListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void ShowPropGift() {
		isUpdate = true;
		PropData.getInstance().getPropGiftData(dataHandler);
	}

	/**
	 * The message content is ignored and only serves as a signal. Clearing isUpdate before the
	 * reply arrives suppresses the rebuild.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message n) {
			super.handleMessage(n);
			if (isUpdate) {
				infoList = PropData.getInstance().getPropList();
				if (infoList != null) {
					// total is set first, then initView and InitViewPager rebuild, and
					// setPageIndex comes last so the page is restored after the rebuild.
					total = infoList.size();
					initView(R.drawable.page_tab);
					InitViewPager();

					setPageIndex(crtPage);
				}
			}

		}
	};

	@Override
	public void initView() {
		super.initView();

	}

	@Override
	public void InitViewPager() {
		super.InitViewPager();
		final int giftId = 0;
		int propId = 0;

		final Intent mIntent = new Intent("RESETGIFTBTN");
		mIntent.putExtra("giftId", giftId);
		mIntent.putExtra("propId", propId);

		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

	}

	@Override
	public void InitGifts(final GridView gv, final int page) {
		final List<PinkMallInfo> list = new ArrayList<PinkMallInfo>();
		// Slice for one page. If SHOW_COUNT were 8 with 25 items, page 3 would take indices 24 to
		// 25, with end clamped to the list size. A page past the end gives an empty grid.
		final int start = page * SHOW_COUNT;
		int end = start + SHOW_COUNT;
		if (end > infoList.size()) {
			end = infoList.size();
		}
		for (int i = start; i < end; i++) {
			list.add(infoList.get(i));
		}

		propGiftAdapter = new PropGiftAdapter(context, list, this, page,
				crtPropId);
		gv.setAdapter(propGiftAdapter);

		// A transparent selector hides the GridView's default press highlight.
		gv.setSelector(new ColorDrawable(0));

	}

	boolean exitsId(final int id) {
		int total2 = infoList.size();
		for (int i = 0; i < total2; i++) {
			PinkMallInfo info = infoList.get(i);
			if (info.propId == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * position indexes the whole infoList, not the current page's slice.
	 */
	public PinkMallInfo getInfo(final int position) {
		PinkMallInfo info = infoList.get(position);
		return info;
	}

}
