/*
 * Drives the betting panel of a casino-war round as a RelativeLayout: it works out the allowed
 * ante range from the scene and the player's money, lets the player set a chip amount by dragging
 * a seek bar, and sends bet or surrender requests. showBet starts each round; round 1 lets the bar
 * be stretched and offers the bonus checkbox, and later rounds pin the bar at the stored progress.
 * OnTouch, once set on the bar, turns vertical finger position into progress and then into a chip
 * count through SetAnteValue, or drags the bar; dropping it on the bet area sends WarBet once. Two
 * Handlers loop prompt and flying-chip animations until show(false) or resetDesk removes their
 * callbacks, and the bet reply comes back on resultHandler.
 */
package com.wellavio.texaspoker.moudle.bet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.PromptAnim;
import com.wellavio.texaspoker.anim.surface.AnimFxSurface;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.BetTimeView;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.effect.EffectUpdateManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.Random;

import org.json.JSONObject;

/**
 * @Description:  赌场战争Bet页面控制
 */
public class CasinoAnteView extends RelativeLayout {
	/**
	 * 时间、Bonus值、Ante值
	 */
	BetTimeView betTimeView;
	MagicTextView tvBonus;
	MagicTextView tvAnte;
	MagicTextView tvWar;
	Context mContext;
	LinearLayout llAnte;
	RelativeLayout rlAnte;
	LinearLayout llBet;
	ImageView ivCheckBg;
	ImageView ivChecked;
	ImageView ivArrow;
	ImageView ivPrompt1;
	ImageView ivPrompt2;
	ImageView ivPrompt3;
	ImageView ivBetArea;
	ImageView ivBetanim;
	ImageView ivUnAnllin;
	RelativeLayout rlAntebg;
	RelativeLayout rlAnteChip;
	RelativeLayout rlSeekBar;
	SeekBar seekBar;
	SeekBar seekbarAnteSum;
	RelativeLayout rlanteAnim;
	RelativeLayout anteAllin;
	TextView tvanteChip;
	/**
	 * Chip amount last computed by SetAnteValue or clamped by updateAnteValue; OnTouch sends this
	 * value in WarBet when the bar is dropped.
	 */
	int anteChip;
	/**
	 * Refilled on each AnimtionTralat call and read later by its animation-end listener to place
	 * landed chips.
	 */
	private int top1, left1, left2, w ,h;
	int mRound;
	boolean isReset;
	CustomButton btAnte, btSurrender;
	/**
	 * Boxed flag set only by showBet; it must be set before updatePlayAnim or OnTouch reads it,
	 * since unboxing null throws.
	 */
	Boolean isStretch;
	/**
	 * Bonus checkbox state, on at start; while on, initAnte keeps 1.5 times the ante within the
	 * player's money, and round-1 bets send bonus=1.
	 */
	boolean isChecked = true;
	/**
	 * mProgress holds slider progress in 10..95 as OnTouch clamps it; num1..num6 are pixel sizes
	 * used as from/to offsets by runnableTime; sum is half of mProgress for the second bar.
	 */
	int mAnte =  0, mBonus = 0, mProgress ,maxAnte ,minAnte ,num1,num2, num3, num4, num5, num6,sum ;
	/**
	 * Delays in milliseconds: chip-animation loop period, prompt loop period, and how long a
	 * landed chip stays visible.
	 */
	int DELAYTIME = 5000, DELAYPROM = 1500 ,TIME = 8000;
	PromptAnim promptAnim;
	TextView textView1;
	/**
	 * Set when the bar is dropped on the bet area so WarBet goes out at most once; updatePlayAnim
	 * clears it each time the panel is shown.
	 */
	boolean isWar = false;
	int num = 0;
	/**
	 * Bet请求结果处理
	 */
	public Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply text is read from the message bundle under the key "return".
			String result = msg.getData().getString("return");
			Log.v("WarBet", "result=="+result);
			// Text with no bracket or brace is not parsed at all and the message is ignored.
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONObject response = new JSONObject(result);
					// A result of 1 takes no further action; every other code chooses a prompt
					// body.
					int ret = QGame.getJsonInt(response, "result");
					if (ret != 1) {
						String msgTitle = mContext.getString(R.string.com_title_prompt);
						// Codes 2 to 6 map to specific strings below; any other code keeps this
						// generic body with the number.
						String msgBody = "ErrCode:" + ret;
						if (ret == 2) {
							msgBody = mContext.getString(R.string.com_pop_war_tips_error_text1);
						} else if (ret == 3) {
							msgBody = mContext.getString(R.string.web_key_5);
						} else if (ret == 4) {
							msgBody = mContext.getString(R.string.com_pop_war_tips_error_text2);
						} else if (ret == 5) {
							msgBody = mContext.getString(R.string.web_key_167);
						} else if (ret == 6) {
							msgBody = mContext.getString(R.string.com_pop_war_tips_error_text3);
						}
				
				
					}
			
				} catch (Exception e) {
					// Malformed JSON only prints a stack trace.
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Used when the view is created in code; the attribute constructor below serves layout
	 * inflation, and both share init.
	 */
	public CasinoAnteView(Context context) {

		super(context);
		mContext = context;
		init();
	}

	public CasinoAnteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	/**
	 * 初始化数据
	 */
	void init() {
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls below search it.
		LayoutInflater.from(mContext).inflate(
				R.layout.casino_ante_view, this, true);
		betTimeView = (BetTimeView) findViewById(R.id.casino_ante_time);
		tvBonus = (MagicTextView) findViewById(R.id.casino_bonus_text);
		tvAnte = (MagicTextView) findViewById(R.id.casino_ante_text);
		tvWar = (MagicTextView) findViewById(R.id.tvWar);
		llAnte = (LinearLayout) findViewById(R.id.llAnte);
		rlAnte = (RelativeLayout) findViewById(R.id.rlAnte);
		llBet = (LinearLayout) findViewById(R.id.llBet);
		
		ivCheckBg = (ImageView) findViewById(R.id.ivCheckBg);
		ivCheckBg.setOnClickListener(new OnClick());
		ivChecked = (ImageView) findViewById(R.id.ivChecked);
		ivArrow = (ImageView) findViewById(R.id.ivArrow);
		ivPrompt1 = (ImageView) findViewById(R.id.ivPrompt1);
		ivPrompt2 = (ImageView) findViewById(R.id.ivPrompt2);
		ivPrompt3 = (ImageView) findViewById(R.id.ivPrompt3);
		ivBetArea = (ImageView) findViewById(R.id.ivBetArea);
		ivBetanim = (ImageView) findViewById(R.id.ivBetanim); 
		ivUnAnllin = (ImageView) findViewById(R.id.ivUnAnllin);
		anteMoney = (RelativeLayout) findViewById(R.id.anteMoney);
		tvanteChip = (TextView) findViewById(R.id.cav_anteChip);
		anteAllin = (RelativeLayout) findViewById(R.id.anteAllin);
		rlAntebg = (RelativeLayout) findViewById(R.id.rlAntebg);
		rlAnteChip = (RelativeLayout) findViewById(R.id.rlAnteChip);
		rlSeekBar = (RelativeLayout) findViewById(R.id.cav_rlSeekBar);
		rlanteAnim = (RelativeLayout) findViewById(R.id.rlanteAnim);
		seekBar = (SeekBar) findViewById(R.id.seekbarAnteCasino);
		seekbarAnteSum = (SeekBar) findViewById(R.id.seekbarAnteSum);
		
		// These pixel sizes are computed once here and reused as animation coordinates on every
		// runnableTime tick.
		num1 = mContext.getResources().getDimensionPixelSize(R.dimen.y403);
		num2 = mContext.getResources().getDimensionPixelSize(R.dimen.y110);
		num3 = mContext.getResources().getDimensionPixelSize(R.dimen.y60);
		num4 = mContext.getResources().getDimensionPixelSize(R.dimen.y820);
		num5 = mContext.getResources().getDimensionPixelSize(R.dimen.y550);
		num6 = mContext.getResources().getDimensionPixelSize(R.dimen.y210);

		btAnte = (CustomButton) findViewById(R.id.btAnte);
		btAnte.setOnClickListener(new OnClick());
		btSurrender = (CustomButton) findViewById(R.id.btSurrender);
		btSurrender.setOnClickListener(new OnClick());

		// resetDesk runs because isReset starts false; it needs the views found above, and the
		// Handler fields already exist because field initializers run before the constructor body.
		// initAnte then computes the range with the bonus checked, and show(false) hides the
		// panel.
		resetDesk();
		bonusChecked(true);
		initAnte();
		show(false);
		// Found after the other views; OnTouch writes gesture coordinates into it.
		textView1 = (TextView)findViewById(R.id.textView1);
	}

	/**
	 *设置控件不可见
	 * @param resId 控件Id
	 * @param isShow 是否可见
	 */
	private void resetView(int resId, boolean isShow) {
		// The id must exist in the inflated layout, since the result is used without a null check.
		View view = findViewById(resId);
		if (isShow)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	/**
	 * 设置显示Bouns值
	 * @param bonus 加注值
	 */
	public void setBonus(int bonus) {
		// Adds to the running total instead of replacing it, so setBonus(50) twice shows 100, and
		// setBonus(0) only refreshes the label.
		mBonus += bonus;
		String str = mContext.getString(R.string.com_fun_record_text18);
		str += "：" + NumberUtils.getNumStr(mBonus);
		tvBonus.setText(str);
	}

	/**
	 * 设置ante值
	 * @param ante 加注值
	 */
	public void setAnte(int ante) {
		// Accumulates like setBonus and formats its label with the same string resource.
		mAnte += ante;
		String str = mContext.getString(R.string.com_fun_record_text18);
		str += "：" + NumberUtils.getNumStr(mAnte);
		tvAnte.setText(str);
	}
	
	public void updateAnteValue(){
		// Reads the amount back from the label; parseInt throws if the label holds non-numeric
		// text.
		int chips = Integer.parseInt(tvanteChip.getText().toString())	;
		// Only clamps downward: if a smaller maximum now applies, the chip, label and slider move
		// to the top position 95, which SetAnteValue also maps to maxAnte.
		if(chips>maxAnte){
			anteChip = maxAnte;
			tvanteChip.setText(String.valueOf(maxAnte));
			seekBar.setProgress(95);
		}
	}
  //初始化用户下注最大数和最小数值
	public void initAnte() {
		QScene scene = QScene.getInstance();
		QPlayer player = QPlayer.getInstance();
		// Progress returns to 10, the lowest value OnTouch allows, so the next stretch starts at
		// the bottom of the bar.
		mProgress =10;
		minAnte = scene.minAnte;
		// The minimum ante never goes below 20, whatever the scene says.
		if (minAnte < 20) {
			minAnte = 20;
		}
		int ante = QScene.getInstance().maxAnte;
		int state = 0;
		// Four cases. With scene max 1000 and the bonus checked: money 2000 gives state 4 and max
		// 1000; money 1200 gives floor(1200/1.5) = 800; money 500 gives floor(500/1.5) = 333. With
		// the bonus off, money at or above 1000 keeps 1000.
		if (player.money < ante) {
			ante = player.money;
			// bet不够，提示，并勾去
			if (ante >= minAnte && ante < 1.5 * minAnte) {
				if (isChecked) {
					bonusChecked(false);
					CasinoWarActivity.instance().ShowDialog(QErrType.NOCHIP,
							mContext.getString(R.string.com_title_prompt),
							mContext.getString(R.string.com_pop_nochips), mContext
									.getString(R.string.com_btn_notice1), mContext
									.getString(R.string.com_btn_cancel), true);
				}
			}
		}else if(isChecked&&player.money>=ante*1.5){
			state = 4;//bonus为true,并且钱还用多余的，锁住
		}else if(isChecked&&player.money<ante*1.5){
			ante = player.money;
		}
		// Float division and floor keep ante * 1.5 within the money; state 4 skips this because
		// the scene max already fits.
		if(isChecked&&state!=4){
			ante = (int)Math.floor(ante/1.5f);
		}
		maxAnte = ante;
	
	}
    //下注界面显示，参数：房间局数
	public void showBet(int round) {
		// Clearing isReset lets the next resetDesk clear the desk again.
		mRound = round;
		isReset = false;
		show(true);
		llAnte.setVisibility(View.VISIBLE);
		rlAntebg.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
		this.setVisibility(View.VISIBLE);
		rlSeekBar.setVisibility(View.VISIBLE);
		anteMoney.setVisibility(View.INVISIBLE);
		// Round 1 gets a 15-second timer, the bonus and tie controls and a stretchable bar. Later
		// rounds get 10 seconds, hide those controls and pin the bar, and initAnte is not called,
		// so maxAnte and mProgress carry over.
		if (round == 1) {
			isStretch =true;//第一局值为YES，跟注值为false
			betTimeView.setTime(15);
			tvWar.setVisibility(View.INVISIBLE);
              //初始化seekbar等
			initAnte();
			updatePlayAnim();
			resetView(R.id.casino_ante_tie, true);
			resetView(R.id.ivCheckBg, true);
			llBet.setVisibility(View.GONE);
			tvWar.setVisibility(View.GONE);
		} else {
			isStretch =false;
			betTimeView.setTime(10);
			tvWar.setVisibility(View.VISIBLE);
			seekbarAnteSum.setVisibility(View.GONE);
			updatePlayAnim();
			resetView(R.id.casino_ante_tie, false);
			resetView(R.id.ivCheckBg, false);
			resetView(R.id.ivChecked, false);
			llBet.setVisibility(View.VISIBLE);
			tvWar.setVisibility(View.VISIBLE);
		}
		
	}

	public void resetDesk() {
		// Repeated calls do nothing until showBet clears isReset again.
		if (!isReset) {
			isReset = true;
			mAnte = 0;
			mBonus = 0;
			betTimeView.clearAnim();
			llAnte.setVisibility(View.INVISIBLE);
			// After the totals are zeroed, adding 0 just redraws both labels as 0.
			setBonus(0);
			setAnte(0);
			// runnablePromp reposts itself on handlerTime, so it is removed from that handler
			// here.
			handlerTime.removeCallbacks(runnablePromp);
			handlerTime.removeCallbacks(runnableTime);
			rlAnteChip.removeAllViews();
		}
	}
	
	public void show(boolean bool) {
		if (bool) {
			showBetView(true);
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.INVISIBLE);
			// updatePlayAnim first posts runnablePromp on promptHandler and the runnable then
			// reposts on handlerTime, so it is removed from both to stop the loop.
			handlerTime.removeCallbacks(runnableTime);
			promptHandler.removeCallbacks(runnablePromp);
			handlerTime.removeCallbacks(runnablePromp);
			rlAnteChip.removeAllViews();
			betTimeView.clearAnim();
			
		}
	}

	/**
	 * 加注打勾
	 * @param bool 是否打勾
	 */
	public void bonusChecked(boolean bool) {
		isChecked = bool;
		if (bool) {
			ivChecked.setVisibility(View.VISIBLE);
		} else {
			ivChecked.setVisibility(View.INVISIBLE);
			
		}
	}

	/**
	 * 放弃
	 */
	public void Surrender() {
		// Sends account and room ids through ConcatParams; no handler is passed, so no reply is
		// handled in this class.
		String strReturn = "userid=" + QPlayer.getInstance().accountId + "&"
				+ "roomid=" + QScene.getInstance().gcid;
		strReturn = QGame.getInstance().ConcatParams(strReturn);

		// 发送Www请求
		String url = QUrlData.mapURLs.get("Surrender");
		VolleyRequest myVollRequst = new VolleyRequest();
		myVollRequst.addRequset(url, strReturn, 1, "00675", false);

	}

	/**
	 * 下注
	 * @param chips 下注筹码
	 */
	public void WarBet(int chips) {
		int bonus = 0;
		// Only round 1 reports the bonus; later rounds always send bonus=0, whatever the checkbox
		// shows.
		if (mRound == 1) {
			bonus = isChecked ? 1 : 0;
		}

		String strAnte = "userid=" + QPlayer.getInstance().accountId + "&"
				+ "roomid=" + QScene.getInstance().gcid + "&" + "chips="
				+ chips + "&" + "bonus=" + bonus;
		strAnte = QGame.getInstance().ConcatParams(strAnte);

		// 发送Www请求
		String url = QUrlData.mapURLs.get("WarBet");
		VolleyRequest myVollRequst = new VolleyRequest();
		// The reply goes to resultHandler for result-code handling.
		myVollRequst.addRequset(resultHandler, url, strAnte, 1, "00676", false);
		Log.v("WarBet", url+"?"+strAnte);

	}
	
	void showBetView(boolean bool){
		if( bool ){
			llAnte.setVisibility(View.VISIBLE);
			rlAnte.setVisibility(View.VISIBLE);
			tvWar.setVisibility(View.VISIBLE);
		}else{
			llAnte.setVisibility(View.INVISIBLE);
			rlAnte.setVisibility(View.INVISIBLE);
			tvWar.setVisibility(View.INVISIBLE);
			
		}
	}
	//根据seekbar进度计算下注筹码
	public void SetAnteValue(int number) {

		// Maps progress to chips linearly over 90 steps. With maxAnte 900: progress 10 gives
		// floor(10*10) = 100, 45 gives 450, and 95 is first raised to 100, giving 1000, which
		// clamps to 900. So the top position always bets the full maximum.
		int range = maxAnte;
		int max = 90;
		if (number == 95) {
			number = 100;
		}	
		int chip;	
		// Progress 5 or less always gives the minimum, whatever maxAnte is.
		if (number <= 5) {
			chip = minAnte;		
		} else {
			float k = (float) range / max;		
			float number1 = k * number;		
			chip = (int) Math.floor(number1);
			// Clamping also covers a small maxAnte; with maxAnte 90, progress 10 gives 10, which
			// rises to the minimum of at least 20.
			if (chip < minAnte) {
				chip = minAnte;
			} else if (chip > maxAnte) {
				chip = maxAnte;
			}
		}
		anteChip = chip;
		tvanteChip.setText(String.valueOf(chip));
	
	}
	/**
	 * 设置最小下注值
	 * @param chip 最小值
	 */
	public void setMinAnte(int chip) {
		// A later initAnte overwrites this value.
		minAnte = chip;
	}
    //设置最大下注值
	public void setMaxAnte(int chip) {
		maxAnte = chip;
	}

	RelativeLayout anteMoney;
	    //SeekBar的位置设置
	public void updatePlayAnim() {
		// Returns both bars to their home positions, undoing any earlier drag or drop.
		RelativeLayout.LayoutParams paramsante = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.y506),
				getResources().getDimensionPixelSize(R.dimen.y138));
		int left = getResources().getDimensionPixelSize(R.dimen.y950);
		int top = getResources().getDimensionPixelSize(R.dimen.y750);
		paramsante.leftMargin = left;
		paramsante.topMargin = top;
		seekBar.setLayoutParams(paramsante);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.y506),
				getResources().getDimensionPixelSize(R.dimen.y138));
		int left1 = getResources().getDimensionPixelSize(R.dimen.y420);
		int top1 = getResources().getDimensionPixelSize(R.dimen.y750);
		params.leftMargin = left1;
		params.topMargin = top1;
		seekbarAnteSum.setLayoutParams(params);
		
		isWar = false;
		seekBar.setVisibility(View.VISIBLE);
		if (isStretch) {
			// Removes the locking listener from setProgress; if it stayed, every progress change
			// OnTouch makes would snap back to the old mProgress.
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(true);
			seekBar.setProgress(mProgress);
			Log.v("seeklbar", "=====seekbar"+seekBar.getProgress());
			if( isChecked ){
				setseekbarAnteSum();
			}else{
				seekbarAnteSum.setVisibility(View.GONE);
			}
			// The prompt loop starts after 1.5 seconds and the chip loop after 5 seconds; both
			// keep reposting until removed.
			promptHandler.postDelayed(runnablePromp, DELAYPROM);
			handlerTime.postDelayed(runnableTime, DELAYTIME);
		} else {
			ivUnAnllin.setVisibility(View.INVISIBLE);
			// Pending runnables are removed before the chip loop is reposted, so only one loop
			// runs.
			promptHandler.removeCallbacks(runnablePromp);
			handlerTime.removeCallbacks(runnablePromp);
			handlerTime.removeCallbacks(runnableTime);
			handlerTime.postDelayed(runnableTime, DELAYTIME);
			setProgress();
		}

	}
	 //加注sumseekbar显示
	void setseekbarAnteSum(){
		seekbarAnteSum.setVisibility(View.VISIBLE);
		// Integer half of the main progress: 40 gives 20 and 95 gives 47.
		sum = mProgress/2;
		Log.v("sumcasino", "="+sum);
		seekbarAnteSum.setProgress(sum);
		// Each callback pushes progress back to sum, so the user cannot move this bar; it only
		// mirrors the main bar.
		seekbarAnteSum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				seekbarAnteSum.setProgress(sum);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				seekbarAnteSum.setProgress(sum);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				
				 seekbarAnteSum.setProgress(sum);
			}
		});;
	}
	/*
	 * 锁定seekbar进度
	 */
	void setProgress(){
		// Every change, from the user or from code, is reverted to mProgress, so the bar cannot be
		// adjusted until updatePlayAnim removes this listener.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {	
				seekbar.setProgress(mProgress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				seekbar.setProgress(mProgress);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				seekbar.setProgress(mProgress);
			}
		});;
	}
  
	//安押筹码的动画
	void anim() {
		/*
		 * 初始化动画显示控件
		 */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int left = getResources().getDimensionPixelSize(R.dimen.y450);
		int top = getResources().getDimensionPixelSize(R.dimen.y600);
		int top1 = getResources().getDimensionPixelSize(R.dimen.y980);
		params.leftMargin = left;
		params.topMargin = top;
		// Places the chip-amount label at a fixed spot while the bar is being stretched.
		anteMoney.setLayoutParams(params);
	}
	
	public void SetSumLayOutParams(){
		// Moves the bonus bar to its post-bet spot; OnTouch calls this once the bar has been
		// dropped on the bet area.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.y506),
				getResources().getDimensionPixelSize(R.dimen.y138));
			int left = getResources().getDimensionPixelSize(R.dimen.y400);
			int top = getResources().getDimensionPixelSize(R.dimen.y650);
	            params.leftMargin = left;
	            params.topMargin = top;
	            seekbarAnteSum.setLayoutParams(params);
	}
    //动画函数
	public void initAnteAnim(final SeekBar seekBar) {
		ivUnAnllin.setVisibility(View.VISIBLE);
		promptAnim = new PromptAnim(TexaspokerApplication.getAppContext());
		// The three prompt images start at staggered delays.
		promptAnim.playAnim(10, ivPrompt1, 0, 1);
		promptAnim.playAnim(150, ivPrompt2, 200, 1);
		promptAnim.playAnim(150, ivPrompt3, 450, 2);
		
		// After 900 ms the three prompts are hidden, and 200 ms later the bet-area prompt plays
		// with the bar passed in.
		promptHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				promptHandler.removeCallbacks(this);
				ivPrompt1.setVisibility(View.INVISIBLE);
				ivPrompt2.setVisibility(View.INVISIBLE);
				ivPrompt3.setVisibility(View.INVISIBLE);
			}
		}, 900);
		
		promptHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				promptHandler.removeCallbacks(this);
			    promptAnim.playAnim(150, ivBetArea, 200, seekBar);
			}
		}, 900+200);
	}

	AnimFxSurface animFxProm;

	void animProm() {
		animFxProm.setVisibility(View.VISIBLE);
		EffectUpdateManager.getInstance().addRenderObject(animFxProm);
	}
	
	Handler promptHandler = new Handler();
	boolean isLock = false;
	GestureDetector detector;
	
	//下注界面动画的Handler
	Handler handlerTime = new Handler();
	/**
	 * Each tick throws four bursts of chips: three land in the first pile (isChecd true) and one
	 * in the second, then the runnable reposts itself every DELAYTIME.
	 */
	Runnable runnableTime = new Runnable() {
		@Override
		public void run() {
			AnimtionTralat(num3, num1, num3, num2, true, 0);
			AnimtionTralat(num3, num1, num2, num2, true, 0);
			AnimtionTralat(num4, num1, num3, num2, false, 0);
			AnimtionTralat(num3, num1, num3, num2, true, 0);
			handlerTime.postDelayed(this, DELAYTIME);
		}
	};

	Runnable runnablePromp = new Runnable() {
		@Override
		public void run() {
	    // Reposts on handlerTime, not promptHandler, so stopping this loop needs removeCallbacks
	    // on handlerTime.
	    initAnteAnim(seekBar);
		handlerTime.postDelayed(this, DELAYPROM);
		}

		
	};


	
	//下注筹码的动画
	public void AnimtionTralat(float numx, float tox, float numy, float toy,
			boolean isChecd, int type) {

		Log.v("AnimanteCasino", "===" + isChecd + "," + isChecked);
		// The loop indexes this array, so its five entries must match the loop count.
		int[] iconIds = { R.drawable.coin_mob_0001, R.drawable.coin_mob_0002,
				R.drawable.coin_mob_0003, R.drawable.coin_mob_0004,
				R.drawable.coin_mob_0005 };

		 left1 = getResources().getDimensionPixelSize(R.dimen.y80);
		 left2 = getResources().getDimensionPixelSize(R.dimen.y330);
		 top1 = getResources().getDimensionPixelSize(R.dimen.y50);
		 w = getResources().getDimensionPixelSize(R.dimen.y75);
		 h = getResources().getDimensionPixelSize(R.dimen.y43);
		int lastY = mContext.getResources().getDimensionPixelSize(R.dimen.y160);

		final float k = 10f;//控制每个筹码的动作幅度
		// Raw pixel ranges, not dimension resources: starts scatter up to 700 px in x after lastX
		// and up to 180 px in y.
		final float x = 70 * k;//控制X轴动作幅度
		final float y = 18 * k;//控制Y轴动作幅度
		int lastX = mContext.getResources().getDimensionPixelSize(R.dimen.y60); //控制筹码图标的X轴位置
		for (int i = 0; i < 5; i++) {
			float fromX = (float) (Math.random() * x) + lastX;
			float fromY = (float) (Math.random() * y);
			// TranslateAnimation takes offsets from the view's laid-out position, so each chip
			// flies from a random offset to (tox, toy).
			TranslateAnimation animation = new TranslateAnimation(fromX, tox,
					fromY, toy);
			animation.setDuration(450);
			// 每个筹码依次延迟100毫秒开始
			animation.setStartOffset(i * 100);
			final ImageView finaliv = new ImageView(mContext);
			finaliv.setImageResource(iconIds[i]);
			finaliv.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.y60),
					getResources().getDimensionPixelOffset(R.dimen.y60));
			finaliv.setLayoutParams(params);
			// Chip views stay children of rlAnteChip until resetDesk or show(false) removes them
			// all.
			rlAnteChip.addView(finaliv);
			final ImageView finalIv = finaliv;
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animation.cancel();
					finalIv.clearAnimation();
					// Replaces the coin frame with the landed-chip drawable, which is looked up by
					// name.
					finalIv.setImageResource(0);	
					finalIv.setBackgroundResource(0);
					if( type == 1 ){
						finalIv.setVisibility(View.GONE);
					}else {
						finalIv.clearAnimation();
					}
					finalIv.setBackgroundResource(0);
					finalIv.setImageBitmap(null);
					Random ra = new Random();
					int ty = ra.nextInt(100);
					int index = TexaspokerApplication.getAppContext()
							.getResources().getIdentifier("coin_chipdonghua",
									"drawable", mContext.getPackageName());
					finalIv.setBackgroundResource(index);
					// The pile offset is a random step count times ty in 0..99; for example
					// nextInt(5)=3 and ty=40 put the chip at left1+120.
					int startleft = ra.nextInt(5) * ty + left1;
					int startleft2 = ra.nextInt(3 ) * ty + left2;
					int starttop = ra.nextInt(2) * ty + top1;
				
					if( isChecd ){
						
						RelativeLayout.LayoutParams params =
								new RelativeLayout.LayoutParams(w,h);
						params.leftMargin = startleft;
						params.topMargin = starttop;
						finalIv.setLayoutParams(params);
						ivBetanim.setVisibility(View.INVISIBLE);
					}else{
						RelativeLayout.LayoutParams params =
								new RelativeLayout.LayoutParams(w,h); 
						params.leftMargin = startleft2;
						params.topMargin = starttop;
						finalIv.setLayoutParams(params);
						ivBetArea.setVisibility(View.INVISIBLE);
						
					}
					// Type 0, the only type passed by the calls in this class, hides the landed
					// chip after TIME (8 s); type 1 removes it from layout at once.
					if( type == 0 ){
						promptHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								promptHandler.removeCallbacks(this);
								finalIv.setVisibility(View.INVISIBLE);
							}
						}, TIME);
					}
					animation.cancel();
					finalIv.clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			animation.cancel();
			finaliv.clearAnimation();
			animation.start();
			// Attaches the animation to the new view so it plays when the view is drawn.
			finaliv.setAnimation(animation);
		}
	}
	
	/*
	 * seekbar移动监听事件
	 */
	class OnTouch implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent evtMotion) {
			RelativeLayout.LayoutParams paramsante = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.y506),
					getResources().getDimensionPixelSize(R.dimen.y138));
			// Uses raw screen coordinates, so the hit box below is compared in screen space.
			int currentX = (int) evtMotion.getRawX();
			int currentY = (int) evtMotion.getRawY();
			int seekBartop = getResources().getDimensionPixelSize(R.dimen.y570);
			int seekBarLeft = getResources().getDimensionPixelSize(R.dimen.y1170);
			int seekBarRight = seekBarLeft + getResources().getDimensionPixelSize(R.dimen.y138);
			int seekBarBottom = seekBartop + getResources().getDimensionPixelSize(R.dimen.y506);
			switch (evtMotion.getAction() & MotionEvent.ACTION_MASK) {
			// Only a gesture that starts with a fresh down may adjust progress; the first move
			// outside the box clears isLock for the rest of the gesture.
			case MotionEvent.ACTION_DOWN:
				isLock=true;
				break;
			case MotionEvent.ACTION_UP:
				textView1.setText("up: currentX="+currentX+" ,currentY="+currentY+", seekBarLeft = "+seekBarLeft +", seekBarRight= "+seekBarRight+", seekBartop= "+seekBartop);
				isLock=false;
				// Releasing inside the bar's hit box leaves it where it is; the checks below run
				// only for a release outside it.
				if(! (currentX>=seekBarLeft&&currentX<=seekBarRight && currentY>=seekBartop ) ){
					Log.v("casinoanteview", "==================up out seekbar");
					int animTop = rlanteAnim.getTop();
					int animLeft = rlanteAnim.getLeft();
					int animRight = rlanteAnim.getRight();
					int animBottom = rlanteAnim.getBottom();
                    
					ivBetanim.setVisibility(View.INVISIBLE);
					ivArrow.setVisibility(View.INVISIBLE);
					int bottom = seekBar.getBottom() + getResources().getDimensionPixelSize(R.dimen.y223);
					Log.v("casinoanteview", "==================up out seekbar"+"currentY="+currentY+", animTop=" +  animTop+", animBottom="+animBottom+", bottom = "+ bottom);
					int ivAnteAnim = getResources().getDimensionPixelSize(R.dimen.y1000);
					// The bet counts if the release point, or the bar bottom offset by y223 and
					// above y1000, lies inside rlanteAnim; otherwise the bar snaps home and the
					// prompt loop restarts.
					if( !(currentX<animRight &&currentX>animLeft && currentY>animTop && currentY < animBottom) && !(currentX<animRight && bottom > animTop && currentX>animLeft && bottom < ivAnteAnim )  ){

					promptHandler.postDelayed(runnablePromp, DELAYPROM);
					paramsante.leftMargin = getResources().getDimensionPixelSize(R.dimen.y950);
					paramsante.topMargin = getResources().getDimensionPixelSize(R.dimen.y750);
					seekBar.setLayoutParams(paramsante);
					seekBar.setOnTouchListener(new OnTouch());							
					// Leaves the switch, so the bet code below is skipped.
					break;
					}
					paramsante.leftMargin = getResources().getDimensionPixelSize(R.dimen.y700);
					paramsante.topMargin = getResources().getDimensionPixelSize(R.dimen.y650);
					seekBar.setLayoutParams(paramsante);
					// The placed bar no longer answers touch, and setProgress pins its value.
					seekBar.setOnTouchListener(null);
					setProgress();
					SetSumLayOutParams();
					// isWar ensures a single request per showing of the panel even if this path
					// runs again.
					if(!isWar ){
						isWar = true;
						WarBet(anteChip);
						showBetView(false);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Any drag stops the prompt loop.
				handlerTime.removeCallbacks(runnablePromp);
				ivUnAnllin.setVisibility(View.INVISIBLE);
				textView1.setText("down: currentX="+currentX+" ,currentY="+currentY+", seekBarLeft = "+seekBarLeft +", seekBarRight= "+seekBarRight+", seekBartop= "+seekBartop);
				Log.v("casinoanteview", isStretch+",down: currentX="+currentX+" ,currentY="+currentY+", seekBarLeft = "+seekBarLeft +", seekBarRight= "+seekBarRight+", seekBartop= "+seekBartop);
				if( isStretch ){
	
					if( currentX>seekBarLeft&&currentX<seekBarRight&&currentY>seekBartop&&isLock ){
						int limtY = getResources().getDimensionPixelSize(R.dimen.y1080);
						// Moving up raises progress; with limtY at 1080 px, a finger at y 800
						// gives 70 and one at y 700 gives 95.
						int progress = (limtY - currentY) / 4;
						Log.v("casinoanteview", "==================seekbar progress="+seekBar.getProgress()+",progress="+progress+",limtY="+limtY+",currentY="+currentY);
						// The floor is 10, and anything above 85 jumps straight to 95, the all-in
						// position, so 86..94 never occur.
						if( progress < 10 ){
							progress = 10;
						}else if( progress > 85 ){
							progress = 95;
						}
						seekBar.setProgress(progress);
						mProgress = progress;
						SetAnteValue(mProgress);
						anteAllin.setVisibility(View.INVISIBLE);
						if( seekBar.getProgress() == 95 ){
							anteAllin.setVisibility(View.VISIBLE);
						}		
						anteMoney.setVisibility(View.VISIBLE);
						anim();
						if( isChecked ){
							setseekbarAnteSum();
						}else{
							seekbarAnteSum.setVisibility(View.GONE);
						}
	
						
					}
					else{
					isLock=false;
					// Centres the bar under the finger; only the right and bottom edges are
					// clamped.
					int mX = currentX - seekBar.getWidth()/2;
					int mY = currentY - seekBar.getHeight()/2;
					Log.v("casinoanteview false", "mY=" +mY + ", currentY = "+ currentY+" , width= "+seekBar.getWidth()/2);
					int RangeX = getResources().getDimensionPixelSize(R.dimen.y1400);
					int RangeY = getResources().getDimensionPixelSize(R.dimen.y900);
					if( mX > RangeX ){
						mX = RangeX;
					}
					if( mY > RangeY ){
						mY = RangeY;
					}
					ivArrow.setVisibility(View.VISIBLE);
					paramsante.leftMargin = mX;
					paramsante.topMargin = mY;
					ivBetanim.setVisibility(View.VISIBLE); 

					seekBar.setLayoutParams(paramsante);
					}
				}else{
				// Without stretching, every move drags the bar, using the same centring and
				// clamping as above.
				currentX = currentX - seekBar.getWidth()/2;
				currentY = currentY - seekBar.getHeight()/2;
				int RangeX = getResources().getDimensionPixelSize(R.dimen.y1400);
				int RangeY = getResources().getDimensionPixelSize(R.dimen.y900);
				if( currentX > RangeX ){
					currentX = RangeX;
				}
				if( currentY > RangeY ){
					currentY = RangeY;
				}
				ivArrow.setVisibility(View.VISIBLE);
				paramsante.leftMargin = currentX;
				paramsante.topMargin = currentY;
				ivBetanim.setVisibility(View.VISIBLE);

				seekBar.setLayoutParams(paramsante);
				}
								
				break;
			default:
				break;
			}

			// Every event is consumed, so the bar's own drag handling never sees it.
			return true;
		}
	}
	
	
	class OnShowMoneyTouch implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
		}
		
	}
    //按钮点击监听
	class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {			
			case R.id.btSurrender:			
				Surrender();
				// 隐藏Bet Layout
				show(false);
				break;
			case R.id.ivCheckBg:
				// Toggles the bonus, then initAnte recomputes maxAnte, which may uncheck it again
				// and open the dialog.
				isChecked = !isChecked;
				bonusChecked(isChecked);
				if (isChecked) {
					setseekbarAnteSum();
				} else {
					seekbarAnteSum.setVisibility(View.GONE);
				}
				initAnte();
				//设置加注后，注码输入值与加注有关时，强制修改。注码界面调用
				updateAnteValue();
				break;
			default:
				break;
			}
		}
	}

}
