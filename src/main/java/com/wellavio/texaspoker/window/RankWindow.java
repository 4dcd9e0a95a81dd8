/*
 * Shows a ranking popup that lists players or dealers in three fixed podium slots for the top
 * three and inflated rows for everyone below. The constructor reads the initial rank type, builds
 * the tab strip with updateTab and sets the column headings through setRankType. The three
 * radio-group listeners change rankType or groupTpye, clear the list and ask RankData for new
 * data. updateUI then draws RankData's list, one entry at a time through setRecordInfo. rankType
 * and groupTpye are the shared state: they choose the labels, the icons, which views are visible
 * and what is requested.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.RankInfo;
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.StringUtils;

import java.util.ArrayList;

public class RankWindow extends WindowBase {
    LinearLayout llList;
    /**
     * The three podium slots (flnumber1 to flnumber3), in rank order, so that index id - 1
     * addresses the slot for ranks 1 to 3.
     */
    ArrayList<View> viewList = new ArrayList<View>();
    ImageView ivTitle;
    TextView tvTitle;
    // 名次
    TextView titleRank;
    TextView titleName;
    TextView titleNum;
    TextView tvContext;

    RadioGroup rgSelectGroup;
    RadioGroup rgSelectGame;

    RadioGroup rgSelectTab;

    /**
     * Selects the board shown. Each value gets its own branch in updateTab, resetListTitle and
     * setRecordInfo, and the value is also sent as the request type.
     */
    int rankType;
    /**
     * Period group sent with every data request. It starts at 1 and is then taken from the tag of
     * the checked rgSelectGroup button.
     */
    int groupTpye;
    /**
     * Tab labels used when rankType is 1. Each tab's tag becomes rankType plus its index, so these
     * three tabs carry consecutive types.
     */
    int[] tabPlayerId = new int[] {
            R.string.com_fun_rank_ban_win,
            R.string.com_fun_rank_ban_tuhao,
            R.string.com_fun_rank_ban_revenue
    };
    int[] tabGrilId = new int[] {
            R.string.com_fun_rank_ban_dealer
    };
    /**
     * Filled in the constructor because the first room tab depends on gameType.
     */
    int[] tabRoomId;

    public RankWindow(Activity context, Object... params) {
        super(context, R.layout.window_rank, true);

        // The first extra argument is required and must parse as an int, or the constructor
        // throws.
        rankType = Integer.parseInt(params[0].toString());

        // set view:
        groupTpye = 1;
        llList = (LinearLayout) parentView.findViewById(R.id.llList);
        ivTitle = (ImageView) parentView.findViewById(R.id.ivWindowTitle);
        tvTitle = (TextView) parentView.findViewById(R.id.stvTitle);
        titleRank = (TextView) parentView.findViewById(R.id.titleRank);
        titleName = (TextView) parentView.findViewById(R.id.titleName);
        titleNum = (TextView) parentView.findViewById(R.id.titleNum);
        tvContext = (TextView) parentView.findViewById(R.id.tvContext);

        rgSelectGroup = (RadioGroup) parentView.findViewById(R.id.rgSelectGroup);
        rgSelectGame = (RadioGroup) parentView.findViewById(R.id.rgSelectGame);
        rgSelectTab = (RadioGroup) parentView.findViewById(R.id.rgSelect);

        FrameLayout flTabCon = (FrameLayout) parentView.findViewById(R.id.flTabCon);

        if (QPlayer.getInstance().gameType == 1) {
            tabRoomId = new int[] {
                    R.string.com_fun_rank_ban_revenue,
                    R.string.com_fun_rank_ban_contribute,
                    R.string.com_fun_rank_ban_award
            };
        } else {
            tabRoomId = new int[] {
                    R.string.com_fun_rank_ban_online,
                    R.string.com_fun_rank_ban_contribute,
                    R.string.com_fun_rank_ban_award
            };
        }

        // Collects the podium slots by building the ids flnumber1 to flnumber3 at run time. They
        // start hidden, so an empty ranking shows no podium.
        for (int i = 1; i <= 3; i++) {
            int viewId = context.getResources().getIdentifier("flnumber" + i, "id", context.getPackageName());
            View view = parentView.findViewById(viewId);
            view.setVisibility(View.INVISIBLE);
            viewList.add(view);
        }

        // Rank type 5 hides the whole game tab container. Every other type wires it to OnClickTab,
        // which rebuilds the tab strip.
        if (rankType != 5) {

            flTabCon.setVisibility(View.VISIBLE);

            rgSelectGame.getChildAt(1).setEnabled(true);
            rgSelectGame.setOnCheckedChangeListener(new OnClickTab());

        } else {
            flTabCon.setVisibility(View.GONE);
        }
        rgSelectTab.setOnCheckedChangeListener(new OnClickTabRank());
        rgSelectGroup.setOnCheckedChangeListener(new OnClickGroupTab());

        // The tab strip is built after its listener is attached, so checking the first new tab
        // goes through OnClickTabRank.
        updateTab(rankType);

        setRankType(rankType);

        // add windown close listener
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Intent mIntent = new Intent("BUTTON_RESET");
                mIntent.putExtra("type", "rank");
                TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
            }
        });
    }

    /**
     * Stores the type first because resetListTitle reads the field to pick the headings.
     */
    private void setRankType(int rankType) {

        this.rankType = rankType;
        resetListTitle();
    }

    /**
     * Rebuilds the tab strip and the title for a board. Type 1 uses the three player tabs, type 4
     * the single dealer tab, and every other type the room tabs.
     */
    public void updateTab(int rankType) {
        ((RadioButton) rgSelectGroup.getChildAt(0)).setText(R.string.com_fun_rank_ban_daily);
        ((RadioButton) rgSelectGroup.getChildAt(1)).setText(R.string.com_fun_rank_ban_weekly);

        int iconId;

        int[] tabList;
        if (rankType == 1) {
            iconId = R.drawable.ranking_2;
            tvTitle.setText(R.string.com_fun_rank_title);
            tabList = tabPlayerId;
            tvContext.setVisibility(View.VISIBLE);
        } else if (rankType == 4) {
            iconId = R.drawable.ranking_3;
            tvTitle.setText(R.string.com_fun_rank_title);
            tabList = tabGrilId;
            ((RadioButton) rgSelectGroup.getChildAt(0)).setText(R.string.com_fun_rank_ban_thisweek);
            ((RadioButton) rgSelectGroup.getChildAt(1)).setText(R.string.com_fun_rank_ban_lastweek);
            tvContext.setVisibility(View.VISIBLE);
        } else {
            iconId = R.drawable.ranking_1;

            String mTitle = activity.getResources().getString(R.string.com_fun_record_text6);
            Log.v("rankwindow", "==" + QScene.getInstance().girlId);
            // A nonzero girlId switches to the room title formatted with that name. Otherwise the
            // generic title stays.
            if (QScene.getInstance().girlId != 0) {
                mTitle = activity.getResources().getString(R.string.com_fun_rank_roomtitle, QScene.getInstance().girlName);
            }
            tvTitle.setText(mTitle);
            tabList = tabRoomId;

            // The explanation text is hidden only for type 5 in game type 1. The same rule is
            // repeated in OnClickTabRank.
            if (QPlayer.getInstance().gameType == 1) {
                if (rankType == 5) {
                    tvContext.setVisibility(View.GONE);
                } else {
                    tvContext.setVisibility(View.VISIBLE);
                }
            } else {
                tvContext.setVisibility(View.VISIBLE);
            }

        }

        ivTitle.setBackgroundResource(iconId);

        // Old tabs are dropped before the new ones are added, so the group never mixes tab sets.
        rgSelectTab.removeAllViews();

        for (int i = 0; i < tabList.length; i++) {
            CustomRadio radioBtn = new CustomRadio(activity);

            radioBtn.InitCustomRadio(R.drawable.tab_p, R.drawable.tab_n);
            radioBtn.InitText(tabList[i], activity.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
            radioBtn.InitSize(activity.getResources().getDimensionPixelSize(R.dimen.y330), activity.getResources()
                    .getDimensionPixelSize(R.dimen.y65));
            radioBtn.setButtonDrawable(android.R.color.transparent);
            rgSelectTab.addView(radioBtn);
            // The tag must be set before setChecked, because the listener reads the tag as soon as
            // the check is reported. Example: rankType 5 with the room tabs gives tags 5, 6 and 7.
            radioBtn.setTag(this.rankType + i);
            radioBtn.setChecked((i == 0) ? true : false);
        }
    }

    /**
     * Draws RankData's list only when its RANK_TYPE equals the type this window is showing.
     * Otherwise the list stays cleared. A null or empty list still stops the loading indicator.
     */
    public void updateUI() {
        clearList();
        if (rankType == RankData.RANK_TYPE) {
            ArrayList<RankInfo> list = RankData.getInstance().getList();
            int len = 0;
            if (list != null) {
                len = list.size();
            }

            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    setRecordInfo(list.get(i));
                }
            }
            stopLoading();
        }

    }

    /**
     * Picks the value heading. Example: type 1 shows games, 4 or 6 shows diamonds, and any other
     * type, such as 2, shows the default currency label.
     */
    private void resetListTitle() {
        titleRank.setText(activity.getString(R.string.com_fun_rank_text_noun));
        titleName.setText(activity.getString(R.string.com_fun_rank_text_name));
        int strId = R.string.com_text_doubi;
        if (rankType == 1) {
            strId = R.string.com_fun_rank_text_games;
        } else if (rankType == 4 || rankType == 6) {
            strId = R.string.com_text_dimond;
        }

        titleNum.setText(activity.getString(strId));
        // The period selector is hidden for types 2 and 5 and shown for all the others.
        if (rankType != 5 && rankType != 2) {
            rgSelectGroup.setVisibility(View.VISIBLE);
        } else {
            rgSelectGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ranks above 3 get a newly inflated row. Ranks 1 to 3 reuse the matching podium slot.
     * Afterwards both paths set the head image, the value text and the click action.
     */
    private void setRecordInfo(final RankInfo info) {
        View view;
        if (info.id > 3) {
            view = inflater.inflate(R.layout.window_rank_item, null);
            llList.addView(view);
            int height = parentView.getResources().getDimensionPixelSize(R.dimen.y87);
            int width = parentView.getResources().getDimensionPixelSize(R.dimen.y755);
            // The negative top margin pulls each row up by y5, so consecutive rows overlap
            // slightly.
            int topMargin = -parentView.getResources().getDimensionPixelSize(R.dimen.y5);
            android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.topMargin = topMargin;
            view.setLayoutParams(layoutParams);

            TextView tvRank = (TextView) view.findViewById(R.id.tvRecordNum);
            ImageView ivNum = (ImageView) view.findViewById(R.id.ivNum);
            tvRank.setText(info.id + "");
            TextView tvName = (TextView) view.findViewById(R.id.tvRecordName);

            // The dealer board shows the full name. Player boards shorten it through
            // StringUtils.getSubString.
            if (rankType == 4) {
                tvName.setText(info.playerName);

            } else {
                if (info.vipLevel > 0) {
                    ImageView ivHeadBox = (ImageView) view.findViewById(R.id.ivHeadBox);
                    // The frame drawable is looked up by name. Example: vipLevel 3 looks for
                    // pic_vip_3.
                    int mVipresId = activity.getResources().getIdentifier("pic_vip_" + info.vipLevel, "drawable",
                            activity.getPackageName());
                    ivHeadBox.setBackgroundResource(mVipresId);

                }
                tvName.setText(StringUtils.getSubString(info.playerName));
            }
            int res;
            // Maps the rank to a medal. Example: rank 7 falls in 6 to 8, so mRank is 4 and medal_4
            // is used. Ranks 4 and 5 get medal_3, and 9 or more get medal_5.
            if (rankType == 4) {
                int mRank = 0;
                if (info.id == 1) {
                    mRank = mRank+1;
                } else if(info.id == 2){
                    mRank = mRank+2;
                } else if(info.id>2 && info.id<=5){
                    mRank = mRank+3;
                }else if(info.id>5 && info.id <=8){
                    mRank = mRank+4;
                }else{
                    mRank = mRank+5;
                }
                ivNum.setVisibility(View.VISIBLE);
                if(info.id>2){
                    res = activity.getResources().getIdentifier("medal_" + mRank, "drawable", activity.getPackageName());
                }else{
                    res = 0;
                }
                ivNum.setBackgroundResource(res);

            } else {
                ivNum.setVisibility(View.GONE);
            }
        } else {

            // the top three use the fixed views of the layout
            view = viewList.get(info.id - 1);
            ImageView ivHeadBoxPlayer = (ImageView) view.findViewById(R.id.ivHeadBoxPlayer);
            FrameLayout flPlayerHead = (FrameLayout) view.findViewById(R.id.flPlayerHead);
            SimpleDraweeView ivHeadImgDealerView = (SimpleDraweeView) view.findViewById(R.id.ivHeadImgDealer);

            FrameLayout flheadPlayer = (FrameLayout) view.findViewById(R.id.flheadPlayer);
            view.setVisibility(View.VISIBLE);
            int res;
            // On the dealer board the player head frame and the VIP frame container are hidden.
            if (rankType == 4) {
                flheadPlayer.setVisibility(View.INVISIBLE);
                flPlayerHead.setVisibility(View.GONE);
                res = activity.getResources().getIdentifier("medal_" + info.id, "drawable", activity.getPackageName());

                if (info.vipLevel > 0) {
                }
            } else {
                flheadPlayer.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tvNum)).setVisibility(View.VISIBLE);
                // Podium slots are reused on every refresh, so the previous entry's frame is wiped
                // before a new VIP frame may be applied.
                ivHeadBoxPlayer.setImageBitmap(null);
                ivHeadBoxPlayer.setImageResource(0);
                ivHeadBoxPlayer.setBackgroundResource(0);
                if (info.vipLevel > 0) {
                    flPlayerHead.setVisibility(View.VISIBLE);
                    int mVipresId = activity.getResources().getIdentifier("pic_vip_" + info.vipLevel, "drawable",
                            activity.getPackageName());
                    ivHeadBoxPlayer.setBackgroundResource(mVipresId);

                }
            }

            ImageView ivRecordNum = (ImageView) view.findViewById(R.id.tvRecordNum);

            TextView tvNumType = (TextView) view.findViewById(R.id.tvNumType);

            // The podium unit label copies the column heading, so it follows the resetListTitle
            // choice.
            tvNumType.setText(titleNum.getText());
            StrokeTextView tvName = (StrokeTextView) view.findViewById(R.id.tvRecordName);
            if (rankType == 4) {
                tvName.setText(info.playerName);
                tvName.setBorderText(info.playerName);
            } else {
                tvName.setText(StringUtils.getSubString(info.playerName));
                tvName.setBorderText(StringUtils.getSubString(info.playerName));
            }

        }

        TextView tvNumText = (TextView) view.findViewById(R.id.tvNum);
        // Rows always load a head image. Podium slots load one only on the dealer board, into the
        // dealer head view.
        if (info.id > 3) {
            SimpleDraweeView headImg = (SimpleDraweeView) view.findViewById(R.id.ivHeadImg);

            setIcon(tvNumText, info, headImg);
        } else {
            SimpleDraweeView headImgDealer = (SimpleDraweeView) view.findViewById(R.id.ivHeadImgDealer);

            if (rankType == 4) {
                setIcon(tvNumText, info, headImgDealer);
            }
        }
        tvNumText.setText(info.num);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundAndDisplaySettings.getInstance().playSound(5);
                // Tapping plays sound 5 and opens the profile window only for player boards and
                // only when the entry has a positive uid.
                if (rankType != 4 && info.uid > 0) {
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.INFOMATION, info.uid);
                }

            }
        });
    }

    /**
     * The dealer board loads the image from the dealerHeadId path and hides the value text. Player
     * boards load headUrl and show the value.
     */
    public void setIcon(TextView tvNumText, RankInfo info, SimpleDraweeView headImg) {
        if (rankType == 4) {
            String imgUrl = ResourceUrlData.getInstance().getPath(info.dealerHeadId);
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imgUrl).build();

            headImg.setController(controller);
            tvNumText.setVisibility(View.INVISIBLE);
        } else {
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(info.headUrl).build();

            headImg.setController(controller);
            tvNumText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the podium slots and removes every inflated row, which puts the list back in its empty
     * state before a redraw or a new request.
     */
    public void clearList() {
        int count = viewList.size();
        for (int i = 0; i < count; i++) {
            viewList.get(i).setVisibility(View.INVISIBLE);
        }
        llList.removeAllViews();
    }

    /**
     * Handles the game selector. It takes the new rank type from the checked button's tag and
     * rebuilds the tab strip, whose first tab then gets checked.
     */
    class OnClickTab implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int id = group.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) group.findViewById(id);

            setRankType(Integer.parseInt(String.valueOf(rb.getTag())));
            updateTab(rankType);

        }

    }

    /**
     * Handles the tab strip. It clears the list, takes the board type from the tab's tag, updates
     * the explanation text and requests that board for the current period, scene gcid and girlId.
     */
    class OnClickTabRank implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int id = group.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) group.findViewById(id);
            clearList();
            setRankType(Integer.parseInt(String.valueOf(rb.getTag())));
            if (tvContext != null) {

                if (QPlayer.getInstance().gameType == 1) {
                    if (rankType == 5) {
                        tvContext.setVisibility(View.GONE);
                    } else {
                        tvContext.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvContext.setVisibility(View.VISIBLE);
                }

            }

            RankData.getInstance().getData(groupTpye, rankType, QScene.getInstance().gcid,
                    QScene.getInstance().girlId, 1);

        }

    }

    /**
     * Handles the period selector. It keeps the board type, takes the period from the button's tag
     * and requests the same board again.
     */
    class OnClickGroupTab implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int id = group.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) group.findViewById(id);
            clearList();
            groupTpye = Integer.parseInt(String.valueOf(rb.getTag()));
            RankData.getInstance().getData(groupTpye, rankType, QScene.getInstance().gcid,
                    QScene.getInstance().girlId, 1);

        }

    }

}
