/*
 * Guide registration popup that only inflates window_guide_register through WindowBase and adds
 * nothing of its own.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

public class GuideRegisterWindow extends  WindowBase {
	
	RelativeLayout rlContent,rlView;
	TextView tvContent;

	public GuideRegisterWindow(Activity _context) {
		super(_context, R.layout.window_guide_register, true);
	}
}
