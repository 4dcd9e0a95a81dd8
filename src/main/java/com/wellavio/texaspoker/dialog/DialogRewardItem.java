/*
 * Shows one reward entry: an icon, a formatted amount, an optional bonus number and an optional
 * feather animation, all inflated from dialog_reward_item into this FrameLayout. The feather
 * choice is made once in the constructor, and the setItem overloads fill in the icon and text
 * afterwards.
 */
package com.wellavio.texaspoker.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.AnimFx;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

public class DialogRewardItem extends FrameLayout {

	Context context;
	SimpleDraweeView ivIcon;
	TextView tvNum;
	AnimFx animFx;
	StrokeTextView tvEffectNum;

	public DialogRewardItem(Context context,boolean isShow) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_reward_item, this, true);
		ivIcon = (SimpleDraweeView) findViewById(R.id.ivIcon);
		tvNum = (TextView) findViewById(R.id.tvNum);
		animFx = (AnimFx) findViewById(R.id.animFx);
		tvEffectNum = (StrokeTextView) findViewById(R.id.tvEffectNum);
		ShowFeather(isShow);
	}
	
	/**
	 * 是否显示羽毛
	 * @param isShow
	 */
	public void ShowFeather(boolean isShow){
		// When shown, the animation view is sized to y200 by y150 and registered with
		// EffectAnimManager, which drives its frames; otherwise it is hidden and its background
		// cleared.
		if(isShow){
			int w = context.getResources().getDimensionPixelSize(R.dimen.y200);
			int h = context.getResources().getDimensionPixelSize(R.dimen.y150);
			animFx.setSize(w, h);
			animFx.setFrameList("");
			EffectAnimManager.getInstance().addFrameObject(animFx);
		}else{
			animFx.setVisibility(View.INVISIBLE);
			animFx.setBackgroundResource(0);
		}
	}

	public void setItem(int iconId, int val) {
		ivIcon.setImageResource(iconId);
		// Integer amounts go through NumberUtils.getGapNumAll, while the String overloads show the
		// value as given.
		tvNum.setText(NumberUtils.getGapNumAll(val));
	}

	public void setItem(String uri, int val) {
		// Fresco loads the icon from the URI through a new controller on each call.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
		ivIcon.setController(controller);
		tvNum.setText(NumberUtils.getGapNumAll(val));
	}
	
	public void setItem(String uri, int val, int effectNum) {
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
		ivIcon.setController(controller);
		tvNum.setText(NumberUtils.getGapNumAll(val));
		// A zero bonus leaves tvEffectNum as it was, so a reused item keeps its earlier bonus
		// text.
		if(effectNum != 0){
			tvEffectNum.setText(effectNum+"");
		}
	}

	public void setItem(String uri, String val) {
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
		ivIcon.setController(controller);
		tvNum.setText(val);
	}
	
	public void setItem(String uri, String val, int effectNum) {
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
		ivIcon.setController(controller);
		tvNum.setText(val);
		if(effectNum != 0){
			tvEffectNum.setText(effectNum+"");
		}
	}
	
	public void setItem(int val) {
		tvNum.setText(NumberUtils.getGapNumAll(val));
	}
}
