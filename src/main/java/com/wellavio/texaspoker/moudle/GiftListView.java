package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Paged gift picker of the older gift panel (GiftView); the same pages as GiftListViewNew.
 */
public class GiftListView extends GiftListViewNew {

	public GiftListView(Context context) {
		super(context);
	}

	public GiftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
