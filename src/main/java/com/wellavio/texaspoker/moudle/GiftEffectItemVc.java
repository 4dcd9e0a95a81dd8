package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.AnimFx;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

/**
 * One sliding row of the gift effects (the smaller sibling of the GiftEffectItem banner): ribbon
 * background and sparkle frames picked by the gift's ribbon, the VIP badge, "<player> sends
 * <dealer>", the gift icon and the count. GiftEffectView slides it in and removes it.
 */
public class GiftEffectItemVc extends RelativeLayout {
	ImageView ivBg;
	AnimFx animTop;
	ImageView ivVipLev;
	MagicTextView tvPlayer;
	TextView tvSend;
	TextView tvDealer;
	SimpleDraweeView ivGift;
	TextView tvNum;
	GiftEffectInfo info;

	public GiftEffectItemVc() {
		this(ActivityUtil.getCurActivity());
	}

	public GiftEffectItemVc(Context context) {
		super(context);
		int rowW = getResources().getDimensionPixelSize(R.dimen.y1200);
		int rowH = getResources().getDimensionPixelSize(R.dimen.y120);
		setLayoutParams(new FrameLayout.LayoutParams(rowW, rowH));

		ivBg = new ImageView(context);
		ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(ivBg, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		animTop = new AnimFx(context);
		animTop.setSize(rowW, rowH);
		addView(animTop, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		int pad = getResources().getDimensionPixelSize(R.dimen.y60);
		content.setPadding(pad, 0, pad, 0);
		LayoutParams contentLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(content, contentLp);

		int icon = getResources().getDimensionPixelSize(R.dimen.y90);
		int textSize = getResources().getDimensionPixelSize(R.dimen.textsize_40px);

		ivVipLev = new ImageView(context);
		content.addView(ivVipLev, new LinearLayout.LayoutParams(icon, icon));

		tvPlayer = new MagicTextView(context);
		tvPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvPlayer.setTextColor(Color.WHITE);
		tvPlayer.setSingleLine(true);
		content.addView(tvPlayer);

		tvSend = new TextView(context);
		tvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvSend.setTextColor(Color.WHITE);
		content.addView(tvSend);

		tvDealer = new TextView(context);
		tvDealer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvDealer.setTextColor(Color.WHITE);
		tvDealer.setSingleLine(true);
		content.addView(tvDealer);

		ivGift = new SimpleDraweeView(context);
		content.addView(ivGift, new LinearLayout.LayoutParams(icon, icon));

		tvNum = new TextView(context);
		tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvNum.setTextColor(Color.YELLOW);
		content.addView(tvNum);
	}

	public void updateInfo(GiftEffectInfo info) {
		this.info = info;
		Context ctx = getContext();
		String pkg = ctx.getPackageName();

		int bgId = info.effectBgName != null ? ctx.getResources().getIdentifier(info.effectBgName, "drawable", pkg) : 0;
		ivBg.setImageResource(bgId);

		// Sparkle frames are named effectTopName_1 .. effectTopName_<tFrameTop>.
		EffectAnimManager.getInstance().removeFrameObject(animTop);
		if (info.effectTopName != null && info.tFrameTop > 0) {
			animTop.setAttribute(info.effectTopName, info.tFrameTop, 1, true, 0, 100);
			animTop.setFrameList("");
			animTop.setStartId(0);
			animTop.setVisibility(VISIBLE);
			EffectAnimManager.getInstance().addFrameObject(animTop);
		} else {
			animTop.setVisibility(INVISIBLE);
		}

		int vipId = ctx.getResources().getIdentifier("v" + info.vipVel, "drawable", pkg);
		if (vipId > 0) {
			ivVipLev.setVisibility(VISIBLE);
			ivVipLev.setImageResource(vipId);
		} else {
			ivVipLev.setVisibility(GONE);
		}

		tvPlayer.setText(StringUtils.getSubString(info.playerName) + " ");
		tvSend.setText(ctx.getString(R.string.com_bro_gift_text_send));
		tvDealer.setText(" " + info.g_name + " ");

		GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(info.giftId);
		String path = gInfo != null ? ResourceUrlData.getInstance().getPath(gInfo.iconId) : "";
		if (path != null && path.length() > 0) {
			ivGift.setImageURI(path);
			ivGift.setVisibility(VISIBLE);
		} else {
			ivGift.setVisibility(INVISIBLE);
		}

		String count = "x" + info.num;
		if (info.sendCount > 1) {
			count += "  x" + info.sendCount;
		}
		tvNum.setText(count);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Rows are reused; the sparkle only runs while the row is on screen.
		EffectAnimManager.getInstance().removeFrameObject(animTop);
	}
}
