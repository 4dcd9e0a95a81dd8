/*
 * Reusable player panel that inflates a layout named by an XML attribute and fills it from the
 * QPlayer singleton: name, level, chip and diamond balances, avatar and VIP frame. Nothing
 * refreshes on its own; callers drive updates through UpdatePlayerMoney, UpdatePlayerInfos (which
 * also runs updateVipLev), updatePlayerName and GetHead. Taps on the diamond and chip frames open
 * the mall, and a tap on the avatar opens the player's information window.
 */
package com.wellavio.texaspoker.moudle.userinfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.StringUtils;

public class UserInfoView extends RelativeLayout{
	Context context;
	int layoutId;
	FrameLayout flVipPlus;
	TextView tvUserName,tvLevel,tvUserTitle,tvVipPlus;
	MagicTextView tvDaimond,tvChips;
	SimpleDraweeView ivHeadImg;
	/**
	 * When true, displayed names go through StringUtils.getSubString; set it to false to show the
	 * name unchanged.
	 */
	public boolean limitLen=true;
	FrameLayout flDaimonds, flChips;
	TypedArray typeArr;
	ImageView imageView;
	
	public UserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The layout id comes from index 0 of the userInfo styleable; the attribute must name a
		// layout, since the fallback 0 is not a resource and inflate would fail.
		typeArr = context.obtainStyledAttributes(attrs, R.styleable.userInfo);
		layoutId = typeArr.getResourceId(0, 0);
		// Recycled right after the single read, so the typeArr field must not be read again.
		typeArr.recycle();
		LayoutInflater.from(context).inflate(layoutId, this, true);

		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvDaimond = (MagicTextView) findViewById(R.id.tvDaimond);
		tvChips = (MagicTextView) findViewById(R.id.tvChip);
		ivHeadImg = (SimpleDraweeView) findViewById(R.id.ivHeadImg);

		imageView =  (ImageView) findViewById(R.id.imageView);
		
		flDaimonds = (FrameLayout) findViewById(R.id.flDaimonds);
		flChips = (FrameLayout) findViewById(R.id.flChips);

		// These three views are used without null checks, so every layout given through the
		// attribute must contain them, whereas the chip and diamond labels may be absent.
		flDaimonds.setOnClickListener(new OnClick());
		flChips.setOnClickListener(new OnClick());
		ivHeadImg.setOnClickListener(new OnClick());
		

	}

	public UserInfoView(Context context) {
		// Leaves every view field null; UpdatePlayerMoney tolerates that, but the name, info and
		// avatar updates need the inflating constructor.
		super(context);
		this.context = context;
	}

	public void UpdatePlayerMoney() {
		QPlayer player = QPlayer.getInstance();
		// Skips silently for layouts without balance labels, and unlike PlayerMoneyView it
		// rewrites both texts on every call.
		if(tvChips!= null && tvDaimond != null){
			tvChips.setText(NumberUtils.getGapNum(player.money));
			tvDaimond.setText(NumberUtils.getGapNum(player.pinkMoney));
		}
	}

	public void UpdatePlayerInfos(){
		QPlayer poker=QPlayer.getInstance();
		String playname=poker.name;
		if (limitLen) {
			playname=StringUtils.getSubString(poker.name);			
		}
		tvUserName.setText(playname);
		tvLevel.setText(String.valueOf(poker.level));
		
		// The VIP bonus row is looked up only when level display is enabled, so the layout needs
		// flVipPlus and tvVipPlus only in that case. For example, a bonus of 10 for the current
		// vipLevel shows "10%".
		if(QConfig.getInstance().mLevel){
			flVipPlus = (FrameLayout) findViewById(R.id.flVipPlus);
			tvVipPlus = (TextView) findViewById(R.id.tvVipPlus);
			flVipPlus.setVisibility(View.VISIBLE);
			VipData data = VipData.getInstance();
			int bonus = data.getExpBonus(QPlayer.getInstance().vipLevel);
			tvVipPlus.setText(String.valueOf(bonus)+"%");
		}
		updateVipLev();
	}
	
	public void updateVipLev(){
		ImageView players_bg = (ImageView) findViewById(R.id.players_bg);	
		if(QConfig.getInstance().mVIP && QPlayer.getInstance().vipLevel > 0){
			// Example: vipLevel 3 looks up the drawable "pic_vip_3"; getIdentifier returns 0 when
			// none exists, and the frame then falls back to pic_vip_0, as it does when VIP is off
			// or the level is 0.
			String resName = "pic_vip_"+QPlayer.getInstance().vipLevel;
        	int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        	if(resId > 0 && players_bg != null) {
        		players_bg.setBackgroundResource(resId);
        	}
        	else if (players_bg != null) {
        		players_bg.setBackgroundResource(R.drawable.pic_vip_0);
        	}
		}else{
			if (players_bg != null)
				players_bg.setBackgroundResource(R.drawable.pic_vip_0);
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            msg.getData();
            super.handleMessage(msg);
        }
    };

    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object msg = null;
            switch (v.getId()) {
                case R.id.flDaimonds:
                    /* open mall window */
                    if (QConfig.getInstance().mShop != 0) {
                        SoundAndDisplaySettings.getInstance().playSound(5);
                        DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 2);
                    }
                    break;

                case R.id.flChips:
                    /* open mall window */
                    if (QConfig.getInstance().mShop != 0) {
                        SoundAndDisplaySettings.getInstance().playSound(5);
                        DialogManager.getInstance().openWindow(DialogManager.WinType.MALL, 1);
                    }
                    break;

                case R.id.ivHeadImg:
                    // The avatar always responds, opening the information window for this player's
                    // own accountId.
                    SoundAndDisplaySettings.getInstance().playSound(5);
                    QPlayer me = QPlayer.getInstance();
                    msg = me.accountId;
                    DialogManager.getInstance().openWindow(DialogManager.WinType.INFOMATION, msg, false, 1);
                    break;
            }
        }
    }
	
	
    /** 获取头像*/
    public void GetHead(String url){
    	// Each call builds a new Fresco controller and replaces the previous one on ivHeadImg;
    	// Fresco must already be initialized.
    	DraweeController controller = Fresco.newDraweeControllerBuilder()
    			.setUri(url)
    			.build();

    	
    	ivHeadImg.setController(controller);
    }
    
    public void updatePlayerName(){
    	QPlayer poker=QPlayer.getInstance();
		String playname=poker.name;
		// Same truncation rule as UpdatePlayerInfos, for callers that only need the name
		// refreshed.
		if (limitLen) {
			playname=StringUtils.getSubString(QPlayer.getInstance().name);			
		}
		tvUserName.setText(playname);
    }
}
