/*
 * Operations window with eight radio tabs and a horizontal strip paged by left and right buttons.
 * Choosing a tab sends its tag to updateContent, and each button press moves the strip by eight
 * item widths.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomHorizontalScrollView;
import com.wellavio.texaspoker.moudle.radiobtn.OperationsRadioBtn;

/**
 * 运营列表
 */
public class OperationsWindow extends WindowBase {
	CustomHorizontalScrollView scrollBar;
	
	int curPage=1;
	int totalPage=1;
	int itemW;

	public OperationsWindow(Activity context) {
		super(context, R.layout.window_operations, true);
		// itemW is set again at the end of the constructor, so paging uses y600 plus 10.
		itemW=context.getResources().getDimensionPixelOffset(R.dimen.y186);
		CustomButton leftBtn=(CustomButton)parentView.findViewById(R.id.leftBtn);
		CustomButton rightBtn=(CustomButton)parentView.findViewById(R.id.rightBtn);
		leftBtn.setOnClickListener(new OnBtnClick());
		rightBtn.setOnClickListener(new OnBtnClick());
		
		RadioGroup group=(RadioGroup)parentView.findViewById(R.id.rgTabList);
		group.setOnCheckedChangeListener(new OnClickTab());
		OperationsRadioBtn rbt;
		// Eight tabs are added and only the first starts checked.
		for(int i=0;i<8;i++){
			rbt=new OperationsRadioBtn(context, i);
			group.addView(rbt);
			rbt=(OperationsRadioBtn)group.getChildAt(i);
			rbt.setChecked((i==0));
		}
		scrollBar=(CustomHorizontalScrollView)parentView.findViewById(R.id.scrollBar);
		itemW=context.getResources().getDimensionPixelOffset(R.dimen.y600)+10;
	}

	void initList() {
		
	}

	/**
	 * 点击按钮
	 */
	class OnBtnClick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Tag 1 scrolls forward by eight item widths and any other tag scrolls back. For
			// example, with y600 at 600 px, itemW is 610 and one step is 4880 px.
			int id=Integer.parseInt(String.valueOf(view.getTag()));
			int gapY=itemW*8;
			int curY=scrollBar.getScrollX();
			if(id==1){
				gapY=curY+gapY;
			}else{
				gapY=curY-gapY;
			}
			scrollBar.scrollTo(gapY, 0);
		}
		
	}
	
	/**
	 * 点击tab
	 */
	class OnClickTab implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			// Reads the checked button's tag as an integer, so every tab's tag must be numeric.
			int radioButtonId = radioGroup.getCheckedRadioButtonId(); 
			RadioButton rb = (RadioButton)radioGroup.findViewById(radioButtonId);
			int id=Integer.parseInt(String.valueOf(rb.getTag()));
			updateContent(id);
		}
		
	}

	private void updateContent(int id) {
		
	}
}
