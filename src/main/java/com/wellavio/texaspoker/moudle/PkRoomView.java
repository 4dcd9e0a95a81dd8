/*
 * Shows a contest between two dealers from a JSON reply: each side's share as a percentage, their
 * names, their avatar images loaded through Fresco, and two progress bars. It also runs a
 * countdown until the end time. getData puts the dealer whose id matches QScene's pkGirlId on side
 * 1 and swaps the reply's two entries otherwise. onDetachedFromWindow cancels the running timer
 * and rearms the countdown flag. Both constructors cast the context to Activity, so the view must
 * be created from one.
 */
package com.wellavio.texaspoker.moudle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.DateUtil;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PkRoomView extends RelativeLayout {
	Activity mContext;
	SimpleDraweeView dealerPk1, dealerPk2;
	TextView tvPKValue1, tvPKValue2;
	TextView tvDealerName1, tvDealerName2;
	MagicTextView tvDealerTime;
	DealerPkSeekBar seekbarDealerPk, seekbarDealerPk2, seekbarDealerPk3,
			seekbarDealerPk4;
	CountDownView countDownView;
	/**
	 * pkValue1 and pkValue2 are the raw scores from the latest reply. allPKvalue is their sum,
	 * used as the maximum of both bars and as the denominator of the percentages.
	 */
	int pkValue1, pkValue2, allPKvalue, oldPkValue1, oldPkValue2;

	boolean isFrist = true;
	long Countdown;

	/**
	 * Only stores the Activity. The layout is inflated and the child views are bound only by the
	 * AttributeSet constructor.
	 */
	public PkRoomView(Context context) {
		super(context);
		this.mContext = (Activity) context;
	}

	public PkRoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.view_dealer_pk, this,
				true);
		dealerPk1 = (SimpleDraweeView) findViewById(R.id.dealerPk1);
		dealerPk2 = (SimpleDraweeView) findViewById(R.id.dealerPk2);
		tvPKValue2 = (TextView) findViewById(R.id.tvPKValue2);
		tvPKValue1 = (TextView) findViewById(R.id.tvPKValue1);
		tvDealerName2 = (TextView) findViewById(R.id.tvDealerName2);
		tvDealerName1 = (TextView) findViewById(R.id.tvDealerName1);
		tvDealerTime = (MagicTextView) findViewById(R.id.tvDealerTime);
		seekbarDealerPk = (DealerPkSeekBar) findViewById(R.id.seekbarDealerPk);
		seekbarDealerPk2 = (DealerPkSeekBar) findViewById(R.id.seekbarDealerPk2);
		seekbarDealerPk3 = (DealerPkSeekBar) findViewById(R.id.seekbarDealerPk3);
		seekbarDealerPk4 = (DealerPkSeekBar) findViewById(R.id.seekbarDealerPk4);
	}

	/**
	 * Does nothing unless result is 1. A JSONException is only printed, so the previous display
	 * stays as it was.
	 */
	public void getData(JSONObject jsonObject) {
		QScene qscene = QScene.getInstance();
		int errorcode;
		int girlId = qscene.pkGirlId;
		try {
			errorcode = QGame
					.getJsonInt(jsonObject, "result");

			if (errorcode == 1) {

				pkValue1 = QGame.getJsonInt(jsonObject, "pkvalue1");
				pkValue2 = QGame.getJsonInt(jsonObject, "pkvalue2");
				int girlid1 = QGame.getJsonInt(jsonObject, "girlid1");
				int girlid2 = QGame.getJsonInt(jsonObject, "girlid2");
				// Both bars get the same maximum, so each bar's progress shows that side's share
				// of the total.
				allPKvalue = pkValue2 + pkValue1;
				seekbarDealerPk.setMax(allPKvalue);
				seekbarDealerPk2.setMax(allPKvalue);
				// The countdown starts only on the first successful reply. Later replies never
				// restart it unless the view was detached meanwhile. isFrist is cleared even
				// when no timer starts.
				if (isFrist) {
					long endtime = QGame.getJsonInt(jsonObject, "endtime");
					long servertime = QGame
							.getJsonInt(jsonObject, "servertime");
					// The difference between the two reply times is multiplied by 1000 before it
					// is handed to CountDownView with a step of 1000. When it is 0 or negative, no
					// timer is created.
					Countdown = endtime - servertime;
					String time = DateUtil.getFormatedDateTime(Countdown);
					Log.v("pkroomview", "===endtime" + endtime + "servertime = "
							+ time + ",countdownTime===" + Countdown);
					if (Countdown > 0) {
						countDownView = new CountDownView(mContext,
								Countdown * 1000, 1000);
						countDownView.setTextView(tvDealerTime);
						countDownView.start();
					}
					isFrist = false;
				}
				// If girlid1 is the scene's pk girl, the reply order is kept. In every other case
				// the sides are swapped, so side 1 shows girlid2. Example: pkvalue1=30,
				// pkvalue2=70 with no match on girlid1 shows 70% on side 1 and 30% on side 2.
				if (girlid1 == girlId) {
					// A zero total would divide by zero, so both sides show a fixed 0%.
					if (allPKvalue == 0) {
						this.tvPKValue1.setText("0%");
						this.tvPKValue2.setText("0%");
					} else {
						// Example: 1 of 3 gives 33.333…, which setPer turns into "33.33".
						float perVal = (float) pkValue1 / allPKvalue * 100;
						float perVal2 = (float) pkValue2 / allPKvalue * 100;
						String per1 = setPer(perVal);
						String per2 = setPer(perVal2);

						tvPKValue1.setText(per1 + "%");
						tvPKValue2.setText(per2 + "%");

					}
					this.tvDealerName1.setText(DealerData.getInstance()
							.getDealerName(girlid1));
					this.tvDealerName2.setText(DealerData.getInstance()
							.getDealerName(girlid2));
					int DealerId = DealerData.getInstance().getDealerHeadById(
							girlid1);
					int DealerId2 = DealerData.getInstance().getDealerHeadById(
							girlid2);
					seekbarDealerPk.setProgress(pkValue1);
					seekbarDealerPk2.setProgress(pkValue2);

					String path1 = ResourceUrlData.getInstance().getPath(
							DealerId);
					String path2 = ResourceUrlData.getInstance().getPath(
							DealerId2);
					DraweeController controller = Fresco
							.newDraweeControllerBuilder().setUri(path1).build();

					DraweeController controller2 = Fresco
							.newDraweeControllerBuilder().setUri(path2).build();

					dealerPk1.setController(controller);
					dealerPk2.setController(controller2);
				} else {
					if (allPKvalue == 0) {
						this.tvPKValue1.setText("0%");
						this.tvPKValue2.setText("0%");
					} else {
						float perVal = (float) pkValue2 / allPKvalue * 100;
						float perVal2 = (float) pkValue1 / allPKvalue * 100;

						String per1 = setPer(perVal);

						String per2 = setPer(perVal2);

						tvPKValue1.setText(per1 + "%");
						tvPKValue2.setText(per2 + "%");

					}
					this.tvDealerName1.setText(DealerData.getInstance()
							.getDealerName(girlid2));
					this.tvDealerName2.setText(DealerData.getInstance()
							.getDealerName(girlid1));
					int DealerId = DealerData.getInstance().getDealerHeadById(
							girlid2);
					int DealerId2 = DealerData.getInstance().getDealerHeadById(
							girlid1);
					seekbarDealerPk.setProgress(pkValue2);
					seekbarDealerPk2.setProgress(pkValue1);

					String path1 = ResourceUrlData.getInstance().getPath(
							DealerId);
					String path2 = ResourceUrlData.getInstance().getPath(
							DealerId2);
					DraweeController controller = Fresco
							.newDraweeControllerBuilder().setUri(path1).build();

					DraweeController controller2 = Fresco
							.newDraweeControllerBuilder().setUri(path2).build();

					dealerPk1.setController(controller);
					dealerPk2.setController(controller2);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Formats with at most two fraction digits using the default-locale NumberFormat, so the
	 * decimal and grouping separators follow the device locale. Exactly 0 returns "0" without
	 * formatting.
	 */
	public String setPer(float val) {
		String per1 = "0";
		if (val != 0) {
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(2);
			String result = numberFormat.format(val);
			per1 = result;
		}
		return per1;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The flag is rearmed only when a timer existed. If the first reply gave a non-positive
		// countdown, isFrist stays false, and reattaching will not start a timer.
		if (countDownView != null) {
			countDownView.cancel();
			countDownView = null;
			isFrist = true;
		}
	}

}
