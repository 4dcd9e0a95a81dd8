/*
 * Custom RelativeLayout that shows a board history grid: init inflates the layout, sizes the
 * RecyclerView from dimension resources, fills the list with random values and binds it through
 * BoardHiatoryAdapter. The constructors only store the context and inflater, so nothing is shown
 * until init runs, and getList returns the list handed to the adapter.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.BoardHiatoryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoardView extends RelativeLayout {

	Context context;
	LayoutInflater layoutInflater;
	RecyclerView recyclerView;
	List<Integer> lists = new ArrayList<>();

	public BoardView(Context context) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);

	}

	void init()
	{
		// Attaches the inflated layout to this view, so the findViewById below can reach the
		// RecyclerView.
		layoutInflater.inflate(R.layout.view_board_history, this, true);
		recyclerView = (RecyclerView) findViewById(R.id.vbh_recyclerview);
		
		LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int w = getResources().getDimensionPixelSize(R.dimen.y468);
		int h = getResources().getDimensionPixelSize(R.dimen.y234);
		layoutParams.width = w;
		layoutParams.height = h;
		
		layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.y5);
		recyclerView.setLayoutParams(layoutParams);
		recyclerView.setHasFixedSize(true);
		Random rand = new Random();
		int count = 73;
		// Appends 73 random values from 0 to 4. Each call to init appends another 73, because the
		// shown code never clears the list.
		for (int i = 0; i < count; i++) {
			int value = rand.nextInt(5);
			lists.add(value);
		}
		recyclerView.setAdapter(new BoardHiatoryAdapter(context, lists));
		// Six rows laid out horizontally, so items fill a column of six and then continue to the
		// right.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.HORIZONTAL));
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.y2);
		recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
	}

	public List<Integer> getList() {
		return lists;
	}

	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int space;
		public SpaceItemDecoration(int space) {
			this.space = space;
		}
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Every item except the one at position 0 gets the spacing on all four sides. The
			// first item gets no offset.
			if (parent.getChildPosition(view) != 0)
				outRect.set(space,space,space,space);
		}
	}
}
