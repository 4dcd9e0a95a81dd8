/*
 * Beginner-guide popup that only inflates window_guide through WindowBase; its view, ClipView and
 * Bitmap fields are declared but never assigned here.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.ClipView;

public class GuideWindow  extends  WindowBase{
	
	/**
	 * 新手引导的页面
	 *
	 */
	
	ImageView ivBorder,ivHand,ivArrow,ivGirl;
	FrameLayout flContent;
	RelativeLayout rlContent,rlView;
	TextView tvContent;
    public ClipView clipView;	 
    Bitmap bitmapBorder;
	public GuideWindow(Activity _context) {
		super(_context, R.layout.window_guide, true);
	}

	
}
