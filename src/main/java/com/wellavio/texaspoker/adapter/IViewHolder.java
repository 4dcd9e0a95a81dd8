package com.wellavio.texaspoker.adapter;

import android.widget.ImageView;

/**
 * Row holder kept as a view's tag. OnFocusHandler shows the select image of a focused row and reads
 * its data ("dealer" rows also scale).
 */
public interface IViewHolder {
	void setSelect(ImageView iv);

	ImageView getSelect();

	void setData(Object data);

	Object getData();
}
