/*
 * A three-page guide for new players: a ViewPager of NewGuideView pages with a row of dot buttons.
 * InitViewPager builds the dots through initView, creates pages from the layouts item_new_guide1
 * to item_new_guide3 and installs a NewGuideAdapter. A swipe or a dot tap reaches setcurrentPoint
 * through OnPageChangeListener. setcurrentPoint moves the enabled state between dots, passes the
 * page to NewGuideGameDialog.instance, and starts or stops the last page's animation. currentIndex
 * holds the page shown before each change.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.NewGuideAdapter;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.window.NewGuideGameDialog;

import java.util.ArrayList;
import java.util.List;

public class NewGuidePageView extends RelativeLayout {


    /**
     * Pages are kept in pager order. Index 2 is the last page, which setcurrentPoint animates.
     */
    public List<NewGuideView> lists = new ArrayList<NewGuideView>();
    // 之前页面的下标
    public int currentIndex = 0;
    // 移动点
    private CustomImage[] buttons;
    //默认页数
    private int count = 3;

    public Context context;

    private NewGuideAdapter pageAdapter;

    public ViewPager viewPager;

    public NewGuidePageView(Context context) {
        super(context);
        this.context = context;
        // The constructor only inflates. The pager and dots are set up when InitViewPager is
        // called.
        LayoutInflater.from(context).inflate(R.layout.view_page_new_guide, this, true);
    }

    public NewGuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_page_new_guide, this, true);


    }


    /**
     * 初始化页数对应的view
     */
    public void initView() {

        LinearLayout llPage = (LinearLayout) findViewById(R.id.llPage);
        // Removing the old dots first lets initView run again without doubling them.
        llPage.removeAllViews();
        // All dots share this one params object, and each is y28 square.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = getResources().getDimensionPixelSize(R.dimen.y28);
        lp.height = getResources().getDimensionPixelSize(R.dimen.y28);
        buttons = new CustomImage[count];
        for (int i = 0; i < count; i++) {
            CustomImage button = new CustomImage(context);
            // The ids are resolved by name at run time, and getIdentifier returns 0 for a name it
            // cannot find.
            int pId = context.getResources().getIdentifier("tab_point_n", "drawable", context.getPackageName());
            int nId = context.getResources().getIdentifier("tab_point_p", "drawable", context.getPackageName());
            button.setAttribute(pId, nId);
            button.setClickable(true);
            // The tag and the listener both carry the dot's page index.
            button.setTag(i);
            button.setEnabled(true);
            button.setLayoutParams(lp);
            button.setOnClickListener(new OnClickPointListener(i));
            llPage.addView(button);
            buttons[i] = button;
        }

        //设置当前页
        if (buttons.length != 0) {
            currentIndex = 0;
        }
    }

    /**
     * 初始化Pager
     */
    public void InitViewPager() {
        initView();
        viewPager = (ViewPager) findViewById(R.id.vpageList);
        // The pager size is fixed in pixels from the y1920 and y1104 dimensions.
        int x = getResources().getDimensionPixelSize(R.dimen.y1920);
        int y = getResources().getDimensionPixelSize(R.dimen.y1104);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(x, y);
        viewPager.setLayoutParams(layoutParams);
        // Clearing the list lets InitViewPager be called again without stacking pages.
        lists.clear();
        for (int i = 0; i < 3; i++) {

            NewGuideView fView = new NewGuideView(context);
            if (i == 0){
                // Each branch builds the layout name from i + 1, so i = 2 gives item_new_guide3.
                // It passes i as the type that NewGuideView.init switches on.
                int id = context.getResources().getIdentifier("item_new_guide" + (i + 1), "layout", context.getPackageName());
                fView.init(id,i);
            }else if (i==1){
                int id = context.getResources().getIdentifier("item_new_guide" + (i + 1), "layout", context.getPackageName());
                fView.init(id,i);
            }else {
                int id = context.getResources().getIdentifier("item_new_guide" + (i + 1), "layout", context.getPackageName());
                fView.init(id,i);
            }

            lists.add(fView);
        }
        if (lists.size() > 0) {
            pageAdapter = new NewGuideAdapter(lists);
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(new OnPageChangeListener());
            // setCurrentItem to the page already current does not fire onPageSelected, so the
            // first dot is marked by calling setcurrentPoint directly.
            viewPager.setCurrentItem(currentIndex);
            setcurrentPoint(currentIndex);
        } else {
            pageAdapter = new NewGuideAdapter(lists);
            viewPager.setAdapter(pageAdapter);
        }
    }

    /**
     * 选中点重新设置设置
     *
     * @param p 选中的点
     */
    private void setcurrentPoint(int p) {
        // An out-of-range p returns before the dots or the dialog are touched. For example, p = 3
        // with count 3 does nothing.
        if (p < 0 || p > count - 1) {
            return;
        }
        // This runs before onPageSelected updates currentIndex, so buttons[currentIndex] is the
        // previous dot. It is re-enabled, and the new dot is disabled.
        buttons[currentIndex].setEnabled(true);
        buttons[p].setEnabled(false);
        // NewGuideGameDialog.instance must be set whenever a page is selected.
        NewGuideGameDialog.instance.resetBtn(p);
        // On page 2, gameType 1 runs showAnim and any other gameType runs showAnimBtn. Selecting
        // any other page stops page 2's animation.
        if (p==2){
            if (QPlayer.getInstance().gameType == 1){
                NewGuideView newGuideView = pageAdapter.getPageByPosition(2);
                    newGuideView.showAnim();
            }else {
                NewGuideView newGuideView = pageAdapter.getPageByPosition(2);
                newGuideView.showAnimBtn();
            }

        }else {
            NewGuideView newGuideView = pageAdapter.getPageByPosition(2);
            newGuideView.stopAnim();
        }
    }

    /**
     * A dot tap plays sound 5 and moves the pager. The page change that follows, not this
     * listener, updates the dots.
     */
    public class OnClickPointListener implements OnClickListener {
        private int index = 0;

        public OnClickPointListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            SoundAndDisplaySettings.getInstance().playSound(5);
            viewPager.setCurrentItem(index);
        }

    }

    //ViewPager切换监听
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int Index) {
            // Order matters here: setcurrentPoint must read currentIndex as the old page before it
            // is overwritten.
            setcurrentPoint(Index);
            currentIndex = Index;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
