/*
 * Shows the player's mail and system messages in a popup with two tabs (type 2 for mail, type 1
 * for messages) and lets the player read mails, claim their attached items or mark everything
 * read. Pages of entries are requested from the MailData singleton, and updateUI turns the loaded
 * list into radio-button rows. Selecting a mail fills the content pane through updateContentUI.
 * Read, claim and read-all requests each run a MailRunnable on a new thread, and all three replies
 * come back to resultHandler, which updates QPlayer, the MailData counters and the buttons. The
 * page indicator and arrows are derived from the scroll offset divided by itemH, and level-ups
 * reported in replies are replayed one level at a time by runnable.
 */
package com.wellavio.texaspoker.window;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomScrollView;
import com.wellavio.texaspoker.moudle.control.LobbyVerControl;
import com.wellavio.texaspoker.moudle.radiobtn.MailMsgRadioBtn;
import com.wellavio.texaspoker.moudle.radiobtn.MailRadioBtn;
import com.wellavio.texaspoker.runnable.MailRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MailWindow extends WindowBase {


    /**
     * Id of the mail shown in the content pane; the claim and read-all requests send it, and the
     * claim reply compares against it before relabeling the award button.
     */
    private int curId;
    int curPage;
    int totalPage;

    /**
     * 2 selects the mail tab and 1 the message tab; OnClickTabRank sets it from the checked radio
     * button's tag.
     */
    public int mailType = 2;//默认邮件
    /**
     * Index of the checked MailRadioBtn in llLeftlist; -1 means nothing is selected yet, which
     * makes updateUI auto-select the first row.
     */
    private int curInd = -1;
    /**
     * Award indicator of the mail whose claim is in flight, captured in ClickEvent and hidden by
     * resultHandler when the claim succeeds.
     */
    ImageView itemAwardTag = null;//领取的奖励图片
    LobbyVerControl lobbyVerControl;

    TextView tvPage;
    TextView tvNullTag;
    RadioGroup rgSelectTab;
    RelativeLayout rlViewContent2;

    LinearLayout llLeftlist;
    LinearLayout msglist;
    CustomScrollView scrollBar;
    CustomScrollView msgScrollBar;
    CustomButton rBtn;
    CustomButton lBtn;
    TextView stvFrom;
    TextView stvTime;
    TextView stvMsgTitle;
    TextView stvContent;

    LinearLayout llItemList;
    CustomButton btAwardBtn;
    CustomButton btReadAll;

    CustomScrollView csvContent;
    /**
     * Pixel height treated as one visible page of the list (dimension y704); every page number
     * here is a scroll offset divided by this value.
     */
    int itemH;

    /**
     * Last list taken from MailData; getInfoById and getIndById report "not found" while it is
     * null, although they search the row views rather than this list.
     */
    List<MailInfo> list;

    public MailWindow(final Activity context) {
        super(context, R.layout.window_mail, true);

        setTitleImg(R.id.ivWindowTitle, R.drawable.mail_icon);
        setTitle(R.id.stvTitle, R.string.com_fun_mail_title);

        lobbyVerControl = new LobbyVerControl(activity);

        tvPage = (TextView) parentView.findViewById(R.id.tvPage);
        tvNullTag = (TextView) parentView.findViewById(R.id.tvNullTag);
        rgSelectTab = (RadioGroup) parentView.findViewById(R.id.rgSelectTab);
        rlViewContent2 = (RelativeLayout) parentView.findViewById(R.id.rlViewContent2);
        tvPage.setText("- / -");

        llLeftlist = (LinearLayout) parentView.findViewById(R.id.contentList);
        msglist = (LinearLayout) parentView.findViewById(R.id.msgContentList);
        scrollBar = (CustomScrollView) parentView.findViewById(R.id.scrollBar);
        msgScrollBar = (CustomScrollView) parentView.findViewById(R.id.msgScrollBar);

        // Both list scroll views recompute arrows and page number when the finger is lifted.
        scrollBar.setOnTouchListener(new ScrollOnTouch());
        msgScrollBar.setOnTouchListener(new ScrollOnTouch());

        rBtn = (CustomButton) parentView.findViewById(R.id.rightBtn);
        lBtn = (CustomButton) parentView.findViewById(R.id.leftBtn);

        rBtn.setOnClickListener(new ClickBtn());
        lBtn.setOnClickListener(new ClickBtn());

        // Arrows stay hidden until data arrives; getInitPage reveals the right arrow once there is
        // more than one page.
        lBtn.setVisibility(View.INVISIBLE);
        rBtn.setVisibility(View.INVISIBLE);


        stvFrom = (TextView) parentView.findViewById(R.id.stvFrom);
        stvTime = (TextView) parentView.findViewById(R.id.stvTime);
        stvMsgTitle = (TextView) parentView.findViewById(R.id.stvMsgTitle);
        stvContent = (TextView) parentView.findViewById(R.id.stvContent);

        llItemList = (LinearLayout) parentView.findViewById(R.id.llItemList);
        btAwardBtn = (CustomButton) parentView.findViewById(R.id.btAwardBtn);
        btReadAll = (CustomButton) parentView.findViewById(R.id.btReadAll);
        csvContent = (CustomScrollView) parentView.findViewById(R.id.csvContent);
        btAwardBtn.setOnClickListener(new ClickEvent());
        btReadAll.setOnClickListener(new ClickEvent());

        rgSelectTab.setOnCheckedChangeListener(new OnClickTabRank());
        itemH = context.getResources().getDimensionPixelOffset(R.dimen.y704);

        // Asks for page 1 of the mail tab and shows the loading state, which updateUI ends with
        // stopLoading.
        MailData.getInstance().getData(2, 1, MailData.PAGE_NUM, true);
        startLoading();

        // On dismiss, broadcasts BUTTON_RESET tagged "mail" so a receiver can reset its lobby
        // button, asks MailData to refresh the read count, then closes the window.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {@Override
        public void onDismiss() {
            //reset button state
            Intent mIntent = new Intent("BUTTON_RESET");
            mIntent.putExtra("type", "mail");
            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
            MailData.getInstance().getReadCount();
            close();
        }
        });
    }

    @Override
    public void startLoading() {
        super.startLoading();
        // Clears the empty-list text so a stale "no mail" message does not show while loading.
        tvNullTag.setText("");
    }

    private String getInitPage() {
        int curH = scrollBar.getScrollY();

        // On the message tab the page is taken from the message list's scroll view instead.
        if (mailType == 1)
            curH = msgScrollBar.getScrollY();

        // Rounds up so any partial scroll past a page boundary counts as the next page: with itemH
        // 700, offset 0 gives 700/700 = 1 with no remainder, so page 1; offset 350 gives 1050/700
        // = 1 plus 1 for the remainder, so page 2.
        curPage = (curH + itemH) / itemH + ((curH + itemH) % itemH > 0 ? 1 : 0);
        if (curPage == 0)
            curPage = 1;
        int totalNum = MailData.getInstance().mailNum;
        // Four entries per visible page, rounded up: 9 mails give 9/4 = 2 plus 1 for the
        // remainder, so 3 pages.
        totalPage = totalNum / 4 + (totalNum % 4 > 0 ? 1 : 0);
        if (totalPage > 1)
            rBtn.setVisibility(View.VISIBLE);
        // With no mails the indicator stays "- / -" instead of "1 / 0".
        return totalPage == 0 ? "- / -" : curPage + " / " + totalPage;
    }

    private void setPage() {
        tvPage.setText(curPage + " / " + totalPage);
    }

    public void updateUI() {
        list = MailData.getInstance().getList();

        tvPage.setText(getInitPage());
        // The empty-list text is shown only when MailData reports zero mails, and is hidden again
        // below if the list has rows.
        tvNullTag.setVisibility(MailData.getInstance().mailNum == 0 ? View.VISIBLE : View.GONE);
        if (mailType == 2) {
            // Read-all is usable only while something is unread or unclaimed.
            btReadAll.setEnabled(MailData.getInstance().noRead != 0 || MailData.getInstance().noGet != 0);
            tvNullTag.setText(R.string.com_fun_mail_text_nomail);
        } else
            tvNullTag.setText(R.string.com_fun_mail_text_nomessage);
        int len = 0;
        if (list != null) {
            len = list.size();
        }
        if (len > 0) {
            tvNullTag.setVisibility(View.GONE);
            if (mailType == 2) {
                // Rows are appended, not replaced, so a later page lands under the earlier ones;
                // the tab change and read-all paths remove all rows before requesting page 1.
                for (int i = 0; i < len; i++) {
                    llLeftlist.addView(new MailRadioBtn(activity, list.get(i)));
                }
                // Only the first fill after a reset auto-selects row 0; later pages keep the
                // current selection.
                if (curInd == -1) {
                    curInd = 0;
                    MailRadioBtn curBtn = (MailRadioBtn) llLeftlist.getChildAt(curInd);
                    updateContentUI(curBtn.getInfo());
                    curBtn.setCheck(true);
                }
            } else {
                for (int i = 0; i < len; i++) {
                    msglist.addView(new MailMsgRadioBtn(activity, list.get(i)));
                }
            }
        }
        stopLoading();
    }

    public void updateContentUI(MailInfo info) {
        curId = info.id;
        // Finds the row index of this mail; if it differs from the current selection, the old row
        // is unchecked and the new index stored.
        int ind = getIndById(curId);
        if (ind != curInd) {
            ((MailRadioBtn) llLeftlist.getChildAt(curInd)).setCheck(false);
            curInd = ind;//设置当前选中ind
        }
        csvContent.setVisibility(View.VISIBLE);
        stvFrom.setText(info.getSender(1));
        stvTime.setText(info.sendTime);
        stvMsgTitle.setText(info.getTitle(1));
        // Mail content is HTML and is rendered through Html.fromHtml.
        stvContent.setText(Html.fromHtml(info.getContent()));
        // The attachment row is rebuilt from scratch for each selected mail.
        llItemList.removeAllViews();
        ArrayList<PropInfo> props = info.getProps();
        for (int i = 0; i < props.size(); i++) {
            View item = inflater.inflate(R.layout.window_mail_award_item, null);
            llItemList.addView(item);
            SimpleDraweeView ivIcon = (SimpleDraweeView) item.findViewById(R.id.ivIcon);
            int propId = props.get(i).id;
            // Prop ids below 3 use the chip icon, 3 and 4 the diamond icon and 7 the exp icon; any
            // other id gets its icon id from PropListData, resolved to a URL by ResourceUrlData
            // and loaded through Fresco.
            if (propId < 3)
                ivIcon.setImageResource(R.drawable.chips_3);
            else if (propId > 2 && propId < 5) {
                ivIcon.setImageResource(R.drawable.diamonds_3);
            } else if (propId == 7) {
                ivIcon.setImageResource(R.drawable.winner_count_exp_mob);
            } else {
                int iconId = PropListData.getInstance().getIcon(propId);
                String path = ResourceUrlData.getInstance().getPath(iconId);
                Log.v("mailwindow", path);
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
                ivIcon.setController(controller);

            }
            TextView tvCount = ((TextView) item.findViewById(R.id.tvGiftNum));
            // The attachment count is formatted by NumberUtils.getGapNum before display.
            String num = NumberUtils.getGapNum(props.get(i).num);
            tvCount.setText(num);
        }

        // The award button appears only when there are attachments; status 2 means claimed, which
        // shows the "received" label and disables it.
        btAwardBtn.setVisibility(props.size() > 0 ? View.VISIBLE : View.GONE);
        btAwardBtn.setText(info.mailStatus == 2 ? R.string.com_fun_mail_btn_havereceived : R.string.com_fun_mail_btn_receive);
        btAwardBtn.setEnabled(info.mailStatus != 2);
        // An unread mail (status 0) sends a type-0 read request whose reply reaches resultHandler;
        // the status is not changed here, so a failed read leaves it 0 and selecting the mail
        // again retries.
        if (info.mailStatus == 0) {
            MailRunnable run = new MailRunnable();
            run.type = 0;
            run.mailId = info.id;
            run.hander = resultHandler;
            new Thread(run).start();
        }
    }

    private void updateBtnState() {
        // Both arrows are shown first and then hidden again at the first and last page.
        lBtn.setVisibility(View.VISIBLE);
        rBtn.setVisibility(View.VISIBLE);
        int curH = mailType == 1 ? msgScrollBar.getScrollY() : scrollBar.getScrollY();
        int listHeight = mailType == 1 ? msglist.getMeasuredHeight() : llLeftlist.getMeasuredHeight();
        // Within one page of the top a backward server page is asked for, and within one page of
        // the bottom a forward one.
        if (curH <= itemH)
            reqNewPageList(1);
        if (curH >= listHeight - itemH)
            reqNewPageList(2);
        // The page number is recomputed only while MailData.isComp is set, and is clamped so it
        // never exceeds totalPage.
        if (MailData.getInstance().isComp) {
            curPage = (curH + itemH) / itemH + ((curH + itemH) % itemH > 0 ? 1 : 0);
            if (curPage == 0)
                curPage = 1;
            if (curPage > totalPage)
                curPage = totalPage;
            setPage();
        }

        if (curPage == 1) {
            lBtn.setVisibility(View.INVISIBLE);
        }
        if (curPage == totalPage) {
            rBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Computes the neighbouring server page from MailData.curPage (bigPage 1 is backward, 2
     * forward, floored at 1) and fetches it only when it lies after the current page and within
     * tPage; for example curPage 2 of 3 going forward fetches page 3, while at page 3 the target 4
     * is past tPage and nothing is fetched.
     */
    private void reqNewPageList(int bigPage) {
        int bcurPage = MailData.getInstance().curPage;
        int btotalPage = MailData.getInstance().tPage;

        bcurPage = bigPage == 1 ? bcurPage - 1 : bcurPage + 1;

        if (bcurPage <= 0)
            bcurPage = 1;
        if(bcurPage != MailData.getInstance().curPage){
        if (bcurPage <= btotalPage && bcurPage > MailData.getInstance().curPage) {
            MailData.getInstance().getData(MailData.TAB_TYPE, bcurPage, MailData.PAGE_NUM,false);
        }}
    }

    /**
     * Switching tabs resets scroll, arrows, both lists, the selection and the page indicator, then
     * requests page 1 of the newly chosen type.
     */
    class OnClickTabRank implements RadioGroup.OnCheckedChangeListener {

        @Override
        @TargetApi(14)
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) radioGroup.findViewById(radioButtonId);
            // The radio button tag must be an integer string ("1" or "2"), otherwise parseInt
            // throws.
            mailType = Integer.parseInt(String.valueOf(rb.getTag()));
            rlViewContent2.setVisibility(mailType == 2 ? View.VISIBLE : View.GONE);
            msgScrollBar.setVisibility(mailType == 1 ? View.VISIBLE : View.GONE);
            btReadAll.setVisibility(mailType == 2 ? View.VISIBLE : View.GONE);
            scrollBar.setScrollY(0);
            msgScrollBar.setScrollY(0);
            lBtn.setVisibility(View.INVISIBLE);
            rBtn.setVisibility(View.INVISIBLE);
            llLeftlist.removeAllViews();
            msglist.removeAllViews();
            curInd = -1;
            csvContent.setVisibility(View.INVISIBLE);
            tvPage.setText("- / -");
            startLoading();
            MailData.getInstance().getData(mailType, 1, MailData.PAGE_NUM, true);
        }
    }

    class ScrollOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the scroll view still handle the touch itself.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                updateBtnState();
            return false;
        }
    }

    class ClickBtn implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Tag 1 moves to the previous page and any other tag to the next, clamped to the range
            // 1 to totalPage.
            int id = Integer.parseInt(String.valueOf(view.getTag()));
            if (id == 1) {
                curPage = curPage - 1 == 0 ? 1 : curPage - 1;
            } else {
                curPage = curPage + 1 > totalPage ? totalPage : curPage + 1;
            }

            // Scrolls to the top of the chosen page: page 3 with itemH 700 gives offset 1400,
            // clamped to 0 and to the list's measured height.
            int curH = curPage * itemH - itemH;
            int listH = mailType == 1 ? msglist.getMeasuredHeight() : llLeftlist.getMeasuredHeight();
            if (curH < 0)
                curH = 0;
            if (curH > listH) {
                curH = listH;
            }
            if (mailType == 1)
                msgScrollBar.scrollTo(0, curH);
            else
                scrollBar.scrollTo(0, curH);
            // updateBtnState then recomputes the page from the new offset and may fetch another
            // server page.
            updateBtnState();
        }
    }


    class ClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {//邮件领取 / 全部已读
            // Clicks are ignored while MailData.isComp is unset; the clicked button is disabled
            // until the reply, and a failure reply re-enables it.
            if (MailData.getInstance().isComp) {
                ((CustomButton) v).setEnabled(false);
                MailRunnable run = new MailRunnable();
                switch (v.getId()) {
                    case R.id.btAwardBtn:
                        run.type = 1;
                        // Keeps the selected row's award indicator so the success reply can hide
                        // it.
                        int curAwardId = getIndById(curId);
                        itemAwardTag = ((MailRadioBtn) llLeftlist.getChildAt(curAwardId)).getAwardTag();
                        run.mailId = curId;
                        run.hander = resultHandler;
                        break;
                    case R.id.btReadAll:
                        // Read-all sends type 2 along with the currently shown mail id.
                        run.type = 2;
                        run.mailId = curId;
                        run.hander = resultHandler;
                        break;
                }
                new Thread(run).start();
            }
        }
    }

    //邮件响应返回Handler
    public Handler resultHandler = new Handler() {
        // Parses the JSON reply of a read (operateType 0), claim (1) or read-all (2) request and
        // updates the player, the counters and the buttons; any parsing or missing-key error is
        // caught and printed.
        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("return");
            // A reply containing neither "[" nor "{" is ignored without any UI change.
            if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    QPlayer player = QPlayer.getInstance();
                    if (json.getInt("result") == 1) {//0：错误，1：正确
                        // When QConfig.mLevel is set, exp and level come from the reply, and a
                        // level-up schedules runnable after TIME milliseconds.
                        if (QConfig.getInstance().mLevel) {
                            player.exp = json.getInt("exp");
                            player.ContinuousLevel = json.getInt("level");
                            player.isLevelUp = json.getInt("isLevelUp");
                            if (player.isLevelUp == 1) {
                                handler.postDelayed(runnable, TIME);
                            }
                        }
                        // Claims and read-all carry balances; total chips and diamonds are each
                        // stored as the bound plus the unbound amount.
                        if (json.getInt("operateType") != 0) {//阅读邮件的时候不更新筹码
                            player.bindMoney = json.getInt("bindchip");
                            player.unBindMoney = json.getInt("unbindchip");
                            player.money = player.bindMoney + player.unBindMoney;

                            player.bindPinkMoney = json.getInt("binddiamond");      //绑定钻石
                            player.unBindPinkMoney = json.getInt("unbinddiamond");  //非绑定钻石
                            player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;

                            updateMoney();   //刷新钻石，筹码 和绑定金额
                            // A successful claim decrements noGet, and also noRead if the mail was
                            // still unread, marks it claimed, and disables read-all once both
                            // counters reach zero.
                            if (json.getInt("operateType") == 1) {
                                int mailId = json.getInt("mailId");
                                MailInfo info = getInfoById(mailId);
                                if (info != null) {
                                    MailData.getInstance().noGet--;
                                    if (info.mailStatus == 0)
                                        MailData.getInstance().noRead--;
                                    info.mailStatus = 2;
                                    if (MailData.getInstance().noGet <= 0 && MailData.getInstance().noRead <= 0) {
                                        btReadAll.setEnabled(false);
                                    }
                                }
                                // Hides the award indicator captured in ClickEvent, then relabels
                                // the award button only if the claimed mail is still the one
                                // shown.
                                itemAwardTag.setVisibility(View.INVISIBLE);
                                if (curId == mailId)
                                    btAwardBtn.setText(info.mailStatus == 2 ? R.string.com_fun_mail_btn_havereceived : R.string.com_fun_mail_btn_receive);
                            } else {
                                // 全部已读
                                if (MailData.TAB_TYPE == 2) {
                                    // 清空左侧邮件列表和内容
                                    scrollBar.setScrollY(0);
                                    // Read-all clears the mail list and the content pane the same
                                    // way a tab change does, then requests page 1 of the mail tab
                                    // again.
                                    lBtn.setVisibility(View.INVISIBLE);
                                    rBtn.setVisibility(View.INVISIBLE);
                                    llLeftlist.removeAllViews();
                                    curInd = -1;
                                    csvContent.setVisibility(View.INVISIBLE);
                                    tvPage.setText("- / -");
                                    // 刷新左侧邮件列表
                                    MailData.getInstance().getData(2, 1, MailData.PAGE_NUM, true);
                                }
                            }
                        } else {
                            // A successful read only decrements noRead; the mail's status is not
                            // changed here.
                            MailData.getInstance().noRead--;
                        }
                    } else {
                        // 失败
                        if (json.getInt("operateType") == 0) {
                            // A failed read resets the mail to status 0, so it still counts as
                            // unread.
                            int mailId = json.getInt("mailId");
                            MailInfo info = getInfoById(mailId);
                            if (info != null) {
                                info.mailStatus = 0;
                            }
                        }
                        // Re-enables whichever button ClickEvent disabled for the failed request.
                        if (json.getInt("operateType") == 1)
                            btAwardBtn.setEnabled(true);
                        else if (json.getInt("operateType") == 2) {
                            btReadAll.setEnabled(true);
                        }
                        ShowDialog(0, activity.getString(R.string.com_title_prompt), activity.getString(R.string.com_pop_mail_text_get), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };


    /**
     * Delay in milliseconds between successive level-up steps.
     */
    private final static int TIME=6000;
    Handler handler = new Handler();			//用于获取升级信息
    /**
     * Each run cancels pending copies, then, while ContinuousLevel exceeds level, reschedules
     * itself, raises level by one, plays a sound, opens the level-up window and refreshes player
     * info; from level 5 to 7 that gives two popups TIME apart, and the third run finds them equal
     * and stops.
     */
    Runnable runnable = new Runnable() {		//升级信息
        @Override
        public void run() {
            try {
                handler.removeCallbacks(runnable);
                QPlayer player = QPlayer.getInstance();
                LobbyVerControl lobbyVerControl = new LobbyVerControl(activity);
                if (player.ContinuousLevel > player.level) {
                    handler.postDelayed(runnable, TIME);
                    player.level += 1;
                    SoundAndDisplaySettings.getInstance().playSound(10);
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.LEVELUP);
                    lobbyVerControl.updatePlayerInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };


    /**
     * 更新筹码
     */
    void updateMoney() {
        // Broadcasts UPDATEPLAYERMONEY so a registered receiver can refresh the displayed chips
        // and diamonds.
        Intent mIntent = new Intent("UPDATEPLAYERMONEY");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * 根据ID获取信息
     *
     * @param id
     * @return
     */
    private com.wellavio.texaspoker.info.MailInfo getInfoById(int id) {
        // Searches the mail-tab rows rather than list, so only mails already added as rows are
        // found; returns null when list is null or no row matches.
        if (list != null) {
            for (int i = 0; i < llLeftlist.getChildCount(); i++) {
                MailInfo info = ((MailRadioBtn) llLeftlist.getChildAt(i)).getInfo();
                if (info.id == id) {
                    return info;
                }
            }
        } else
            return null;
        return null;
    }

    /**
     * 根据ID获取ind
     *
     * @param id
     * @return
     */
    private int getIndById(int id) {
        // Same search as getInfoById but returns the row's child index, or -1 when list is null or
        // nothing matches.
        if (list != null) {
            for (int i = 0; i < llLeftlist.getChildCount(); i++) {
                MailRadioBtn curBtn = (MailRadioBtn) llLeftlist.getChildAt(i);
                if (curBtn.getInfo().id == id) {
                    return i;
                }
            }
        } else
            return -1;
        return -1;
    }
}
