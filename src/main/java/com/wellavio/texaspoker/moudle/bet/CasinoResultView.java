/*
 * Plays the end-of-hand animations for Casino War on top of this layout: a result banner, an
 * optional win-streak counter, an optional flying win amount and a burst of coins. showResult is
 * the entry point and sizes each animation view from dimension resources. Only when isComboPlay is
 * set does it add the money animation through initAnim and schedule AnimWinnerCion 1800 ms later
 * through a Handler. It also counts its calls in step and calls RankData.getData after every
 * result.
 */
package com.wellavio.texaspoker.moudle.bet;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.ArcTranslateAnimation;
import com.wellavio.texaspoker.anim.CasinoMoveAnim;
import com.wellavio.texaspoker.anim.MoveAnim;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.game.QScene;

public class CasinoResultView extends RelativeLayout {
	Context mContext;
	/**
	 * Incremented once per showResult call and never reset in this class.
	 */
	public int step;

	public CasinoResultView(Context context) {
		super(context);
		mContext = context;
	}

	public CasinoResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 主控制显示平时的结果
	 * 
	 * @param winMoney
	 *            赢得的钱数目
	 * @param winCount
	 *            连胜次数
	 * @param type
	 *            结果, -1 为平局
	 */
	public void showResult(int winMoney, int winCount, int idx, int type,
			boolean ischecked, boolean isComboPlay) {
		String type1 = "";// 结果图片
		int count = 0;
		step++;
		// A draw (type -1) uses picture_draw with count 5; any other type uses picture_youwin with
		// count 6, and both values are passed to initAnimFx.
		if (type == -1) {
			type1 = "picture_draw";
			count = 5;
		} else {
			type1 = "picture_youwin";
			count = 6;
		}
		// Each animation view added here removes itself from the layout when its animation ends.
		MoveAnim move = new CasinoMoveAnim(mContext);
		addView(move);
		// 绘制连胜次数数字
		int id = TexaspokerApplication.getAppContext().getResources()
				.getIdentifier("picture_comb", "drawable",
						mContext.getPackageName());
		int mAnimFontW = getResources().getDimensionPixelOffset(R.dimen.y295);
		int mAnimFontH = getResources().getDimensionPixelOffset(R.dimen.y60);
		int mFontViewWidth = getResources().getDimensionPixelOffset(
				R.dimen.y62);
		int mFontViewHeigth = getResources().getDimensionPixelOffset(
				R.dimen.y61); // 数字+Combo+外边框的View高度
		int mAnimnumberposy = getResources().getDimensionPixelOffset(
				R.dimen.y245);
		int endY = getResources().getDimensionPixelOffset(R.dimen.y997);
		int startY = getResources().getDimensionPixelOffset(R.dimen.y793);
		int numberEndY = getResources().getDimensionPixelOffset(R.dimen.y747);
		int numberdimenx = getResources()
				.getDimensionPixelOffset(R.dimen.y900);
		int endX = getResources().getDimensionPixelOffset(R.dimen.y513);
		int startX = getResources().getDimensionPixelOffset(R.dimen.y662);
		int mFontViewLeft = getResources().getDimensionPixelOffset(R.dimen.y1);
		int mFontW = getResources().getDimensionPixelSize(R.dimen.y64);
		int mFontH = getResources().getDimensionPixelSize(R.dimen.y63);

		// The streak digits are set up only for two or more consecutive wins, with picture_comb as
		// the icon and picture_n as the number name passed to initIcon.
		if (winCount > 1) {
			String numberid = "picture_n";
			move.initIcon(id, mAnimFontW, mFontViewHeigth, winCount, numberid,
					mFontViewLeft, mFontW, mFontH);
		}
		if (isComboPlay) {
			initAnim(winMoney);
		}
		// 绘制结果动画
		MoveAnim move4 = new CasinoMoveAnim(mContext);
		addView(move4);
		// The result banner is added and played on every call, whatever the type.
		move4.initAnimFx(type1, count, getResources()
				.getDimensionPixelOffset(R.dimen.y1232), getResources()
				.getDimensionPixelOffset(R.dimen.y272));
		move4.winplayAnim(endX, startX, endY, startY);
		// The streak animation plays only when ischecked is true, even if the digits were set up;
		// otherwise its row is removed unplayed.
		if (ischecked) {
			move.comboPlayAnim(numberdimenx, mAnimnumberposy, numberEndY);
		} else {
			removeView(move);
		}
		// The coin burst starts 1800 ms after this call. The Handler binds to the calling thread's
		// Looper, so showResult must run on a thread that has one, such as the UI thread.
		if (isComboPlay)
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					CasinoResultView.this.AnimWinnerCion(idx);
				}
			}, 1800);

		// Runs on every result, draw or win, with the current scene's gcid and girlId.
		RankData.getInstance().getData(1, 5, QScene.getInstance().gcid,
				QScene.getInstance().girlId, 0);
	}

	/**
	 * 赢得钱数的动画
	 * 
	 * @param Money
	 */
	public void initAnim(long Money) {
		// Each call adds a fresh view, so repeated calls stack independent money animations.
		MoveAnim move3 = new CasinoMoveAnim(mContext);
		addView(move3);
		int id3 = TexaspokerApplication.getAppContext().getResources()
				.getIdentifier("chip_icon", "drawable",
						mContext.getPackageName());
		int iconLeft = getResources().getDimensionPixelOffset(R.dimen.y10);// Icon绘制的左边位置
		int mIconWidth = getResources().getDimensionPixelOffset(R.dimen.y60);// Icon的宽度
		int mIconHeight = getResources().getDimensionPixelOffset(R.dimen.y62);// Icon的高度
		int dimenx = getResources().getDimensionPixelOffset(R.dimen.y1527); // 坐标的初始X位置
		int mEndValueX = getResources().getDimensionPixelOffset(R.dimen.y776);
		int dimeny = getResources().getDimensionPixelOffset(R.dimen.y930);
		int mFontW1 = getResources()
				.getDimensionPixelSize(R.dimen.y36);
		int mFontH1 = getResources().getDimensionPixelSize(R.dimen.y52);
		// Money is a long, so the int winMoney from showResult widens without loss; chip_icon is
		// the leading icon, and num_0 is the number name handed to initIcon along with the amount.
		String idNumber3 = "num_0";
		// 绘制钱数数字
		move3.initIcon(id3, mIconWidth, mIconHeight, Money, idNumber3,
				iconLeft, mFontW1, mFontH1);
		move3.playAnimY(dimenx, mEndValueX, dimeny);

	}

	/**
	 * Launches five coin images along arc animations toward a shared end point, each added as a
	 * child of this view. Coordinates are read from dimension resources through the application
	 * context.
	 */
	public void AnimWinnerCion(int idx) {
		int mdimenx2 = TexaspokerApplication.getAppContext().getResources()
				.getDimensionPixelSize(R.dimen.y1100);
		int mdimeny2 = TexaspokerApplication.getAppContext().getResources()
				.getDimensionPixelSize(R.dimen.y1500);
		int mStartx = TexaspokerApplication.getAppContext().getResources()
				.getDimensionPixelSize(R.dimen.y776);
		int mStarty = TexaspokerApplication.getAppContext().getResources()
				.getDimensionPixelSize(R.dimen.y930);
		int mEndY = TexaspokerApplication.getAppContext().getResources()
				.getDimensionPixelSize(R.dimen.y20);
		int mEndX = TexaspokerApplication.getAppContext().getResources()
				.getDimensionPixelSize(R.dimen.y1500);
		int mdimenx1 = TexaspokerApplication.getAppContext().getResources()
				.getDimensionPixelSize(R.dimen.y900);
		int mdimeny1 = TexaspokerApplication.getAppContext().getResources()
				.getDimensionPixelSize(R.dimen.y600);
		final int[] icon1 = { R.drawable.coin_mob_0001,
				R.drawable.coin_mob_0002, R.drawable.coin_mob_0003,
				R.drawable.coin_mob_0004, R.drawable.coin_mob_0005, };
		// Start offsets are time * i, so the five coins begin at 0, 50, 100, 150 and 200 ms; at
		// 650 ms each, the last coin ends 850 ms after the first one starts.
		int time = 50;
		int aim = mStartx;
		int ajm = mStarty;
		for (int i = 0; i < icon1.length; i++) {
			final ImageView animivCoin2 = new ImageView(mContext);
			animivCoin2.setImageResource(icon1[i]);
			animivCoin2.setLayoutParams(new LinearLayout.LayoutParams(
					getResources()
							.getDimensionPixelSize(R.dimen.y90),getResources()
							.getDimensionPixelSize(R.dimen.y90)));
			addView(animivCoin2);
			ArcTranslateAnimation turn = new ArcTranslateAnimation(aim,
					mdimenx1, mdimenx2, mEndX, ajm, mdimeny1, mdimeny2, mEndY);
			// Each next coin starts slightly right of and above the previous one. The compound
			// assignment truncates to int, so with positive coordinates aim grows by 1 to 5 pixels
			// and ajm shrinks by 2 to 7; for example, 930 minus 6.5 gives 923.
			aim += Math.random() * 5 + 1;
			ajm -= Math.random() * 5 + 2;
			turn.setDuration(650);

			turn.setStartOffset(time * i);

			turn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The coin is hidden at the end and removed once the draw pass is over.
					animivCoin2.clearAnimation();
					animivCoin2.setVisibility(View.INVISIBLE);
					post(new Runnable() {
						@Override
						public void run() {
							removeView(animivCoin2);
						}
					});
				}
			});
			// Any earlier state is cleared first. start() then marks the animation to begin on the
			// first frame it is drawn, with the start offset counted from there.
			turn.cancel();
			animivCoin2.clearAnimation();
			turn.start();
			animivCoin2.setAnimation(turn);
		}

	}
}
