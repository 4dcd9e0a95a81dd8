/*
 * Shows a room's history of card results as paged grids of coloured balls with dot indicators. On
 * construction, init inflates the layout and calls Show, which sends a VolleyRequest with the game
 * type and channel. The reply reaches dataHandler, which turns the JSON array into CardResult
 * pairs and, if any exist, builds the dots (initView) and then the pages (InitViewPager). Each
 * page holds up to 48 results. The view opens on the last page, and currentIndex keeps the enabled
 * dot in step with the pager through the page listener and the dot click listeners.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.PageAdapter;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerLuckListView extends RelativeLayout {

    public Context context;
    ViewPager viewPager; //页卡内容
    public int total; //总的记录数
    public List<CardResult> infoList = new ArrayList<CardResult>();
    public List<View> lists = new ArrayList<View>();
    LinearLayout llPage;              //装点的ImageView

    /**
     * 48 matches the 12 columns by 4 rows set on each page's GridLayout.
     */
    int SHOW_COUNT = 48;//每页显示4行12列

    private int currentIndex;         //当前页卡编号
    private int count;                //总的页数
    private ImageView[] imgs;       //点
    private PageAdapter pageAdapter;
    TypedArray typeArr;
    int tabId = R.drawable.page_tab;
    int pageViewW, pageViewH;

    public DealerLuckListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        typeArr = context.obtainStyledAttributes(attrs, R.styleable.chatFaceView);
        // Indexes 4 and 5 hold dimension resource ids, which InitViewPager resolves to pixels; 0
        // means wrap content. The one-argument constructor leaves both at 0.
        pageViewW = typeArr.getResourceId(4, 0);
        pageViewH = typeArr.getResourceId(5, 0);
        typeArr.recycle();
        init();
    }

    public DealerLuckListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    void init() {
        LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);
        llPage = (LinearLayout) findViewById(R.id.llPage);
        this.viewPager = (ViewPager) this.findViewById(R.id.vpageList);
        Show();
    }

    /**
     * 清除数据,点 ,panel 列表
     */
    public void Clear() {
        imgs = null;
        infoList.clear();
        lists.clear();
        llPage.removeAllViews();
        pageAdapter = new PageAdapter(lists);
        viewPager.setAdapter(pageAdapter);
    }


    public void Show() {
        String param = "gametype=" + QScene.getInstance().gameType + "&channel=" + QScene.getInstance().gcid;
        String url = QUrlData.mapURLs.get("GetRoomCardLog");
        VolleyRequest volleyRequest = new VolleyRequest();
        // The reply comes back to dataHandler as a Message whose data bundle holds the body under
        // the key "return".
        volleyRequest.addRequset(dataHandler, url, param, 1, "00678", true);
    }

    /**初始化数据
     *
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String rt = msg.getData().getString("return");
            // The list is cleared before parsing, so an empty array or invalid JSON leaves it
            // empty or partly filled. Because no rebuild happens in those cases, the previously
            // built pages and dots stay on screen.
            infoList.clear();
            try {
                JSONArray array = new JSONArray(rt);
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject json = array.getJSONObject(i);
                    CardResult cr = new CardResult();
                    cr.result1 = QGame.getJsonInt(json, "war_game_result_round1");
                    cr.result2 = QGame.getJsonInt(json, "war_game_result_round2");
                    infoList.add(cr);
                }
                if (infoList != null && infoList.size() > 0) {
                    total = infoList.size();
                    initView();
                    InitViewPager();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };

    public void initView() {
        llPage.removeAllViews();
        // Ceiling division by the page size: 100 results give 100 / 48 = 2 with remainder 4, so
        // count = 3.
        int left = total % SHOW_COUNT;
        count = total / SHOW_COUNT;// 总页数
        if (left != 0) {
            count = total / SHOW_COUNT + 1;
        }

        // Dots are created only when there are at least two pages; otherwise imgs is not
        // reassigned.
        if (count > 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Every dot shares one LayoutParams instance sized to the y28 dimension.
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.y28); //tab的大小
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.y28);
            imgs = new ImageView[count];
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(tabId);
                imageView.setClickable(true);
                imageView.setTag(i);
                imageView.setEnabled(true);
                imageView.setLayoutParams(layoutParams);//设置大小
                imageView.setOnClickListener(new OnClickPointListener(i));
                llPage.addView(imageView);
                imgs[i] = imageView;
            }

            if (imgs.length != 0) {
                // The last page starts as current, to match setCurrentItem in InitViewPager, and
                // its dot is marked by being disabled.
                currentIndex = count - 1;
                imgs[currentIndex].setEnabled(false);
            }
        }

    }

    /**
     * 初始化pageAdapter
     */
    public void InitViewPager() {

        int w = pageViewW != 0 ? getResources().getDimensionPixelSize(pageViewW) : ViewGroup.LayoutParams.WRAP_CONTENT; //panel宽
        int h = pageViewH != 0 ? getResources().getDimensionPixelSize(pageViewH) : ViewGroup.LayoutParams.WRAP_CONTENT; //panel高

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = w;
        lp.height = h;
        viewPager.setLayoutParams(lp);

        lists.clear();
        // Relies on count having been set by initView, so initView must run first.
        for (int i = 0; i < count; i++) {
            GridLayout gridLayout = new GridLayout(context);
            gridLayout.setColumnCount(12); //每行显示的列数
            gridLayout.setRowCount(4);
            // With vertical orientation, cells fill each column of 4 from top to bottom before
            // moving to the next column.
            gridLayout.setOrientation(GridLayout.VERTICAL);
            lists.add(gridLayout);
            InitGridLayout(gridLayout, i);
        }

        if (lists.size() > 0) {
            //设置适配器
            pageAdapter = new PageAdapter(lists);
            viewPager.setAdapter(pageAdapter);
            // Opens on the last page, which holds the most recent slice of infoList.
            viewPager.setCurrentItem(lists.size() - 1);
            viewPager.setOnPageChangeListener(new OnPageChangeListener());
        } else {
            pageAdapter = new PageAdapter(lists);
            viewPager.setAdapter(pageAdapter);
        }
    }

    /**
     * 根据每页的gridlayout 初始化 img
     *
     * @param gridLayout
     * @param offset     相对页数，即第几页
     */
    public void InitGridLayout(GridLayout gridLayout, int offset) {
        // Takes the slice [offset * 48, min(offset * 48 + 48, size)); for example, page 2 of 100
        // results covers indexes 96 to 99.
        int startIndex = offset * SHOW_COUNT;
        int endIndex = startIndex + SHOW_COUNT;
        if (endIndex > infoList.size()) {
            endIndex = infoList.size();
        }

        for (int i = startIndex; i < endIndex; i++) {
            CardResult cr = infoList.get(i);
            View gridImage = LayoutInflater.from(context).inflate(R.layout.item_dealer_luck, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.y39),
                    context.getResources().getDimensionPixelSize(R.dimen.y39));
            gridImage.setLayoutParams(lp);
            gridLayout.addView(gridImage);
            ImageView ball = (ImageView) gridImage.findViewById(R.id.ivBall);
            ImageView line = (ImageView) gridImage.findViewById(R.id.ivLine);
            // A result1 of 2 is marked with the line image.
            if (cr.result1 == 2) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.INVISIBLE);
            }

            int result;

            // The colour comes from result1 unless it is 2, in which case result2 is used and a 2
            // there counts as 1. For example, (2, 0) gives a line and a red ball, and (2, 2) gives
            // a line and a blue ball.
            if (cr.result1 != 2) {
                result = cr.result1;
            } else {
                result = cr.result2;
                if (cr.result2 == 2) result = 1;
            }

            if (result == 0) { // id为0的是红色  ，1为蓝色
                ball.setBackgroundResource(R.drawable.picture_qpred);
            } else {
                ball.setBackgroundResource(R.drawable.picture_qpblue);
            }

        }
    }

    /**
     * Holds the two per-game round results read from the JSON fields war_game_result_round1 and
     * war_game_result_round2.
     */
    class CardResult {
        public int result1;
        public int result2;
    }

    /**
     * 指引页面改监听器
     *
     */
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The dots are updated before currentIndex changes, because setcurrentPoint needs the
            // old index to re-enable the previous dot.
            setcurrentPoint(arg0);
            currentIndex = arg0;

        }

    }

    /**
     * 设置当前的小圆点
     */
    private void setcurrentPoint(int postion) {
        // Positions outside 0 to count - 1, or equal to the current one, are ignored.
        if (postion < 0 || postion > count - 1 || currentIndex == postion) {
            return;
        }

        imgs[currentIndex].setEnabled(true);
        imgs[postion].setEnabled(false);
    }

    /**
     * 每个点的监听器
     *
     */
    public class OnClickPointListener implements OnClickListener {

        private int index = 0;

        public OnClickPointListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // Moving the pager fires onPageSelected, which updates the dots, so this listener does
            // not change them itself.
            viewPager.setCurrentItem(index);
        }

    }


}
