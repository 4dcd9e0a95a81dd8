/*
 * Builds the betting panel of a casino war table and sends the player's choices to the server. In
 * round 1, showBet presents a seek bar whose progress, kept between 10 and 95, maps to an ante
 * between minAnte and maxAnte; initAnte derives those limits from QScene and the player's money,
 * reducing the ceiling when the tie-bonus checkbox is on. In later rounds it shows duel and
 * surrender buttons instead. Clicks send WarBet or Surrender requests, then play coin, chip and
 * icon animations. A prompt animation loops via runnablePromp until show(false) or a later-round
 * showBet removes it from both handlers.
 */
package com.wellavio.texaspoker.moudle.bet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.anim.CasinoMoveAnim;
import com.wellavio.texaspoker.anim.PromptAnim;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.BetTimeView;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CasinoAnteViewAlter extends RelativeLayout {

	Context mContext;
	BetTimeView betTimeView;
	RelativeLayout rlAnte;
	RelativeLayout rlAnteAlter;
	ImageView ivPrompt1;
	ImageView ivPrompt2;
	ImageView ivPrompt3;
	ImageView ivBetArea;
	ImageView ivBetanim;
	ImageView ivUnAnllin;
	FrameLayout anteMoney;
	SeekBar seekBar;
	RelativeLayout rlSeekBar;
	TextView tvanteChip;
	TextView tvAnteMin;
	TextView tvAnteMax;
	FrameLayout anteAllin;
	FrameLayout flAnteMax;
	FrameLayout flAnteMin;
	CustomButton btSurrender;
	CustomButton btCasinoDuel;
	CustomButton btCasinoAnte;
	CustomCheckBox CbCheck;
	MagicTextView stvAnteTie;
	MagicTextView tvContrast;
	/**
	 * Guards resetDesk so that only its first call after showBet clears the timer animation;
	 * showBet sets it back to false.
	 */
	boolean isReset;
	/**
	 * Mirrors the tie-bonus checkbox; initAnte can clear it without touching the checkbox when the
	 * player's money is too low for the bonus.
	 */
	boolean isChecked = true;
	int minAnte;
	int maxAnte;
	int anteChip;
	int anteValue;
	int anteMinValue;
	/**
	 * Milliseconds between prompt animation repeats and before the first one after updatePlayAnim.
	 */
	int DELAYPROM = 1500;
	/**
	 * TimerSingleton second when round 1 opened; WarBet subtracts it to get casinoAnteTime for
	 * tracking.
	 */
	int startGameTime = 0;
	int moneny = 0;
	int casinoAnteTime = 0;
	/**
	 * Fires the delayed chip display in BetChip 550 ms after a bet.
	 */
	Handler AnteHandler = new Handler();
	/**
	 * Set back to true in later-round showBet and cleared by a duel or surrender click, so only
	 * one of those two runs per round.
	 */
	boolean isClick = true;
	/**
	 * True only in round 1; updatePlayAnim wires up the seek bar and prompt loop only when it is
	 * set.
	 */
	boolean isStretch;
	/**
	 * Start and end pixel positions of the coin flight in AnimtionTralat, read once from dimension
	 * resources in init.
	 */
	int X, Y;
	int toX, toY;

	public CasinoAnteViewAlter(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CasinoAnteViewAlter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 战争初始化
	 */
	void init() {

		LayoutInflater.from(mContext).inflate(R.layout.casino_ante_view_alter,
				this, true);
		betTimeView = (BetTimeView) findViewById(R.id.casino_ante_time);
		rlAnte = (RelativeLayout) findViewById(R.id.rlAnte);
		rlAnteAlter = (RelativeLayout) findViewById(R.id.rlAnteAlter);
		ivPrompt1 = (ImageView) findViewById(R.id.ivPrompt1);
		ivPrompt2 = (ImageView) findViewById(R.id.ivPrompt2);
		ivPrompt3 = (ImageView) findViewById(R.id.ivPrompt3);
		ivBetArea = (ImageView) findViewById(R.id.ivBetArea);
		ivBetanim = (ImageView) findViewById(R.id.ivBetanim);
		ivUnAnllin = (ImageView) findViewById(R.id.ivUnAnllin);
		anteMoney = (FrameLayout) findViewById(R.id.anteMoney);
		seekBar = (SeekBar) findViewById(R.id.seekbarAnteCasino);
		tvanteChip = (TextView) findViewById(R.id.cav_anteChip);
		tvAnteMin = (TextView) findViewById(R.id.tvAnteMin);
		tvAnteMax = (TextView) findViewById(R.id.tvAnteMax);
		anteAllin = (FrameLayout) findViewById(R.id.anteAllin);
		flAnteMax = (FrameLayout) findViewById(R.id.flAnteMax);
		flAnteMin = (FrameLayout) findViewById(R.id.flAnteMin);
		rlSeekBar = (RelativeLayout) findViewById(R.id.cav_rlSeekBar);
		btSurrender = (CustomButton) findViewById(R.id.btCasinoSurrender);
		btCasinoDuel = (CustomButton) findViewById(R.id.btCasinoDuel);
		btCasinoAnte = (CustomButton) findViewById(R.id.btCasinoAnte);
		CbCheck = (CustomCheckBox) findViewById(R.id.cavaCbCheck);
		stvAnteTie = (MagicTextView) findViewById(R.id.stvAnteTie);
		tvContrast = (MagicTextView) findViewById(R.id.tvContrast);

		// Coin flight endpoints come from dimension resources, so they scale with the screen's
		// density buckets.
		X = getResources().getDimensionPixelSize(R.dimen.y1100);
		Y = getResources().getDimensionPixelSize(R.dimen.y1000);
		toX = getResources().getDimensionPixelSize(R.dimen.y900);
		toY = getResources().getDimensionPixelSize(R.dimen.y650);
		btCasinoDuel.setOnClickListener(new OnClick());
		btSurrender.setOnClickListener(new OnClick());
		CbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {
				// Toggling the bonus changes the ceiling, so limits are recomputed first, the
				// shown chip is clamped to them, the ante is recalculated from the current
				// progress and the max label is refreshed, in that order.
				isChecked = isCheck;
				initAnte();
				updateAnteValue();
				SetAnteValue(mProgress);
				setMaxValue(95);
			}
		});
		btCasinoAnte.setOnClickListener(new OnClick());
		// Sets isReset before any round starts, so a resetDesk call before the first showBet does
		// nothing.
		resetDesk();
		isChecked = true;
		CbCheck.setChecked(isChecked);
		mProgress = 10;
		initAnte();
		show(false);
	}

	private void resetView(int viewID, boolean isShowRlAnte) {
		View rlAnte = (View) findViewById(viewID);
		if (isShowRlAnte) {
			rlAnte.setVisibility(View.VISIBLE);
		} else {
			rlAnte.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新竞价下注值
	 */
	public void updateAnteValue() {
		// Reads the ante back from the label, so the label must already hold a plain integer or
		// parseInt throws.
		int money = Integer.parseInt(tvanteChip.getText().toString());
		int checkChips = QPlayer.getInstance().money - money;
		// Red-or-other colouring: the amount counts as too large when it exceeds what remains
		// after paying it, i.e. more than half the player's money; 600 of 1000 takes the
		// text_color15 branch, 400 takes text_color16.
		if (money > checkChips) {
			tvanteChip.setTextColor(getResources().getColor(
					R.color.text_color15));
		} else {
			tvanteChip.setTextColor(getResources().getColor(
					R.color.text_color16));
		}
		anim();
		anteMoney.setVisibility(View.VISIBLE);
		// After a lower ceiling, the shown ante is cut to maxAnte and the bar jumps to 95, the
		// position that SetAnteValue maps to the maximum; with the listener attached this also
		// updates mProgress.
		if (money > maxAnte) {
			tvanteChip.setText(String.valueOf(maxAnte));
			seekBar.setProgress(95);
		}
	}

	/**
	 * 初始化战争投注金额最大值最小值
	 */
	public void initAnte() {
		QScene scene = QScene.getInstance();
		QPlayer player = QPlayer.getInstance();
		minAnte = scene.minAnte;
		// The floor is 20 chips whatever the scene reports.
		if (minAnte < 20) {
			minAnte = 20;
		}
		int anteMax = QScene.getInstance().maxAnte;
		int checkBl = 0;
		// A player poorer than the table maximum can bet at most their money; if that money is at
		// least minAnte but below 1.5 × minAnte (e.g. 25 with minimum 20) the bonus is switched
		// off and a no-chips dialog appears, leaving the ceiling at 25.
		if (player.money < anteMax) {
			anteMax = player.money;
			if (anteMax >= minAnte && anteMax < 1.5 * minAnte && isChecked) {
				isChecked = false;
				CasinoWarActivity.instance().ShowDialog(QErrType.NOCHIP,
						mContext.getString(R.string.com_title_prompt),
						mContext.getString(R.string.com_pop_nochips),
						mContext.getString(R.string.com_btn_notice1),
						mContext.getString(R.string.com_btn_cancel), true);
			}
		} else if (isChecked && player.money >= 1.5 * anteMax) {
			// checkBl = 4 marks that money covers the table maximum plus half again, so no
			// reduction is needed: max 1000, money 2000 keeps 1000.
			checkBl = 4;
		} else if (isChecked && player.money < 1.5 * anteMax) {
			// Money covers the table maximum but not 1.5 times it, so the ceiling starts from the
			// money: max 1000, money 1200 becomes 1200, then 800 below.
			anteMax = player.money;
		}
		if (isChecked && checkBl != 4) {
			// With the bonus on, the ante plus its half-size bonus must fit the ceiling, so it is
			// divided by 1.5 and floored: 900 becomes 600.
			anteMax = (int) Math.floor(anteMax / (float) 1.5);
		}
		maxAnte = anteMax;

		tvanteChip.setTextColor(getResources().getColor(R.color.text_color17));
	}

	/**
	 * Current seek bar position, kept between 10 and 95 by the progress listener; 10 is the
	 * starting point in each round 1.
	 */
	int mProgress = 10;

	public void showBet(int round) {
		mRound = round;
		isReset = false;
		show(true);
		setVisibility(VISIBLE);
		rlSeekBar.setVisibility(View.VISIBLE);
		anteMoney.setVisibility(View.INVISIBLE);
		// Round 1 is the ante stage with the slider, bonus checkbox and a 15-second timer; any
		// other round is the duel-or-surrender stage with a 10-second timer.
		if (round == 1) {
			startGameTime = TimerSingleton.second;
			isChecked = CbCheck.isChecked();
			CbCheck.setChecked(isChecked);
			seekBar.setVisibility(View.VISIBLE);
			isStretch = true;
			betTimeView.setTime(15);
			mProgress = 10;
			initAnte();
			// Max label uses 95, which SetAnteValue-style mapping treats as full scale, and min
			// label uses 5, which maps to minAnte.
			setMaxValue(95);
			setMinValue(5);
			updatePlayAnim();
			Log.v("isChecked,", isChecked + " ,round=" + round);
			resetView(R.id.flCasinoDuel, false);
			resetView(R.id.flCasinoAnte, true);
			resetView(R.id.tvContrast, true);
			resetView(R.id.flSurrender, false);
			resetView(R.id.flCbCheck, true);
			resetView(R.id.flAnteMax, true);
			resetView(R.id.flAnteMin, true);
			resetView(R.id.tvSurrenderContext, false);
			tvContrast.setText("1:7");
		} else {
			isClick = true;

			// Removing runnablePromp from both handlers is needed because updatePlayAnim posts it
			// on promptHandler while it reposts itself on handlerTime.
			AnteAnim();
			ivUnAnllin.setVisibility(INVISIBLE);
			rlAnte.setVisibility(View.GONE);
			promptHandler.removeCallbacks(runnablePromp);
			handlerTime.removeCallbacks(runnablePromp);
			resetView(R.id.flCasinoDuel, true);
			resetView(R.id.flCasinoAnte, false);
			resetView(R.id.flSurrender, true);
			resetView(R.id.flCbCheck, false);
			resetView(R.id.tvContrast, false);
			resetView(R.id.tvSurrenderContext, true);
			tvContrast.setText("");
			isStretch = false;
			betTimeView.setTime(10);
			seekBar.setVisibility(View.GONE);

		}
	}

	/**
	 * 重置加注时间阶段
	 */
	public void resetDesk() {
		// Only the first call per round clears the timer view and stops the prompt loop.
		if (!isReset) {
			isReset = true;
			betTimeView.clearAnim();
			handlerTime.removeCallbacks(runnablePromp);
		}

	}

	/**
	 * 设置界面属性显示
	 */
	public void show(boolean isShow) {
		if (isShow) {
			showBetView(true);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
			// Hiding the panel also stops the repeating prompt, whichever handler currently holds
			// it.
			promptHandler.removeCallbacks(runnablePromp);
			handlerTime.removeCallbacks(runnablePromp);
			betTimeView.clearAnim();
		}
	}

	/**
	 * 放弃游戏接口
	 */
	public void Surrender() {
		String url = QUrlData.mapURLs.get("Surrender");

		// ConcatParams on QGame receives the user and room parameters before the request is
		// queued; no result handler is passed, so the reply is not read here.
		String param = "userid=" + QPlayer.getInstance().accountId + "&roomid="
				+ QScene.getInstance().gcid;
		param = QGame.getInstance().ConcatParams(param);

		VolleyRequest volley = new VolleyRequest();
		volley.addRequset(url, param, 1, "00675", false);
	}

	int mRound;

	/**
	 * 加注接口
	 * 
	 * @param ante
	 */
	public void WarBet(int ante) {
		int bonus = 0;
		int isWarNum_ = 0;

		// The bonus flag and the extra half are counted only in round 1; later-round bets send
		// bonus=0.
		if (mRound == 1) {
			bonus = isChecked ? 1 : 0;
			isWarNum_ = ante / 2;
		}
		// Amount reported to tracking: in round 1 the ante plus half of it, e.g. 100 becomes 150;
		// in later rounds the ante alone.
		moneny = ante + isWarNum_;
		int now = TimerSingleton.second;
		// Seconds from the round-1 start to this bet, used as totalsec in the tracking event.
		casinoAnteTime = now - startGameTime;

		Log.v("chips", "," + ante);
		String param = "userid=" + QPlayer.getInstance().accountId + "&roomid="
				+ QScene.getInstance().gcid + "&chips=" + ante + "&bonus="
				+ bonus;
		param = QGame.getInstance().ConcatParams(param);

		String url = QUrlData.mapURLs.get("WarBet");
		VolleyRequest volley = new VolleyRequest();

		volley.addRequset(resultHandler, url, param, 1, "00676", false);
		Log.v("WarBet", url + "?" + param);
	}

	/**
	 * Receives the WarBet reply on the main thread, logs a bet event and shows a dialog when the
	 * result code is not 1.
	 */
	public Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String retJson = msg.getData().getString("return");
			Log.v("WarBet", "result==" + retJson);
			// Only text containing a bracket or brace is parsed as JSON; anything else is ignored
			// silently.
			if (retJson.indexOf("[") >= 0 || retJson.indexOf("{") >= 0) {
				try {
					JSONObject json = new JSONObject(retJson);
					int ret = QGame.getJsonInt(json, "result");
					Map<String, Object> events = new HashMap<String, Object>();
					QScene scene = QScene.getInstance();
					events.put("totalsec", casinoAnteTime);
					events.put("bet_amount", moneny);
					events.put("bet_type", "Tie");
					// DeltaEvent is called while the map holds only totalsec, bet_amount and
					// bet_type; the game, account, room and girl fields are added afterwards for
					// QTracking.
					QGame.getInstance().DeltaEvent(events);
					String strBet = "";
					// gameType 1 is reported as Texas and 4 as CasinoWar; every other value
					// becomes other.
					if (QScene.getInstance().gameType == 1) {
						strBet = "Texas";
					} else if (QScene.getInstance().gameType == 4) {
						strBet = "CasinoWar";
					} else {
						strBet = "other";
					}
					events.put("game_id", strBet);
					events.put("account_id", QPlayer.getInstance().accountId);
					events.put("roomid", scene.roomId);
					events.put("girlid", scene.girlId);
					events.put("girl_name", scene.girlName);
					QTracking.trackingWithEvents(getContext(), "bet", "bet", events);
					// Codes 2 to 6 have their own message strings; any other failing code is shown
					// as ErrCode followed by the number.
					if (ret != 1) {
						String tips = mContext
								.getString(R.string.com_title_prompt);
						String contents = "ErrCode:" + ret;
						if (ret == 2) {
							contents = mContext
									.getString(R.string.com_pop_war_tips_error_text1);
						} else if (ret == 3) {
							contents = mContext
									.getString(R.string.web_key_5);
						} else if (ret == 4) {
							contents = mContext
									.getString(R.string.com_pop_war_tips_error_text2);
						} else if (ret == 5) {
							contents = mContext
									.getString(R.string.web_key_167);
						} else if (ret == 6) {
							contents = mContext
									.getString(R.string.com_pop_war_tips_error_text3);
						}
						BaseActivity.instance().ShowCustomDialog(0, tips,
								contents, "", false);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Builds a frame animation from AnimFrame and shows it on the given view; stop before start
	 * makes it replay from the first frame if already running.
	 */
	void addAnimCion(final ImageView iv, String filename, int img_count,
			int fps, int pause, final boolean one) {
		final AnimationDrawable frameAnimation = AnimFrame.onCreate(mContext,
				filename, img_count, fps, pause, one);
		iv.setImageDrawable(frameAnimation);
		frameAnimation.stop();
		frameAnimation.start();
	}

	/**
	 * 轨迹动画
	 */
	void AnimtionTralat(int X, int toX1, int Y, int toY1) {
		int[] icon = { R.drawable.coin_mob_0001, R.drawable.coin_mob_0002,
				R.drawable.coin_mob_0003, R.drawable.coin_mob_0004,
				R.drawable.coin_mob_0005 };
		int toX = X;
		int toY = Y;
		// Launches five coins, one per drawable, each flying from a slightly shifted start to the
		// same end point; TranslateAnimation values are offsets from the view's own layout
		// position.
		for (int i = 0; i < icon.length; i++) {
			TranslateAnimation translateAnimation = new TranslateAnimation(toX,
					toX1, toY, toY1);
			// Each following coin starts 1 to 10 pixels further right and roughly 2 to 7 pixels
			// higher, so the stack looks scattered.
			toX = (int) (toX + (Math.random() * 10 + 1));
			toY = (int) (toY - (Math.random() * 5 + 2));
			translateAnimation.setDuration(450);
			// Coins leave 100 ms apart and fly 450 ms each, so the last lands about 850 ms after
			// the click.
			translateAnimation.setStartOffset(i * 100);
			final ImageView finaliv = new ImageView(mContext);
			finaliv.setImageResource(icon[i]);
			this.addView(finaliv, new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.y60),
					getResources().getDimensionPixelSize(R.dimen.y60)));
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finaliv.clearAnimation();
					finaliv.setVisibility(View.INVISIBLE);
					// Removed once the draw pass that ended the flight is over.
					post(new Runnable() {
						@Override
						public void run() {
							removeView(finaliv);
						}
					});
				}
			});
			translateAnimation.cancel();
			finaliv.clearAnimation();
			translateAnimation.start();
			finaliv.setAnimation(translateAnimation);
		}
		// At 1550 ms the chip, end animation and amount shown by BetChip at 550 ms are hidden
		// again, leaving them visible for about one second.
		handlerTime.postDelayed(new Runnable() {

			@Override
			public void run() {
				handlerTime.removeCallbacks(this);

				ImageView ivEnd = (ImageView) findViewById(R.id.ivGameEnd);
				ImageView ivChip = (ImageView) findViewById(R.id.ivChip);
				ivChip.setVisibility(View.INVISIBLE);
				ivEnd.setVisibility(View.INVISIBLE);
				TextView tvGameMoney = (TextView) findViewById(R.id.tvGameMoney);
				tvGameMoney.setVisibility(View.INVISIBLE);

			}
		}, 1550);
	}

	/**
	 * 延迟显示下注筹码及动画
	 */
	void BetChip(final int ante) {
		final ImageView ivEnd = (ImageView) findViewById(R.id.ivGameEnd);
		final TextView tvGameMoney = (TextView) findViewById(R.id.tvGameMoney);
		final ImageView ivChip = (ImageView) findViewById(R.id.ivChip);
		// After 550 ms shows the chip image with the bet amount and plays the nine-frame end_
		// animation once.
		AnteHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				AnteHandler.removeCallbacks(this);
				// Only ivEnd and ivChip are checked; tvGameMoney is used without a check.
				if (ivEnd != null && ivChip != null) {
					ivChip.setVisibility(View.VISIBLE);
					tvGameMoney.setVisibility(View.VISIBLE);
					tvGameMoney.setText(String.valueOf(ante));
					addAnimCion(ivEnd, "end_", 9, 4, 600, true);
				}
			}
		}, 550);

	}

	PromptAnim promptAnim;

	/**
	 * 活动战争界面
	 * 
	 * @param isShow
	 */
	void showBetView(boolean isShow) {
		if (isShow) {
			rlAnte.setVisibility(View.VISIBLE);
			rlAnteAlter.setVisibility(View.VISIBLE);
		} else {
			rlAnte.setVisibility(View.INVISIBLE);
			rlAnteAlter.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 赶赴战争投注动画
	 */
	public void AnteAnim() {
		// Adds a new moving go-to-war picture on each call and plays its vertical move from the
		// y286 position to y640.
		CasinoMoveAnim AttackAnim = new CasinoMoveAnim(mContext);
		AttackAnim.initAnteIcon(R.drawable.picture_gotowar, R.dimen.y701,
				R.dimen.y120);
		addView(AttackAnim);
		int X = getResources().getDimensionPixelSize(R.dimen.y557);
		int Y = getResources().getDimensionPixelSize(R.dimen.y286);
		int toY = getResources().getDimensionPixelSize(R.dimen.y640);
		AttackAnim.playAnim(X, Y, toY);
	}

	/**
	 * Adds a fail picture and moves it horizontally from the left edge to the y557 position at
	 * height y663.
	 */
	public void FailAnim() {
		CasinoMoveAnim AttackAnim = new CasinoMoveAnim(mContext);
		Resources resources = mContext.getResources();
		@SuppressWarnings("unused")
		int resId = resources.getIdentifier("picture_fail", "drawable",
				mContext.getPackageName());
		AttackAnim.initAnteIcon(R.drawable.picture_fail, R.dimen.y701,
				R.dimen.y120);
		addView(AttackAnim);
		int X = mContext.getResources().getDimensionPixelSize(R.dimen.y1);
		int Y = mContext.getResources().getDimensionPixelSize(R.dimen.y663);
		int toX = mContext.getResources().getDimensionPixelSize(R.dimen.y557);
		AttackAnim.PlayAnimX(X, toX, Y);
	}

	/**
	 * 设置复选框勾选状态
	 * 
	 * @param checkId
	 * @param isChecked
	 */
	public void SetCheckBJ(int checkId, boolean isChecked) {
		// When checkId is the bonus checkbox, a state change here runs the listener in init and
		// recomputes the ante limits.
		CustomCheckBox cvBox = (CustomCheckBox) findViewById(checkId);
		cvBox.setChecked(isChecked);
	}

	/**
	 * 根据进度条设置投注值
	 */
	public void SetAnteValue(int progress) {
		// Maps progress onto maxAnte/90 chips per step, with 95 treated as 100; e.g. maxAnte 900
		// gives 10 per step, so progress 50 yields 500 and 95 yields 1000, clamped to 900.
		int maxLen = maxAnte;
		int seekMax = 90;
		if (progress == 95) {
			progress = 100;
		}
		int checkT;
		// Progress at or below 10, the slider's lower stop, always yields the minimum ante.
		if (progress <= 10) {
			checkT = minAnte;
		} else {
			float ft = (float) maxLen / (float) seekMax;
			float lastint = ft * progress;
			checkT = (int) Math.floor(lastint);
			if (checkT < minAnte) {
				checkT = minAnte;
			} else if (checkT > maxAnte) {
				checkT = maxAnte;
			}
		}
		anteChip = checkT;
		tvanteChip.setText(String.valueOf(checkT));
		Log.v("antevale", "SetAnteValue=" + anteValue);
		Log.v("progress", "==" + progress + ",chipNum=" + checkT);
		int checkBl = 0;
		checkBl = QPlayer.getInstance().money - checkT;
		// Same more-than-half-of-money colouring rule as updateAnteValue, applied to the freshly
		// computed ante.
		if (checkT > checkBl) {
			tvanteChip.setTextColor(getResources().getColor(
					R.color.text_color15));
		} else {
			tvanteChip.setTextColor(getResources().getColor(
					R.color.text_color16));
		}
	}

	/**
	 * Uses the same progress-to-chips mapping as SetAnteValue but stores the result in anteValue
	 * and shows it on the max label.
	 */
	public void setMaxValue(int maxValue) {
		int maxLen = maxAnte;
		int seekMax = 90;
		if (maxValue == 95) {
			maxValue = 100;
		}
		int checkT;
		if (maxValue <= 10) {
			checkT = minAnte;
		} else {
			float ft = (float) maxLen / (float) seekMax;
			float lastint = ft * maxValue;
			checkT = (int) Math.floor(lastint);
			if (checkT < minAnte) {
				checkT = minAnte;
			} else if (checkT > maxAnte) {
				checkT = maxAnte;
			}
		}
		anteValue = checkT;
		tvAnteMax.setText(String.valueOf(anteValue));
		Log.v("antevale", "setMaxValue=" + anteValue);

	}

	/**
	 * Same mapping again, stored in anteMinValue for the min label; showBet passes 5, which yields
	 * minAnte.
	 */
	public void setMinValue(int minValue) {
		int maxLen = maxAnte;
		int seekMax = 90;
		if (minValue == 95) {
			minValue = 100;
		}
		int checkT;
		if (minValue <= 10) {
			checkT = minAnte;
		} else {
			float ft = (float) maxLen / (float) seekMax;
			float lastint = ft * minValue;
			checkT = (int) Math.floor(lastint);
			if (checkT < minAnte) {
				checkT = minAnte;
			} else if (checkT > maxAnte) {
				checkT = maxAnte;
			}
		}
		anteMinValue = checkT;
		tvAnteMin.setText(String.valueOf(anteMinValue));
	}


	/**
	 * Direct override of the floor; the next initAnte call replaces it from QScene.
	 */
	public void setMinAnte(int min) {
		minAnte = min;
	}

	public void setMaxAnte(int max) {
		maxAnte = max;
	}

	/**
	 * Restores the saved progress, starts the first prompt after DELAYPROM ms and installs the
	 * listener that turns slider movement into ante values.
	 */
	public void updatePlayAnim() {
		seekBar.setVisibility(View.VISIBLE);
		if (isStretch) {
			seekBar.setEnabled(true);
			seekBar.setProgress(mProgress);
			Log.v("seeklbar", "=====seekbar" + seekBar.getProgress());
			// runnablePromp goes on promptHandler here but reposts itself on handlerTime, so
			// stopping the loop needs removal from both.
			promptHandler.postDelayed(runnablePromp, DELAYPROM);
			SetAnteValue(mProgress);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					anim();
					anteMoney.setVisibility(View.VISIBLE);
					// Touching the slider hides the prompt and ends its repeat on handlerTime.
					ivUnAnllin.setVisibility(View.INVISIBLE);
					handlerTime.removeCallbacks(runnablePromp);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					flAnteMin.setVisibility(View.GONE);
					flAnteMax.setVisibility(View.GONE);
					// Out-of-range positions are pushed back into 10 to 95 by setProgress, which
					// fires this listener again with the clamped value.
					if (seekBar.getProgress() < 10) {
						seekBar.setProgress(10);
					} else if (seekBar.getProgress() > 95) {
						seekBar.setProgress(95);
					}

					mProgress = seekBar.getProgress();
					SetAnteValue(mProgress);
					anteAllin.setVisibility(View.INVISIBLE);
					// The all-in marker is shown only at the top stop, where SetAnteValue yields
					// maxAnte.
					if (seekBar.getProgress() == 95) {
						anteAllin.setVisibility(View.VISIBLE);
					}
				}
			});

		}
	}

	/**
	 * Moves the floating ante label beside the seek bar, keeping its top margin between the y600
	 * and y980 sizes whatever the bar's Y position.
	 */
	void anim() {
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int Left = getResources().getDimensionPixelSize(R.dimen.y450);
		int top = getResources().getDimensionPixelSize(R.dimen.y600);
		int bottom = getResources().getDimensionPixelSize(R.dimen.y980);
		params.leftMargin = Left;
		int topMar;
		if (seekBar.getY() <= top) {
			topMar = top;
		} else if (seekBar.getY() > bottom) {
			topMar = bottom;
		} else {
			topMar = (int) seekBar.getY();
		}
		params.topMargin = topMar;
		anteMoney.setLayoutParams(params);
	}

	Handler promptHandler = new Handler();

	/**
	 * Plays three staggered prompt arrows and hides them 900 ms later, before the next repeat at
	 * 1500 ms.
	 */
	public void initAnteAnim() {
		ivUnAnllin.setVisibility(VISIBLE);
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

	/**
	 * Routes the three bet buttons by view id; every path sends a request, hides the bet controls
	 * and starts an animation.
	 */
	class OnClick implements OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btCasinoAnte:
				WarBet(anteChip);
				showBetView(false);
				AnimtionTralat(X, toX, Y, toY);
				int anTie = anteChip;
				// The chip shown on the table includes the half-size bonus when the checkbox is
				// on: ante 100 shows 150.
				if (isChecked) {
					anTie += anteChip / 2;
				}
				Log.v("TieNum", "chips===" + anTie + "===,anteChip" + anteChip);
				BetChip(anTie);
				break;
			case R.id.btCasinoSurrender:
				// Surrender and duel both check and clear isClick, so after either one the other
				// does nothing until the next later-round showBet.
				if (isClick) {
					Surrender();
					showBetView(false);
					FailAnim();
					isClick = false;
				}

				break;
			case R.id.btCasinoDuel:
				if (isClick) {
					WarBet(anteChip);
					showBetView(false);
					AnimtionTralat(X, toX, Y, toY);
					BetChip(anteChip);
					isClick = false;
				}

				break;

			}
		}
	}

	/**
	 * 循环播放加注动画提示
	 */
	Handler handlerTime = new Handler();
	/**
	 * Shows the prompt, then reposts itself every DELAYPROM ms on handlerTime until removed.
	 */
	Runnable runnablePromp = new Runnable() {

		@Override
		public void run() {
			initAnteAnim();
			handlerTime.postDelayed(this, DELAYPROM);
		}
	};
}
