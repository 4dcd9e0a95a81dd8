/*
 * A pager of VIP level pages with a row of tab images under it. InitViewPager first calls initView
 * to build count tabs, then sizes the pager, creates one VipView per VipInfo from VipData, sets
 * the adapter, and opens the page for the level of the user's last VIP record, or the last page if
 * there is none. Swipes and tab taps both end in setcurrentPoint. That method re-enables the tab
 * at currentIndex, disables the selected one and tells VipControl.instance, so currentIndex is
 * shared state that must still hold the previous page when it runs. updateVipPager resets each
 * page that has been built.
 */
package com.wellavio.texaspoker.moudle.window;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.VipPageAdapter;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.info.UserVipInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.moudle.CustomImage;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.window.vipmall.VipControl;
import com.wellavio.texaspoker.window.vipmall.VipView;

import java.util.ArrayList;
import java.util.List;

public class VipPageView extends LinearLayout {

	/**
	 * One image per tab; the disabled image marks the selected page.
	 */
	private CustomImage[] buttons;
    public int currentIndex;
    public List<VipView> lists=new ArrayList<VipView>();
    private VipPageAdapter pageAdapter;
    public ViewPager viewPager;
    /**
     * Fixed tab count. setcurrentPoint ignores positions outside 0..count-1 even if VipData
     * supplies more pages.
     */
    private int count=3;
    public Context context;
    public VipPageView(Context context) {
        super(context);
        this.context=context;
         LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);
    }

    public VipPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
         LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);
    }
    public void initView(){
        LinearLayout llPage = (LinearLayout) findViewById(R.id.llPage);
        llPage.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = this.getResources().getDimensionPixelSize(R.dimen.y131);
        params.height = this.getResources().getDimensionPixelSize(R.dimen.y78);
        buttons = new CustomImage[count];
        for (int i = 0; i < count; i++) {
            CustomImage image = new CustomImage(context);
            // Each tab's two drawables are found by name: i=0 uses text_v1_n and text_v1. They are
            // passed as a pair to setAttribute.
            int pId=context.getResources().getIdentifier("text_v" + (i + 1) + "_n", 
            		"drawable", context.getPackageName());
            int nId = context.getResources().getIdentifier("text_v" + (i + 1), 
            		"drawable", context.getPackageName());

            image.setAttribute(pId, nId);
            image.setClickable(true);
            image.setTag(i);
            image.setEnabled(true);
            
            image.setLayoutParams(params);
            image.setOnClickListener(new OnClickPointListener(i));
            llPage.addView(image);
            buttons[i] = image;
        }
        // buttons.length always equals count, so currentIndex goes back to 0 whenever count is
        // above zero.
        if(buttons.length!=0){
        	currentIndex=0;
        }
    }

    /**
     * Resets only pages built by InitViewPager; with an empty list it does nothing.
     */
    public void updateVipPager() {
        for (int i = 0; i < lists.size(); i++) {
            VipView vipView=lists.get(i);
            vipView.reset();
        }
    }


    public void InitViewPager() {
        initView();
        viewPager=(ViewPager) findViewById(R.id.vpageList);
        int width=this.getResources().getDimensionPixelSize(R.dimen.y1670);
        int height=this.getResources().getDimensionPixelSize(R.dimen.y720);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        viewPager.setLayoutParams(params);
        // Cleared so that calling this again replaces the pages instead of adding more.
        lists.clear();
        ArrayList<VipInfo> list = VipData.getInstance().getList();
        for (int i = 0; i < list.size(); i++) {
        	VipView vipView=new VipView(context);
        	// The layout is picked by position: the first VipInfo uses view_vip_item1, the second
        	// view_vip_item2, and so on.
        	int layoutId=context.getResources().getIdentifier("view_vip_item"+(i + 1), "layout", context.getPackageName());
        	vipView.init(layoutId,list.get(i));
			lists.add(vipView);
        }
        if (lists.size() > 0) {
            pageAdapter = new VipPageAdapter(lists);
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(new OnPageChangeListener());
            ArrayList<UserVipInfo> userVipList = VipData.getInstance().getUserVipList();
            int count = userVipList.size();
            if(count > 0){// 有VIP记录，显示最后一条记录的VIP等级
                // vipLevel counts from 1 and page indexes from 0, and only the list's last entry
                // is used; a last record with vipLevel 2 opens page 1.
                currentIndex = userVipList.get(count - 1).vipLevel - 1;
            } else {// 无VIP记录，显示最后一页
    			// With no records, 3 pages open at index 2.
    			currentIndex =lists.size()-1;
            }
            viewPager.setCurrentItem(currentIndex);
            // Applies the tab highlight directly. currentIndex already holds the target here, so
            // setcurrentPoint re-enables that tab and then disables it, leaving only that tab
            // disabled.
            setcurrentPoint(currentIndex);
        } else {
            // With no pages the pager still gets an empty adapter, no tab is disabled and
            // currentIndex stays 0.
            pageAdapter = new VipPageAdapter(lists);
            viewPager.setAdapter(pageAdapter);
        }
    }


    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            // Called before currentIndex is updated, so setcurrentPoint still sees the old page
            // and can re-enable its tab.
            setcurrentPoint(position);
            currentIndex = position;
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
    
    private void setcurrentPoint(int position) {
        // Out-of-range positions change neither the tabs nor VipControl.
        if (position < 0 || position > count - 1 ) {
            return;
        }
            if (currentIndex >= 0 && currentIndex < buttons.length) {
                buttons[currentIndex].setEnabled(true);
            }
            buttons[position].setEnabled(false);
            // Passes the selected page to the shared VipControl instance.
            VipControl.instance.resetBtn(position);
    }


    public class OnClickPointListener implements OnClickListener {
        private int index = 0;
        public OnClickPointListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            SoundAndDisplaySettings.getInstance().playSound(5);
            // Only moves the pager. The tab highlight follows through onPageSelected when the page
            // actually changes.
            viewPager.setCurrentItem(index);
        }
    }
}
