/*
 * Shows a paged list of card records from the CardRecordData singleton, using five fixed item
 * slots filled from its current record list. The constructor wires up the page buttons and slot
 * taps, reads the page count once, then renders. updateUI redraws every slot from the shared
 * record list, and it is public so it can be run again. Page buttons request another page of five
 * records and move curPage at once. Item taps open a details window by slot index, so slot order
 * must match list order.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardRecordData;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.info.CardRecordInfo;
import com.wellavio.texaspoker.info.PlayerInfo;
import com.wellavio.texaspoker.moudle.CardImage;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.StringUtils;

import java.util.ArrayList;

public class HistoryWindow extends WindowBase {
    /**
     * Slot view ids in display order. A slot's position in this array is both its tag and its
     * index into the record list, so reordering them changes which record each slot shows and
     * opens.
     */
    private int []itemList= {
            R.id.item1,
            R.id.item2,
            R.id.item3,
            R.id.item4,
            R.id.item5
    };
    /**
     * curPage counts from 1 and only the page buttons change it. totalPage is read once in the
     * constructor, so a later change in the page count is not seen by this window.
     */
    int curPage=1,totalPage=1;
    TextView curpageTxt;
    public HistoryWindow(Activity context) {
        super(context, R.layout.window_history,true);
        setTitleImg(R.id.ivWindowTitle,R.drawable.card_icon);
        setTitle(R.id.stvTitle,R.string.com_pop_record_title);
        CustomButton leftBtn= (CustomButton)parentView.findViewById(R.id.leftBtn);
        CustomButton rightBtn= (CustomButton)parentView.findViewById(R.id.rightBtn);
        leftBtn.setOnClickListener(new OnBtnClick());
        rightBtn.setOnClickListener(new OnBtnClick());
        // Each slot is tagged with its Integer index so the shared OnItemClick listener can map a
        // tap back to a position in recordList.
        int count=itemList.length;
        for (int i=0;i<count;i++){
            FrameLayout ivItem=(FrameLayout)parentView.findViewById(itemList[i]);
            ivItem.setTag(Integer.valueOf(i));
            ivItem.setOnClickListener(new OnItemClick());
        }
        curpageTxt=(TextView)parentView.findViewById(R.id.curPage);
        totalPage= CardRecordData.getInstance().totalPage();
        updateUI();
    }
    public void updateUI(){
        stopLoading();
        final TextView showNum=(TextView)parentView.findViewById(R.id.showNum);
        // The shown count is the fixed value 20 passed into the format string, not the number of
        // loaded records.
        showNum.setText(activity.getString(R.string.com_fun_record_text13,Integer.valueOf(20)));
        int count=itemList.length;
        ArrayList<CardRecordInfo> recordList= CardRecordData.getInstance().getRecordList();
        int dataLen=recordList.size();
        // With no records the message replaces the whole list, and the slot views are not touched.
        if (dataLen<1){
            TextView tvMsg=(TextView)parentView.findViewById(R.id.tvMsg);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.com_fun_record_text25);
            LinearLayout contentList=(LinearLayout)parentView.findViewById(R.id.contentList);
            contentList.setVisibility(View.GONE);
        }else {
            curpageTxt.setText(CardRecordData.getInstance().getCurPage());
            for (int i=0;i<count;i++){
                FrameLayout ivItem=(FrameLayout)parentView.findViewById(itemList[i]);
                // A slot id with no view is skipped and the loop carries on with the next slot.
                if (ivItem==null)continue;
                // Slots past the end of the list are hidden with INVISIBLE so the layout keeps its
                // height. For example, three records leave slots 3 and 4 blank.
                if (dataLen>i) {
                    CardRecordInfo info=recordList.get(i);
                    ivItem.setVisibility(View.VISIBLE);
                    TextView itemTag=(TextView)ivItem.findViewById(R.id.itemTag);
                    FrameLayout itemShow=(FrameLayout)ivItem.findViewById(R.id.itemShow);
                    // GameResult 3 shows only the tag view and skips the card, room and result
                    // fields, so those views keep whatever they last showed.
                    if (info.GameResult==3){
                        itemTag.setVisibility(View.VISIBLE);
                        itemShow.setVisibility(View.INVISIBLE);
                        continue;
                    }
                    itemTag.setVisibility(View.INVISIBLE);
                    itemShow.setVisibility(View.VISIBLE);
                    CardImage cardImage= (CardImage) ivItem.findViewById(R.id.ivCard1);
                    String num;
                    // A null cardNum or an entry of "0" leaves the card image as it was; only an
                    // entry other than "0" is drawn.
                    if (info.cardNum!=null) num=info.cardNum[0];
                    else num="0";
                    if (!num.equals("0")){
                        cardImage.SetCard(num);
                    }
                    cardImage= (CardImage) ivItem.findViewById(R.id.ivCard2);

                    if (info.cardNum!=null) num=info.cardNum[1];
                    else num="0";
                    if (!num.equals("0")){
                        cardImage.SetCard(num);
                    }
                    TextView title=(TextView)ivItem.findViewById(R.id.item_title);
                    title.setText(activity.getString(R.string.com_fun_record_text1, info.Roundcount));
                    TextView time=(TextView)ivItem.findViewById(R.id.time_txt);
                    time.setText(DateUtil.getGapTime((info.timeInterval)));
                    TextView room=(TextView)ivItem.findViewById(R.id.room_txt);
                    String roomStr;
                    // A roomId above 4 gets the VIP label, colour and host name. A roomId of 4 or
                    // below names the dealer looked up by girlId. Both names pass through
                    // StringUtils.getSubString.
                    if (info.roomId>4){
                        roomStr=activity.getString(R.string.com_fun_record_text8)+"\n";
                        roomStr+=activity.getString(R.string.com_fun_record_text9)+"："+StringUtils.getSubString(info.hostroom);
                        room.setTextColor(activity.getResources().getColor(R.color.history_vip));
                    }else {
                        roomStr=activity.getString(R.string.com_fun_record_text6)+"\n";
                        roomStr+=activity.getString(R.string.com_fun_record_text7)+"："+StringUtils.getSubString(DealerData.getInstance().getDealerName(info.girlId));
                        room.setTextColor(activity.getResources().getColor(R.color.history_common));
                    }
                    room.setText(roomStr);

                    LinearLayout bjTag=(LinearLayout) ivItem.findViewById(R.id.bj_tag);
                    // The bonus/jackpot row hides when both values are zero or less. Otherwise
                    // each icon shows for a positive value, and the joining icon shows only when
                    // both are positive. For example, bonus 5 and jackpot 0 shows just the bonus
                    // icon.
                    if (info.bonus<=0&&info.jackpot<=0) bjTag.setVisibility(View.INVISIBLE);
                    else{
                        bjTag.setVisibility(View.VISIBLE);
                        ImageView bTag= (ImageView) ivItem.findViewById(R.id.b_tag);
                        ImageView jTag= (ImageView) ivItem.findViewById(R.id.j_tag);
                        ImageView andTag= (ImageView) ivItem.findViewById(R.id.and_tag);
                        bTag.setVisibility(info.bonus<=0? View.GONE:View.VISIBLE);
                        jTag.setVisibility(info.jackpot<=0?View.GONE:View.VISIBLE);
                        andTag.setVisibility((info.bonus<=0||info.jackpot<=0)? View.GONE:View.VISIBLE);
                    }
                    TextView resultNum=(TextView)ivItem.findViewById(R.id.result_number);
                    LinearLayout resultImg=(LinearLayout)ivItem.findViewById(R.id.result_img);
                    LinearLayout resultImg1=(LinearLayout)ivItem.findViewById(R.id.result_img1);
                    LinearLayout resultImg2=(LinearLayout)ivItem.findViewById(R.id.result_img2);
                    NumView numB=(NumView)ivItem.findViewById(R.id.result_num_b);
                    NumView numJ=(NumView)ivItem.findViewById(R.id.result_num_j);
                    // Digit size is set before setValue so the bonus and jackpot numbers draw at
                    // the y30 by y36 dimensions.
                    final int mWidth = this.activity.getResources().getDimensionPixelSize(R.dimen.y30);
                    final int mHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.y36);
                    numB.updateNumSize(mWidth, mHeight);
                    numJ.updateNumSize(mWidth, mHeight);
                    // GameResult 0 and 1 show the addUp total in two HTML colours, with the label
                    // chosen by result. -1 and 2 show only a label in the fail colour and hide the
                    // reward images. Any other value leaves these views untouched.
                    if (info.GameResult==0||info.GameResult==1) {
                        int str=info.GameResult==0?R.string.com_fun_record_text12:R.string.com_fun_record_text10;
                        roomStr=(activity.getString(str));
                        resultNum.setText(Html.fromHtml("<font color='#FEA046'>"+roomStr+":</font>"+"<font color='#FFEAB7'>"+info.addUp+"</font>"));
                        resultImg.setVisibility(View.VISIBLE);
                        resultImg1.setVisibility(info.bonusRewardType<=0?View.GONE:View.VISIBLE);

                        resultImg2.setVisibility(info.jackpotRewardType<=0?View.GONE:View.VISIBLE);
                        // The negative spacing overlaps neighbouring digits by the y8 dimension.
                        int spering=-activity.getResources().getDimensionPixelSize(R.dimen.y8);
                        numB.setValue(info.bonusRewardType,"h_num_",true,spering);
                        numJ.setValue(info.jackpotRewardType,"h_num_",true,spering);

                    }else if (info.GameResult==-1||info.GameResult==2){

                        roomStr=(activity.getString(info.GameResult==-1?R.string.com_fun_record_text16:R.string.com_fun_record_text11));
                        resultNum.setText(roomStr);
                        resultNum.setTextColor(activity.getResources().getColor(R.color.history_result_fail));
                        resultImg.setVisibility(View.GONE);
                    }

                }else{
                    ivItem.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
    /**
     * 翻页
     */
    class OnBtnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // A button tagged 1 goes back one page and any other tag goes forward. For example, on
            // page 1 going back clamps to 1, which equals curPage, so the method returns without a
            // request.
            int goPage=Integer.parseInt(String.valueOf(v.getTag()))==1?curPage-1:curPage+1;
            if (goPage<=0)goPage=1;
            if (goPage==curPage||goPage>totalPage)return;
            // Requests page goPage with five records per page, matching the five slots. curPage
            // advances right away rather than waiting for a reply.
            CardRecordData.getInstance().getData(PlayerInfo.getInstance().accountId, goPage, 5);
            curPage=goPage;
        }
    }
    class OnItemClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The slot tag set in the constructor gives the record index within the current page.
            int index=Integer.parseInt(String.valueOf(v.getTag()));
            ArrayList<CardRecordInfo> recordList= CardRecordData.getInstance().getRecordList();
            // The sound plays on every tap, even when the slot is empty or no window opens.
            SoundAndDisplaySettings.getInstance().playSound(5);
            // Empty slots and GameResult 3 records open nothing, matching how updateUI draws them.
            // The details window gets the index within the current page.
            if (recordList.size()>index){
                if (recordList.get(index).GameResult!=3){
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.RECORDDETAILS,index);
                }
            }
        }
    }
}
