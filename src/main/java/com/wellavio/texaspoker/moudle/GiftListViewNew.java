/*
 * Presents the gift catalogue as a paged picker. When QConfig's mGift flag is on, the XML
 * constructor loads the gift list from GiftData and builds pages through BasePageView. InitGifts
 * fills each page's GridView with a slice of SHOW_COUNT gifts through NewGiftAdapter. reset jumps
 * to the first page and broadcasts "RESETGIFTBTN" with the first gift's id. ShowBox moves a
 * highlight between cells, and releaseImage empties the pages.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.NewGiftAdapter;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftListViewNew extends BasePageView {

    public List<GiftInfo> infoList = new ArrayList<>();
    NewGiftAdapter giftAdapter;
    public ImageView flagBox;

    /**
     * Only stores the context. Unlike the XML constructor, it loads no gifts and builds no pages.
     */
    public GiftListViewNew(Context context) {
        super(context);
        this.context = context;
    }

    public GiftListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages are built only when the gift feature is on and GiftData returns a list.
        if (QConfig.getInstance().mGift) {
            infoList = GiftData.getInstance().getList();
            if (infoList != null) {
                total = infoList.size();
                initView(R.drawable.page_tab);
                InitViewPager();
            }
        }
    }

    @Override
    public void InitViewPager() {
        super.InitViewPager();
        reset();
    }

    public void reset() {
        int mPosition = 0;
        viewPager.setCurrentItem(mPosition);

        // The broadcast is sent only when at least one gift exists. It carries the id of position
        // 0.
        if (infoList.size() > 0) {
            Intent mIntent = new Intent("RESETGIFTBTN");
            int gId = getId(mPosition);
            mIntent.putExtra("giftId", gId);
            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        }
    }

    @Override
    public void InitGifts(GridView gvGifts, int position) {
        List<GiftInfo> mList = new ArrayList<>();
        // Page n covers positions n*SHOW_COUNT up to the next page's start, capped at the list
        // size. If SHOW_COUNT were 8 with 20 gifts, page 2 would hold positions 16 to 19.
        int startPos = position * SHOW_COUNT;
        int endPos = startPos + SHOW_COUNT;

        if (endPos > infoList.size()) {
            endPos = infoList.size();
        }

        for (int i = startPos; i < endPos; i++) {
            mList.add(infoList.get(i));
        }

        giftAdapter = new NewGiftAdapter(context, mList, this, position, faceLayoutId);
        gvGifts.setAdapter(giftAdapter);
        gvGifts.setSelector(new ColorDrawable(0));// 点击项为透明色.
    }

    /**
     * Hides the previously highlighted cell, then highlights cell index of the first page's grid
     * only. index is a child position in that grid.
     */
    public void ShowBox(int index) {

        if (flagBox != null) {
            flagBox.setVisibility(INVISIBLE);
        }

        if (lists.size() > 0) {
            GridView gv = (GridView) lists.get(0).findViewById(R.id.myGridView);
            ImageView imageBg = (ImageView) gv.getChildAt(index).findViewById(R.id.ivGiftBg);

            if (imageBg != null) {
                imageBg.setVisibility(VISIBLE);
                flagBox = imageBg;
            }
        }
    }

    /**
     * Returns 0 for any position at or past the end of the list.
     */
    public int getId(int id) {

        int giftId = 0;

        if (id < infoList.size()) {
            GiftInfo info = infoList.get(id);
            giftId = info.giftId;
        }
        return giftId;
    }

    /**
     * Removes the child views of every page so their images are no longer attached.
     */
    public void releaseImage() {

        if (lists.size() > 0) {
            int size = lists.size();

            for (int i = 0; i < size; i++) {
                ViewGroup view = (ViewGroup) lists.get(i);
                view.removeAllViews();
            }
        }
        System.gc();
    }

}
