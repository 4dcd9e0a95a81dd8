package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

import java.util.List;

/**
 * Rows of the quick-chat phrase list, one line of text each.
 */
public class ChatFastAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public ChatFastAdapter(Context _context, List<String> _list) {
		context = _context;
		list = _list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(context);
			int pad = context.getResources().getDimensionPixelSize(R.dimen.y10);
			tv.setPadding(pad * 2, pad, pad * 2, pad);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setSingleLine(true);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		tv.setText(list.get(position));
		return tv;
	}
}
