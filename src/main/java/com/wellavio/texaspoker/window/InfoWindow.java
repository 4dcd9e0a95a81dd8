/*
 * Shows a player profile: balances, id, name, head image, level progress, four stat rows, a VIP
 * badge, and either a best-hand card row or a max win-round number. The constructor reads an
 * optional user id and flag from its varargs, picks the game type from the scene or the tabs, and
 * asks PlayerData for data; switching tabs asks again for the new type. updateUserData renders
 * everything from the PlayerInfo singleton and is public so it can be run again; crtType decides
 * which of the two record layouts it shows. Photo and rename buttons are shown only when
 * PlayerInfo's account matches the local QPlayer.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardRecordData;
import com.wellavio.texaspoker.data.GameTypeData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.data.PlayerData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.PlayerInfo;
import com.wellavio.texaspoker.moudle.CardImage;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

public class InfoWindow extends WindowBase{

    CustomButton btCardRecord;
    LinearLayout llList;
    LinearLayout llCardList;
    LinearLayout llWinRound;
    NumView nvWinRound;
    RelativeLayout rlCardRecord;
    /**
     * Game type used both for the data request and for the layout: 4 shows the win-round number,
     * anything else shows the card list. It starts at 0, but every constructor path sets it to 1
     * or 4.
     */
    int crtType=0;
    boolean isOpen=false;
    public InfoWindow(final Activity context,final Object... value) {
        super(context, R.layout.window_info,true);

        int user_Id= QPlayer.getInstance().accountId;
        // value[0] replaces the local account id only when it is an Integer. value[1] goes through
        // Boolean.parseBoolean on its text, so anything but "true", in any case, becomes false.
        if (value.length>0&&(value[0] instanceof Integer)) user_Id=(int)value[0];
        if (value.length>1) isOpen=Boolean.parseBoolean(value[1].toString());
        else isOpen=false;
        ((ImageView)parentView.findViewById(R.id.ivWindowTitle)).setBackgroundResource(R.drawable.player);
        ((TextView)parentView.findViewById(R.id.stvTitle)).setText(R.string.com_fun_roleinfo_title);
        llCardList=(LinearLayout)parentView.findViewById(R.id.llCardList);
        llWinRound=(LinearLayout)parentView.findViewById(R.id.llWinRound);
        nvWinRound=(NumView)parentView.findViewById(R.id.nvWinRound);
        rlCardRecord=(RelativeLayout)parentView.findViewById(R.id.rlCardRecord);
        btCardRecord=(CustomButton)parentView.findViewById(R.id.btCardRecord);
        llList = (LinearLayout) parentView
                .findViewById(R.id.llList);
        ImageView imageView= (ImageView) parentView.findViewById(R.id.imageView);
        // The icon opens the level window only when levels are enabled in QConfig; otherwise it
        // gets no listener.
        if (QConfig.getInstance().mLevel) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.LEVEL);
                }
            });
        }
        RadioGroup rgSelect = (RadioGroup) parentView.findViewById(R.id.rgSelectGame);
        CustomRadio tab0 = (CustomRadio) parentView.findViewById(R.id.tab0);
        CustomRadio tab1 = (CustomRadio) parentView.findViewById(R.id.tab1);
        // When mShowTabs is 1, the tab labels come from game types 1 and 4, and an empty name for
        // type 4 hides the second tab.
        if (QConfig.getInstance().mShowTabs==1) {
            tab0.setText(GameTypeData.getInstance().getNameById(1));
            String showName=GameTypeData.getInstance().getNameById(4);
            if (!showName.equals("")) tab1.setText(showName);
            else tab1.setVisibility(View.GONE);
        }
        // Inside a game, the tab matching the scene's game type is preselected. In the lobby
        // crtType is set to 1 and no tab is checked here.
        if (!ActivityUtil.isInLobby()){
            if(QScene.getInstance().gameType== 4){
                tab1.setChecked(true);
                crtType=4;
            }else{
                tab0.setChecked(true);
                crtType=1;
            }
        }else crtType=1;
        // isOpen is passed only on this first request; tab switches use the two-argument getData.
        PlayerData.getInstance().getData(user_Id, crtType,isOpen);
        final int finalUserId=user_Id;
        rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) parentView
                        .findViewById(group.getCheckedRadioButtonId());
                // Each radio button's tag holds its game type number. Checking the type already
                // shown sends no request.
                int type=Integer.parseInt(radioButton.getTag().toString());
                if (type!=crtType){
                    crtType=type;
                    PlayerData.getInstance().getData(finalUserId, crtType);
                }
            }
        });
        // Renders from whatever PlayerInfo holds at this point.
        updateUserData();

    }
    public void updateUserData(){
        PlayerInfo playerInfo= PlayerInfo.getInstance();
        QPlayer mPlayer= QPlayer.getInstance();
        String daimond= NumberUtils.getGapNumAll(playerInfo.pinkMoney);
        String chip=NumberUtils.getGapNumAll(playerInfo.money);
        setText(R.id.tvDaimond,daimond);
        setText(R.id.tvChip,chip);
        String accountIdEncrypt=activity.getString(R.string.com_fun_roleinfo_text7) + playerInfo.accountIdEncrypt;
        setText(R.id.tvUserId,accountIdEncrypt);
        setText(R.id.tvUserName,playerInfo.name);
        setHead(playerInfo.headUrl);
        ProgressBar progress = (ProgressBar) parentView.findViewById(R.id.pbExp);
        setText(R.id.tvLevel,String.valueOf(mPlayer.level));
        // Progress is set only when levels are enabled and the bar exists. getExp for the current
        // level gives the target that getExpProgress measures against.
        if (QConfig.getInstance().mLevel) {
            if (progress != null) {
                int nextExp = LevelRewardData.getInstance().getExp(mPlayer.level);
                int pro = QPlayer.getInstance().getExpProgress(mPlayer.exp, nextExp);
                progress.setProgress(pro);
            }
        }
        // The stat rows are cleared first so a rerun of this method does not stack duplicate rows;
        // new rows are appended in call order.
        llList.removeAllViews();
        setRecordInfo(R.drawable.week,R.string.com_fun_roleinfo_text1, NumberUtils.getGapNumAll(playerInfo.profit));
        setRecordInfo(R.drawable.day,R.string.com_fun_roleinfo_text2,NumberUtils.getGapNumAll(playerInfo.board));
        setRecordInfo(R.drawable.write,R.string.com_fun_roleinfo_text3,NumberUtils.getGapNumAll(playerInfo.total));
        setRecordInfo(R.drawable.percent,R.string.com_fun_roleinfo_text4,playerInfo.winrate);
        ImageView ivVipBg=(ImageView)parentView.findViewById(R.id.ivVipBg);
        // All three image slots are cleared so an earlier badge cannot remain when no new one is
        // found.
        ivVipBg.setImageBitmap(null);
        ivVipBg.setBackgroundResource(0);
        ivVipBg.setImageResource(0);
        // The badge drawable is looked up by name from vipLevel; for example, level 3 looks for
        // pic_vip_3. A missing drawable gives 0 and leaves the badge blank. With VIP off or a
        // level of 0, pic_vip_0 is used.
        if (QConfig.getInstance().mVIP&&playerInfo.vipLevel>0) {
            int iconId=activity.getResources().getIdentifier("pic_vip_" + playerInfo.vipLevel, "drawable", activity.getPackageName());
            if (iconId>0) ivVipBg.setBackgroundResource(iconId);
        }else{
            int iconId=activity.getResources().getIdentifier("pic_vip_0", "drawable", activity.getPackageName());
            ivVipBg.setBackgroundResource(iconId);
        }
        // Type 4 hides the card record views and shows maxWinRound as large digits with
        // overlapping spacing.
        if(crtType==4){
            rlCardRecord.setVisibility(View.GONE);
            llCardList.setVisibility(View.GONE);
            llWinRound.setVisibility(View.VISIBLE);
            final int mWidth = this.activity.getResources().getDimensionPixelSize(R.dimen.y88);
            final int mHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.y108);
            nvWinRound.updateNumSize(mWidth, mHeight);
            int spering=-activity.getResources().getDimensionPixelSize(R.dimen.y8);
            nvWinRound.setValue(playerInfo.maxWinRound,"text_num_",false,spering);
        }else{
            rlCardRecord.setVisibility(View.VISIBLE);
            llCardList.setVisibility(View.VISIBLE);
            llWinRound.setVisibility(View.GONE);
            // The card row is rebuilt from scratch on each render, and the record button gets a
            // new listener each time.
            llCardList.removeAllViews();
            btCardRecord.setOnClickListener(new OnClick());
            int count= playerInfo.mMaxCard.size();
            int spering=activity.getResources().getDimensionPixelSize(R.dimen.y10);
            // With fewer than five best cards, five blank cards are drawn and any partial list is
            // ignored. With five or more, every card is drawn and "0" entries are left blank.
            if (count<5){
                for (int i=0;i<5;i++) {
                    CardImage cardImage = new CardImage(activity);
                    cardImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y96), activity.getResources().getDimensionPixelSize(R.dimen.y117),spering);
                    llCardList.addView(cardImage);
                }
            }else{

                for (int i=0;i<count;i++) {
                    CardImage cardImage= new CardImage(activity);
                    cardImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y96), activity.getResources().getDimensionPixelSize(R.dimen.y117),spering);
                    String num = playerInfo.mMaxCard.get(i);
                    if (!num.equals("0")){
                        cardImage.SetCard(num);
                    }
                    llCardList.addView(cardImage);
                }
            }

        }
        CustomButton btPhoto = (CustomButton) parentView.findViewById(R.id.btPhoto);
        CustomButton btChangeName=(CustomButton)parentView.findViewById(R.id.btChangeName);
        // Edit buttons are considered only when the displayed profile belongs to the local player;
        // otherwise both are hidden.
        if(mPlayer.accountId == playerInfo.accountId){
            // Accounts whose userType equals the facebook store id get no photo upload button.
            int fbId=QGame.getInstance().getStoreId("facebook");
            if (QPlayer.getInstance().userType==fbId) btPhoto.setVisibility(View.INVISIBLE);
            else {
                btPhoto.setVisibility(View.VISIBLE);
                btPhoto.setOnClickListener(new OnClick());
            }
            // only guest accounts whose name still holds the guest marker may rename
            if (QPlayer.getInstance().userType==0&&QConfig.getInstance().mRename
               &&mPlayer.name.contains("\u6e38\u5ba2")){
                btChangeName.setVisibility(View.VISIBLE);
                btChangeName.setOnClickListener(new OnClick());
            }else
                btChangeName.setVisibility(View.INVISIBLE);
        }else{
            btPhoto.setVisibility(View.INVISIBLE);
            btChangeName.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Inflates one stat row with its icon, label and value and appends it to llList, so rows
     * appear in call order.
     */
    private void setRecordInfo(int iconid, int resid, String num) {
        View view=inflater.inflate(R.layout.window_info_item,null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivIcon);
        TextView textView = (TextView) view.findViewById(R.id.tvRecordName);
        TextView tvNum=(TextView) view.findViewById(R.id.tvNum);
        imageView.setBackgroundResource(iconid);
        textView.setText(resid);
        tvNum.setText(num);
        llList.addView(view);
    }
    /**
     * Builds a new Fresco controller from headPath on each call and hands it to the head view.
     */
    public void setHead(String headPath){
        SimpleDraweeView ivHeadImg = (SimpleDraweeView) parentView.findViewById(R.id.ivHeadImg);
        DraweeController controller= Fresco.newDraweeControllerBuilder().setUri(headPath).build();
        ivHeadImg.setController(controller);
    }
    void setText(int id,String text){
        TextView textView = (TextView) parentView.findViewById(id);
        textView.setText(text);
    }
    /**
     * Updates both the shown name and the PlayerInfo singleton, then hides the rename button.
     */
    public void updateName(String newName){
        TextView textView = (TextView) parentView.findViewById(R.id.tvUserName);
        textView.setText(newName);
        PlayerInfo.getInstance().name=newName;
        CustomButton btChangeName=(CustomButton)parentView.findViewById(R.id.btChangeName);
        btChangeName.setVisibility(View.INVISIBLE);
    }
    class OnClick implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btCardRecord:
                    // Requests page 1 with five records per page for PlayerInfo's account, the
                    // same page size HistoryWindow uses.
                    CardRecordData.getInstance().getData(PlayerInfo.getInstance().accountId,1, 5);
                    break;
                case R.id.btPhoto:
                    // The info window is closed before the upload window opens.
                    WindowsManager.getInstance().closeWindow(WindowsManager.WinType.INFOMATION);
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.UPLOAD);
                    break;
                case R.id.btChangeName:
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.CHANGENAME);
                    break;
            }
        }
    }
}
