/*
 * Shows VIP pages in a VipPageView inside a VipMallDialog, with previous and next buttons. getData
 * resets count and issues up to three requests (VIP list, the user's VIP info and a one-time VIP
 * condition check), counting each cached one as already received; every reply handler adds one and
 * calls updateUI, which ends loading and builds the pager once count reaches 3. The static
 * instance points to the most recently constructed control. resetBtn takes a page index and
 * enables the buttons within the first to last range.
 */
package com.wellavio.texaspoker.window.vipmall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.UserVipInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.window.VipPageView;

import java.util.ArrayList;

public class VipControl extends RelativeLayout {

    VipPageView vipPageView;
    CustomButton btnPre, btnNext;

    VipMallDialog window;
    Context context;
    /**
     * Set once the condition check has replied; later getData calls skip that request.
     */
    boolean isRequest=false;

    ArrayList<UserVipInfo> userVipInfos;

    /**
     * The buttons keep pageIndex between first and last, which are fixed at 0 and 2.
     */
    private int pageIndex;
    /**
     * Replies, or cached results, gathered since the last getData; 3 means all are present.
     */
    private int count;
    private int first=0;
    private int last=2;

    /**
     * Overwritten by each init, so it refers to the most recently constructed control.
     */
    public static  VipControl instance;

    Handler validateVipHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            count++;
            isRequest=true;
            updateUI();
        }

    };

    /**
     * Used only by refresh; it leaves count alone and updates the existing pager.
     */
    Handler updateVipHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            vipPageView.updateVipPager();

        }

    };


    Handler userVipHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            count++;

            userVipInfos=VipData.getInstance().getUserVipList();

            updateUI();
        }

    };

    Handler dataHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            count++;

            list=VipData.getInstance().getList();

            updateUI();
        }

    };

    ArrayList<VipInfo> list;

    public VipControl(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public VipControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    void init() {
        instance=this;
        LayoutInflater.from(context).inflate(R.layout.view_vip, this, true);

        vipPageView= (VipPageView) findViewById(R.id.vipPage);

        btnPre= (CustomButton) findViewById(R.id.btnPre);
        btnNext= (CustomButton) findViewById(R.id.btnNext);

        btnPre.setEnabled(false);
        btnNext.setEnabled(false);

        btnPre.setOnClickListener(new OnClick());
        btnNext.setOnClickListener(new OnClick());

    }

    /**
     * Example: list cached, user info missing and check already done gives count 2, so loading
     * stays until userVipHandler raises it to 3.
     */
    public void getData(final VipMallDialog window) {

        this.window=window;
        window.startLoading();

        count=0;

        if (list == null || list.size() < 1) {
            VipData.getInstance().getData(dataHandler);
        }
        else {
            count++;
            // A cached list rebuilds the pager at once, before the other results are confirmed.
            vipPageView.InitViewPager();
        }

        if (userVipInfos == null || userVipInfos.size() < 1) {
            VipData.getInstance().GetUserVipInfo(userVipHandler);
        }
        else {
            count++;
        }

        if(!isRequest)
        {
            VipData.getInstance().ValidateVipCondition(validateVipHandler,QPlayer.getInstance().accountId,1);
        }
        else {
            count++;
        }

        // Covers the case where all three results were already cached and no reply will call
        // updateUI.
        updateUI();

    }

    public void refresh(){
        VipData.getInstance().GetUserVipInfo(updateVipHandler);
    }

    public void updateUI(){

        // Any reply arriving after count reaches 3 rebuilds the pager again.
        if(count>=3) {
            window.stopLoading();
            vipPageView.InitViewPager();
        }

    }

    /**
     * Example: index 0 disables previous, 2 disables next, and 1 enables both.
     */
    public void resetBtn(int index) {

        pageIndex=index;

        if(pageIndex==first) {
            btnPre.setEnabled(false);
        }
        else {
            btnPre.setEnabled(true);
        }

        if(pageIndex==last) {
            btnNext.setEnabled(false);
        }
        else {
            btnNext.setEnabled(true);
        }
    }

    class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnPre:

                    // Clamped at the bounds, so setCurrentItem gets the same page again when
                    // already at first or last.
                    if(pageIndex>first)
                    {
                        pageIndex--;
                    }

                    vipPageView.viewPager.setCurrentItem(pageIndex);

                    break;
                case R.id.btnNext:

                    if(pageIndex<last)
                    {
                        pageIndex++;
                    }

                    vipPageView.viewPager.setCurrentItem(pageIndex);

                    break;

                default:
                    break;
            }

        }

    }

}
