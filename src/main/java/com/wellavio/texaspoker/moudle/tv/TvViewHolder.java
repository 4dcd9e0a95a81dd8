package com.wellavio.texaspoker.moudle.tv;

import android.widget.ImageView;

import com.wellavio.texaspoker.adapter.IViewHolder;

/**
 * Tag of a TV list row that has no select image of its own; it only carries the row's data (e.g. a
 * mail id). With no select image the focus handler gives the row the plain focus effect.
 */
public class TvViewHolder implements IViewHolder {
	private ImageView select;
	private Object data;

	public TvViewHolder() {
	}

	@Override
	public void setSelect(ImageView iv) {
		select = iv;
	}

	@Override
	public ImageView getSelect() {
		return select;
	}

	@Override
	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
