/*
 * Provides the betting control panel of the poker table: an ante slider, the ante/bet/call and
 * fold/check buttons, bonus and jackpot side-bet checkboxes, and the chip and prompt animations.
 * updateView sets the button labels and writes an action code into each button's tag for the
 * current round. The click handler reads that tag back and dispatches to BtnBetOnClick or
 * cancelBetOnClick, which send network requests and tracking events. The slider position becomes a
 * chip amount through SetAnteValue, within limits that InitAnteLimit derives from the player's
 * money and the scene. ResetBet shows or hides the panel and sets isShowBet, which gates every bet
 * click.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.anim.PromptAnim;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.HashMap;
import java.util.Map;

public class AnteControlView extends RelativeLayout {

	/**
	 * Interval in milliseconds between repeats of the slider prompt animation; runnablePromp
	 * reposts itself with this delay.
	 */
	int DELAYPROM = 1500;
	/**
	 * Set to true only in the ante round; updatePlayAnim enables the slider and starts the prompt
	 * loop only while it is true.
	 */
	boolean isStretch = true;

	Context mContext;
	ImageView ivPrompt1;
	ImageView ivPrompt2;
	ImageView ivPrompt3;
	ImageView ivUnAnllin;
	ImageView ivGameEnd;
	ImageView ivBetanim;
	ImageView ivBetArea;
	ImageView ivChip;

	CheckBox chkBonus;
	CheckBox chkJackpot;

	SeekBar seekBar;
	TextView tvChipNum;// 单注
	MagicTextView tvBet;
	MagicTextView tvFold;
	CustomButton btBet;
	CustomButton btFold;

	FrameLayout flFold;
	RelativeLayout rlAnte;
	RelativeLayout rlAnteAlter;
	FrameLayout flAnteMax;
	FrameLayout flAnteMin;
	FrameLayout anteAllin;
	FrameLayout anteMoney;
	RelativeLayout rlChipAnim;

	TextView tvMoney;
	TextView tvAnteMin;
	TextView tvAnteMax;

	/**
	 * Last slider position, kept between rounds; the default of 10 maps to the minimum ante in
	 * SetAnteValue.
	 */
	int mProgress = 10;
	int minAnte; // 最小注
	int maxAnte; // 最大注
	BetTimeView betTimeView;
	Handler AnteHandler = new Handler();
	PromptAnim promptAnim;
	Handler promptHandler = new Handler();

	/**
	 * Start and end pixel positions of the flying-coin animation, read from dimension resources in
	 * init.
	 */
	int X, Y;
	int toX, toY;

	public AnteControlView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AnteControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_ante, this, true);
		seekBar = (SeekBar) findViewById(R.id.seekbarAnte);
		tvChipNum = (TextView) findViewById(R.id.tvChipNum);
		tvBet = (MagicTextView) findViewById(R.id.tvBet);
		tvFold = (MagicTextView) findViewById(R.id.tvFold);
		btBet = (CustomButton) findViewById(R.id.btBet);
		btFold = (CustomButton) findViewById(R.id.btFold);

		betTimeView = (BetTimeView) findViewById(R.id.betTimeView);
		rlAnte = (RelativeLayout) findViewById(R.id.rlAnte);
		rlAnteAlter = (RelativeLayout) findViewById(R.id.rlAnteAlter);

		chkBonus = (CheckBox) findViewById(R.id.chkBonus);
		chkJackpot = (CheckBox) findViewById(R.id.chkJackpot);

		flFold = (FrameLayout) findViewById(R.id.flFold);
		flAnteMax = (FrameLayout) findViewById(R.id.flAnteMax);
		flAnteMin = (FrameLayout) findViewById(R.id.flAnteMin);
		ivPrompt1 = (ImageView) findViewById(R.id.ivPrompt1);
		ivPrompt2 = (ImageView) findViewById(R.id.ivPrompt2);
		ivPrompt3 = (ImageView) findViewById(R.id.ivPrompt3);
		ivUnAnllin = (ImageView) findViewById(R.id.ivUnAnllin);
		anteAllin = (FrameLayout) findViewById(R.id.anteAllin);
		anteMoney = (FrameLayout) findViewById(R.id.anteMoney);

		ivGameEnd = (ImageView) findViewById(R.id.ivGameEnd);
		tvMoney = (TextView) findViewById(R.id.tvGameMoney);
		ivChip = (ImageView) findViewById(R.id.ivChip);

		tvAnteMin = (TextView) findViewById(R.id.tvAnteMin);
		tvAnteMax = (TextView) findViewById(R.id.tvAnteMax);
		// This second lookup replaces the earlier one, so tvChipNum is bound to R.id.tvChip, the
		// view that SetAnteValue writes and GetAnteValue parses.
		tvChipNum = (TextView) findViewById(R.id.tvChip);
		
		rlChipAnim = (RelativeLayout) findViewById(R.id.rlChipAnim);
		X = getResources().getDimensionPixelSize(R.dimen.y980);
		Y = getResources().getDimensionPixelSize(R.dimen.y950);
		toX = getResources().getDimensionPixelSize(R.dimen.y900);
		toY = getResources().getDimensionPixelSize(R.dimen.y650);
		
		btBet.setOnClickListener(new OnClick());
		btFold.setOnClickListener(new OnClick());
		chkBonus.setOnClickListener(new OnClick());
		chkJackpot.setOnClickListener(new OnClick());

		// Side-bet frames start visible only if the game configuration enables them.
		ShowBJ(R.id.flBonus, QConfig.getInstance().mBonus);
		ShowBJ(R.id.flJackpot, QConfig.getInstance().mJackpot);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				anim();
				anteMoney.setVisibility(View.VISIBLE);
				ivUnAnllin.setVisibility(View.INVISIBLE);
				// Touching the slider stops the repeating prompt, because the player has found the
				// control.
				handlerTime.removeCallbacks(runnablePromp);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Clamps the slider to the range 5 to 95; calling setProgress re-enters this
				// callback once with the clamped value.
				if (seekBar.getProgress() < 5) {
					seekBar.setProgress(5);
				} else if (seekBar.getProgress() > 95) {
					seekBar.setProgress(95);
				}
				int progress2 = seekBar.getProgress();
				SetAnteValue(progress2);
				anteAllin.setVisibility(View.INVISIBLE);
				// Position 95 is the top of the allowed range, and SetAnteValue treats it as the
				// maximum ante, so the all-in marker is shown only there.
				if (seekBar.getProgress() == 95) {
					anteAllin.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 显示时间倒数动画
	 * 
	 * @param betTime
	 */
	public void ShowBetTime(boolean betTime) {
		if (betTime) {
			betTimeView.setVisibility(View.VISIBLE);
		} else
			betTimeView.setVisibility(View.GONE);
	}

	/**
	 * 设置时间
	 * 
	 * @param time
	 */
	public void setTime(int time) {
		betTimeView.setTime(time);
	}

	/**
	 * 更新按钮的view
	 * 
	 * @param round
	 */
	public void updateView(int round) {

		switch (round) {
		case 0: // 下注

			// The ante round resets the buttons to ante/fold with tags -1 and -6 and shows the
			// slider and both side bets.
			isStretch = true;
			tvBet.setText(R.string.btn_texas_ante);
			tvFold.setText(R.string.btn_texas_fold);
			btBet.setTag(-1);
			btFold.setTag(-6);

			// SetAnteValue(5) displays minAnte, because any progress of 10 or less maps to the
			// minimum.
			SetAnteValue(5);
			ShowSeekBar(true);

			rlAnte.setVisibility(View.VISIBLE);
			flFold.setVisibility(View.GONE);

			ShowBJ(R.id.flBonus, true);
			ShowBJ(R.id.flJackpot, true);
			ShowBJ(R.id.flAnteMax, true);
			ShowBJ(R.id.flAnteMin, true);

			anteMoney.setVisibility(View.INVISIBLE);
			updatePlayAnim();

			break;
		case 1: // 翻牌

			// The flop round switches to bet/fold with tags -2 and -3, hides the ante area and
			// side bets, and shows the fold frame.
			isStretch = false;
			tvBet.setText(R.string.btn_texas_bet);
			tvFold.setText(R.string.btn_texas_fold);
			btBet.setTag(-2);
			btFold.setTag(-3);
			flFold.setVisibility(View.VISIBLE);
			rlAnte.setVisibility(View.GONE);

			ShowBJ(R.id.flBonus, false);
			ShowBJ(R.id.flJackpot, false);
			ShowSeekBar(false);
			break;
		// The turn and river only relabel the buttons to call/check with tags -4 and -5;
		// visibility and isStretch stay as the flop round left them.
		case 2: // 转牌
		case 3: // 河牌
			tvBet.setText(R.string.btn_texas_call);
			tvFold.setText(R.string.btn_texas_check);
			btBet.setTag(-4);
			btFold.setTag(-5);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载底注框架
	 */
	public void updatePlayAnim() {
		seekBar.setVisibility(View.VISIBLE);
		// Only in the ante round: restores the remembered position, shows its value, and starts
		// the repeating prompt after DELAYPROM.
		if (isStretch) {
			seekBar.setEnabled(true);
			seekBar.setProgress(mProgress);
			handlerTime.postDelayed(runnablePromp, DELAYPROM);
			SetAnteValue(mProgress);
			
			// Replaces the listener set in init. This one clamps to a floor of 10 instead of 5,
			// hides the min/max labels, and stores the position in mProgress so it survives to the
			// next round.
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					anim();
					anteMoney.setVisibility(View.VISIBLE);
					ivUnAnllin.setVisibility(View.INVISIBLE);
					handlerTime.removeCallbacks(runnablePromp);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					flAnteMin.setVisibility(View.GONE);
					flAnteMax.setVisibility(View.GONE);
					if (seekBar.getProgress() < 10) {
						seekBar.setProgress(10);
					} else if (seekBar.getProgress() > 95) {

						seekBar.setProgress(95);
					}
					mProgress = seekBar.getProgress();
					SetAnteValue(mProgress);
					anteAllin.setVisibility(View.INVISIBLE);
					if (seekBar.getProgress() == 95) {
						anteAllin.setVisibility(View.VISIBLE);
					}

				}
			});
		}
	}

	/**
	 * 重置view
	 * 
	 * @param resId
	 * @param isShow
	 */
	private void resetView(int resId, boolean isShow) {
		View view = findViewById(resId);
		if (isShow) {
			view.setVisibility(View.VISIBLE);
		} else
			view.setVisibility(View.GONE);
	}

	/**
	 * Places the floating amount label anteMoney next to the slider: a fixed left margin, and a
	 * top margin equal to the slider's Y clamped between the y600 and y980 dimensions.
	 */
	void anim() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int left = getResources().getDimensionPixelSize(R.dimen.y450);
		int top1 = getResources().getDimensionPixelSize(R.dimen.y600);
		int bouttom = getResources().getDimensionPixelSize(R.dimen.y980);

		params.leftMargin = left;

		int y;
		if (seekBar.getY() <= top1) {
			y = top1;
		} else if (seekBar.getY() > bouttom) {
			y = bouttom;
		} else {
			y = (int) seekBar.getY();
		}

		params.topMargin = y;
		anteMoney.setLayoutParams(params);
	}

	/**
	 * Shows or hides a FrameLayout by id; the id must resolve to a FrameLayout in this layout or
	 * the cast fails.
	 */
	public void ShowBJ(int resId, boolean show) {

		FrameLayout flbj = (FrameLayout) findViewById(resId);

		if (show) {
			flbj.setVisibility(View.VISIBLE);
		} else
			flbj.setVisibility(View.GONE);
	}

	/**
	 * 根据滚动条的值设置底注
	 * 
	 * @param progress
	 */
	public void SetAnteValue(int progress) {
		// Maps the slider range linearly onto 0..maxAnte with 90 steps. Example with maxAnte 900:
		// progress 50 gives 900/90*50 = 500; progress 95 is raised to 100, giving 1000, which is
		// then capped at 900; any progress up to 10 gives minAnte.
		int chip = this.maxAnte;
		int pre = 90;
		int chipNum;
		if (progress == 95) {
			progress = 100;
		}

		if (progress <= 10) {
			chipNum = minAnte;
		} else {
			float val = (float) chip / pre;
			float lastNum = val * progress;
			chipNum = (int) Math.floor(lastNum);
			if (chipNum < minAnte) {
				chipNum = minAnte;
			} else if (chipNum > maxAnte) {
				chipNum = maxAnte;
			}

		}
		tvChipNum.setText(String.valueOf(chipNum));
		// The amount gets text_color15 when it exceeds what the player would keep, i.e. when it is
		// more than half the money. Example: money 1000 and chip 600 leaves 400, so text_color15
		// is used.
		int remain = QPlayer.getInstance().money - chipNum;
		if (chipNum > remain) {
			tvChipNum.setTextColor(getResources().getColor(R.color.text_color15));
		} else {
			tvChipNum.setTextColor(getResources().getColor(R.color.text_color16));
		}
	}
	/**
	 * 根据更新底注数据
	 */
	public void updateAnteValue(){
		int chips = Integer.parseInt(tvChipNum.getText().toString());
		int remain = QPlayer.getInstance().money - chips;
		if (chips > remain) {
			tvChipNum.setTextColor(getResources().getColor(R.color.text_color15));
		} else {
			tvChipNum.setTextColor(getResources().getColor(R.color.text_color16));
		}
		anim();
		anteMoney.setVisibility(View.VISIBLE);
		if (chips > maxAnte) {
			tvChipNum.setText(String.valueOf(maxAnte));
			seekBar.setProgress(95);
		}
	}
	
	/**
	 * Sets text on any TextView by id and silently ignores an id that is not found.
	 */
	public void SetTVValue(int id, String value) {

		TextView tvAnte1 = (TextView) findViewById(id);
		if (tvAnte1 != null)

			tvAnte1.setText(value);
	}

	/**
	 * 延时显示下注筹码及数值
	 * 
	 * @param anteVal
	 *            下注数
	 */
	public void BetChip(final int anteVal) {

		AnteHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				AnteHandler.removeCallbacks(this);
				if (ivGameEnd != null && ivChip != null) {

					ivChip.setVisibility(View.VISIBLE);
					tvMoney.setVisibility(View.VISIBLE);
					tvMoney.setText(String.valueOf(anteVal));
					addAnimCion(ivGameEnd, "end_", 9, 4, 600, true);
				}

			}
		}, 550);
	}

	/**
	 * Launches five coin images toward (tox, toy), each starting 100 ms after the previous one and
	 * lasting 450 ms, so the last one lands at about 850 ms.
	 */
	void AnimtionTralat(int x, int tox, int y, int toy) {
		int[] icon = { R.drawable.coin_mob_0001, R.drawable.coin_mob_0002,
				R.drawable.coin_mob_0003, R.drawable.coin_mob_0004,
				R.drawable.coin_mob_0005, };

		int posx = x;
		int posy = y;

		for (int i = 0; i < 5; i++) {

			TranslateAnimation animation = new TranslateAnimation(posx, tox,
					posy, toy);

			// Each later coin starts 1 to 10 pixels further right and 2 to 6 pixels higher (the
			// compound assignment truncates to int), which spreads the coins into a small fan.
			posx += Math.random() * 10 + 1;
			posy -= Math.random() * 5 + 2;

			animation.setDuration(450);
			animation.setStartOffset(i * 100);
			final ImageView finaliv = new ImageView(mContext);
			finaliv.setImageResource(icon[i]);
			rlChipAnim.addView(finaliv, new LinearLayout.LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.y60), getResources()
					.getDimensionPixelSize(R.dimen.y60)));
			final ImageView finalIv = finaliv;
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) { // 动画开始时执行

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) { // 动画执行完成调用

					finalIv.clearAnimation();
					finalIv.setVisibility(View.INVISIBLE);
					rlChipAnim.removeView(finalIv);					
				}
			});
			animation.cancel();
			finaliv.clearAnimation();
			animation.start();
			finaliv.setAnimation(animation);
		}
		// Hides the chip, the end animation and the amount 1550 ms after launch, after BetChip has
		// shown them at 550 ms.
		handlerTime.postDelayed(new Runnable() {

			@Override
			public void run() {
				handlerTime.removeCallbacks(this);
				ivChip.setVisibility(View.INVISIBLE);
				ivGameEnd.setVisibility(View.INVISIBLE);
				tvMoney.setVisibility(View.INVISIBLE);
			}
		}, 1550);
	}

	/**
	 * 滚动条解锁后提示动画
	 */
	Handler handlerTime = new Handler();
	/**
	 * Plays the prompt and reposts itself every DELAYPROM, so it repeats until removed by a slider
	 * touch or by ResetBet(false).
	 */
	Runnable runnablePromp = new Runnable() {

		@Override
		public void run() {
			initAnteAnim();

			handlerTime.postDelayed(this, DELAYPROM);
		}
	};

	/**
	 * Plays the three prompt images staggered at 0, 200 and 450 ms, then hides all of them after
	 * 900 ms, before the next repeat at 1500 ms.
	 */
	public void initAnteAnim() {

		ivUnAnllin.setVisibility(View.VISIBLE);
		promptAnim = new PromptAnim(TexaspokerApplication.getAppContext());
		promptAnim.playAnim(10, ivPrompt1, 0, 1);

		promptAnim.playAnim(150, ivPrompt2, 200, 1);

		promptAnim.playAnim(150, ivPrompt3, 450, 2);

		promptHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				promptHandler.removeCallbacks(this);
				ivPrompt1.setVisibility(View.INVISIBLE);
				ivPrompt2.setVisibility(View.INVISIBLE);
				ivPrompt3.setVisibility(View.INVISIBLE);
			}
		}, 900);
	}

	/********************* Add動畫部分 ********************************/
	void addAnimCion(ImageView imageView, String animName, int total,
			int limit, int time, boolean loop) {
		AnimationDrawable animationDrawable = AnimFrame.onCreate(
				TexaspokerApplication.getAppContext(), animName, total, limit,
				time, loop);
		imageView.setImageDrawable(animationDrawable);
		animationDrawable.stop();
		animationDrawable.start();
	}

	void ShowSeekBar(boolean show) {
		if (show) {
			seekBar.setVisibility(View.VISIBLE);
			tvChipNum.setVisibility(View.VISIBLE);
		} else {
			seekBar.setVisibility(View.INVISIBLE);
			tvChipNum.setVisibility(View.INVISIBLE);
		}
		// setProgress(5) fires the active listener, which can overwrite mProgress (the round
		// listener clamps to 10 and stores it), so the value is saved and restored to keep the
		// player's last choice.
		int keptProgress = mProgress;
		seekBar.setProgress(5);
		mProgress = keptProgress;
	}

	/**
	 * The clicked checkbox's tag selects the side bet: 0 toggles bonus, anything else toggles
	 * jackpot, and the tag must parse as an integer. Because the side bets change the money
	 * divisor, the limits are recomputed and the displayed ante is checked against the new
	 * maximum.
	 */
	public void updateCheckBJ(View view) {
		boolean bBonus = false;
		boolean bJackpot = false;
		Object obj = view.getTag();
		int type = Integer.parseInt(obj.toString());

		if (type == 0) {
			isBonus = !isBonus;
			bBonus = isBonus;
			SetCheckBJ(R.id.chkBonus, bBonus);
		} else {
			isJackpot = !isJackpot;
			bJackpot = isJackpot;
			SetCheckBJ(R.id.chkJackpot, bJackpot);
		}
		InitAnteLimit();
		initAnteAnim();
		updateAnteValue();
	}

	public boolean isShowBet = false;

	/**
	 * Handles the left button by its tag: -6 in the ante round only clears isAnted; -5 at the turn
	 * or river sends a give-up request and a money request with type 7; -3 at the flop plays a
	 * sound, marks discard if an ante had been paid, and sends give-up. The panel is always hidden
	 * first.
	 */
	public void cancelBetOnClick(Object obj) {
		ResetBet(false);
		if (obj != null) {
			int type = Integer.parseInt(obj.toString());
			switch (type) {
			case -6:
				isAnted = false;
				break;
			case -5:
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
						.REQ_C2F2S_REQ_GIVEUP_ID(QPlayer.getInstance().charid,
								0, 0);
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
						.REQ_C2F2S_REQ_DECMONEY_ID(QPlayer.getInstance().charid,
								7, 0, 0, 0);
				break;
			case -3:// fold 弃牌
				SoundAndDisplaySettings.getInstance()
						.playSound(105);
				if (isAnted)
					discard = true;
				isAnted = false;
				isFlop = false;
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
						.REQ_C2F2S_REQ_GIVEUP_ID(QPlayer.getInstance().charid,
								0, 0);

				break;
			default:
				break;
			}

		}
	}

	/**
	 * Ignores the click unless the panel is active (isShowBet) and the button has a tag;
	 * ResetBet(false) then hides the panel at once, so a second tap cannot send a second bet.
	 */
	public void BtnBetOnClick(View view) {

		String gameType;
		boolean validClick = isShowBet;
		Object obj = view.getTag();
		if (obj == null || !validClick)
			return;
		SoundAndDisplaySettings.getInstance().playSound(9);
		ResetBet(false); // 关闭 按钮区
		if (QScene.getInstance().gameType == 1) {
			gameType = "Texas";
		} else if (QScene.getInstance().gameType == 4) {
			gameType = "CasinoWar";
		} else
			gameType = "other";

		QPlayer player = QPlayer.getInstance();
		int betType = Integer.parseInt(obj.toString());
		QScene qScene = QScene.getInstance();

		if (betType == -1) // -1底注
		{
			// Elapsed play time for tracking is the timer second minus the game start time, or 0
			// when there is no GameActivity.
			int betTime = TimerSingleton.second; // 用户的下注时间

			isAnted = true;
			// The ante is parsed from the displayed chip amount, so it equals the value
			// SetAnteValue last wrote.
			player.ante = GetAnteValue();
			((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
					.REQ_C2F2S_REQ_DECMONEY_ID(QPlayer.getInstance().charid, 0,
							player.ante, 0, 0);
			QGame.getInstance().mStatus = 6;

			Map<String, Object> e = new HashMap<String, Object>();
			int nowTime = 0;
			if (GameActivity.instance() != null)
				nowTime = betTime - GameActivity.instance().startGameTime;
			e.put("totalsec", nowTime);
			e.put("bet_amount", player.ante);
			e.put("bet_type", "ante");
			QGame.getInstance().DeltaEvent(e);
			e.put("game_id", gameType);
			e.put("account_id", player.accountId);
			e.put("roomid", qScene.roomId);
			e.put("girlid", qScene.girlId);
			e.put("girl_name", qScene.girlName);
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(),
					"bet", "bet", e);

			GameActivity.instance().gameControl.updateAnteValue(betType,
					player.ante);

			// Each selected side bet costs half the ante. Example: an ante of 100 gives 50 per
			// side bet, so with both selected BetChip shows 100 + 2*50 = 200.
			int bjVal = player.ante / 2;
			if (isBonus) {
				String val = NumberUtils.getGapNum(bjVal);
				GameActivity.instance().setJandBValue(val, QConst.EBET_TYPE_BOUNS);
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
						.REQ_C2F2S_REWARDTYPE(QPlayer.getInstance().charid, 1,
								0);
				Map<String, Object> en = new HashMap<String, Object>();
				en.put("totalsec", nowTime);
				en.put("bet_amount", bjVal);
				en.put("bet_type", "flop");
				en.put("game_id", gameType);
				QGame.getInstance().DeltaEvent(en);
				en.put("account_id", player.accountId);
				en.put("roomid", qScene.roomId);
				en.put("girlid", qScene.girlId);
				en.put("girl_name", qScene.girlName);
				QTracking.trackingWithEvents(
						TexaspokerApplication.getAppContext(), "bet", "bet", en);
			}
			if (isJackpot) {
				String val = NumberUtils.getGapNum(bjVal);
				GameActivity.instance().setJandBValue(val, QConst.EBET_TYPE_JACKPOT);
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
						.REQ_C2F2S_REWARDTYPE(QPlayer.getInstance().charid, 2,
								0);
				Map<String, Object> en = new HashMap<String, Object>();
				en.put("totalsec", nowTime);
				en.put("bet_amount", bjVal);
				en.put("bet_type", "jackpot");
				en.put("game_id", gameType);
				QGame.getInstance().DeltaEvent(en);
				en.put("account_id", player.accountId);
				en.put("roomid", qScene.roomId);
				en.put("girlid", qScene.girlId);
				en.put("girl_name", qScene.girlName);
				QTracking.trackingWithEvents(
						TexaspokerApplication.getAppContext(), "bet", "bet", en);
			}

			AnimtionTralat(X, toX, Y, toY);

			if (isJackpot && isBonus)
				BetChip(player.ante + 2 * bjVal);
			else if (!isJackpot && !isBonus) {
				BetChip(player.ante);
			} else {
				BetChip(player.ante + bjVal);
			}

		} else if (betType == -2) // -2游戏主按钮
		{

			// The flop bet is fixed at twice the ante; no amount is sent in the money request.
			AnimtionTralat(X, toX, Y, toY);
			BetChip(2 * player.ante);

			isFlop = true;

			((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
					.REQ_C2F2S_REQ_DECMONEY_ID(QPlayer.getInstance().charid, 0,
							0, 0, 0);

			GameActivity.instance().gameControl.updateAnteValue(betType,
					2 * player.ante);
		}
		else if (betType == -4) // -4 call牌
		{
			// A call at the turn or river shows one more ante and sends a money request with type
			// 5.
			AnimtionTralat(X, toX, Y, toY);
			BetChip(player.ante);
			((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
					.REQ_C2F2S_REQ_DECMONEY_ID(QPlayer.getInstance().charid, 5,
							0, 0, 0);

			Map<String, Object> en = new HashMap<String, Object>();
			en.put("bet_amount", player.ante);
			Bundle bundle = new Bundle();
			bundle.putInt("bet_amount", player.ante);
			GameActivity.instance().gameControl.updateAnteValue(betType,
					player.ante);
		}

	}

	/**
	 * Round state kept across button clicks; reset() clears isAnted, isFlop and discard for a new
	 * hand.
	 */
	public boolean isAnted = false; // true 买牌 false 未买牌
	public boolean isFlop = false; // true 已翻牌 false 未翻牌
	/**
	 * Both side-bet flags affect InitAnteLimit's divisor and the amount charged in BtnBetOnClick.
	 */
	public boolean isBonus = true; // 选中bonus
	public boolean isJackpot = false; // 选中jackpot
	public boolean discard = false; // 该轮用户是否弃牌

	/**
	 * 返回底注数值
	 * 
	 * @return
	 */
	public int GetAnteValue() {
		// Throws if the chip text is empty or not an integer.
		int num = Integer.parseInt(tvChipNum.getText().toString());
		return num;
	}

	/**
	 * 初使化CheckBox
	 * 
	 * @param isCheck
	 */
	public void initCheckBJ(boolean isCheck) {
		isBonus = isCheck;
		isJackpot = isCheck;
		SetCheckBJ(R.id.chkBonus, isBonus);
		SetCheckBJ(R.id.chkJackpot, isJackpot);
		ShowBJ(R.id.flBonus, QConfig.getInstance().mBonus);
		ShowBJ(R.id.flJackpot, QConfig.getInstance().mJackpot);
	}

	/**
	 * 设置CheckBox状态
	 * 
	 * @param resId
	 * @param isChecked
	 */
	public void SetCheckBJ(int resId, boolean isChecked) {

		// The checkbox ids must resolve to CustomCheckBox views, otherwise the cast fails.
		CustomCheckBox chk = (CustomCheckBox) findViewById(resId);
		chk.setChecked(isChecked);
	}

	/**
	 * 显示或者隐藏底注
	 * 
	 * @param isShow
	 */
	public void ResetBet(boolean isShow) {
		// The panel is shown only when asked and when the scene's game type is 1; every other case
		// hides it, clears isShowBet, stops the prompt loop and clears the timer animation.
		if (isShow && QScene.getInstance().gameType == 1) {
			rlAnteAlter.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			if (GameActivity.instance() != null)
				GameActivity.instance().updateSitStatus(true);
			isShowBet = true;
			if (anteAllin != null)
				anteAllin.setVisibility(View.GONE);
		} else {
			rlAnteAlter.setVisibility(View.INVISIBLE);
			isShowBet = false;
			handlerTime.removeCallbacks(runnablePromp);
			betTimeView.clearAnim();
		}
	}

	public void InitAnteLimit() {

		QScene scene = QScene.getInstance();
		QPlayer player = QPlayer.getInstance();

		// The minimum ante is never below 20. The maximum leaves room for the later bets: money/3
		// with no side bets, money/3.5 with one, money/4 with both, capped at the scene's maximum.
		// Example: money 1200 gives 400, 342 or 300.
		minAnte = scene.minAnte; // 最小注
		if (minAnte < 20)
			minAnte = 20;
		int num;
		if (isJackpot && isBonus) {
			num = player.money / 4;
		} else if (!isJackpot && !isBonus) {
			num = player.money / 3;
		} else {
			num = (int) Math.floor(player.money / 3.5f);
		}

		if (num > scene.maxAnte) {
			maxAnte = scene.maxAnte;
		} else {
			maxAnte = num;
		}
		setMinAnte(minAnte);
		setMaxAnte(maxAnte);
		tvAnteMax.setText(String.valueOf(maxAnte));
		tvAnteMin.setText(String.valueOf(minAnte));
	}

	/**
	 * 初使值
	 */
	public void reset() {
		isAnted = false;
		isFlop = false;
		discard = false;
		initCheckBJ(true);
		InitAnteLimit();
		// Fills the chip text with the scene minimum (before the floor of 20 is applied) through
		// the id R.id.tvChipNum; SetTVValue does nothing if that id is absent.
		SetTVValue(R.id.tvChipNum, String.valueOf(QScene.getInstance().minAnte));
	}

	public void UpdateBetView(int round, int time) {
		ShowBetTime(false);
		rlChipAnim.removeAllViews();
		// A player whose money is below the current ante gets no controls; otherwise the panel,
		// countdown and sound start and updateView sets up the round.
		if (QPlayer.getInstance().money < QPlayer.getInstance().ante) {
			ResetBet(false);
		} else {
			ResetBet(true);
			ShowBetTime(true);
			betTimeView.setTime(time);
			SoundAndDisplaySettings.getInstance()
					.playSound(106);
			updateView(round);
		}

	}

	public void setMinAnte(int minAnte) {
		this.minAnte = minAnte;
	}

	public void setMaxAnte(int maxAnte) {

		this.maxAnte = maxAnte;

	}

	/**
	 * One listener serves all four controls and dispatches by view id; the action itself comes
	 * from the tag that updateView wrote.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.chkBonus:
			case R.id.chkJackpot:
				updateCheckBJ(v);
				break;
			case R.id.btFold:
				cancelBetOnClick(v.getTag());
				break;
			case R.id.btBet:
				BtnBetOnClick(v);
				break;
			}
		}
	}
}
