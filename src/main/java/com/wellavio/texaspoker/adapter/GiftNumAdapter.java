package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.info.GiftNumInfo;

import java.util.List;

/**
 * Rows of the gift quantity picker; each row shows one GiftNumInfo value in the tvGiftNum text of
 * the given row layout.
 */
public class GiftNumAdapter extends BaseAdapter {
	private Context context;
	private List list;
	private int layout;

	public GiftNumAdapter(Context _context, List _list, int _layout) {
		context = _context;
		list = _list;
		layout = _layout;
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
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView tvNum = (TextView) view.findViewById(R.id.tvGiftNum);
		GiftNumInfo info = (GiftNumInfo) list.get(position);
		if (tvNum != null) {
			tvNum.setText(String.valueOf(info.value));
		}
		return view;
	}
}
