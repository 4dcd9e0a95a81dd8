package com.wellavio.texaspoker.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.info.PayInfo;

import java.util.List;

/**
 * Cells of the payment-method grid: the method's icon (a drawable looked up by name) and its
 * label.
 */
public class PayAdapter extends BaseAdapter {
	private Activity activity;
	private List<PayInfo> list;

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}

	public PayAdapter(Activity _activity, List<PayInfo> _list) {
		activity = _activity;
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
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int h = activity.getResources().getDimensionPixelSize(R.dimen.y120);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
			holder = new ViewHolder();
			holder.ivIcon = new ImageView(activity);
			int size = activity.getResources().getDimensionPixelSize(R.dimen.y90);
			row.addView(holder.ivIcon, new LinearLayout.LayoutParams(size, size));
			holder.tvName = new TextView(activity);
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					activity.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.y10);
			row.addView(holder.tvName, lp);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayInfo info = list.get(position);
		// getIdentifier gives 0 for an unknown name, which leaves the icon empty.
		int resId = activity.getResources().getIdentifier(info.iconName, "drawable", activity.getPackageName());
		holder.ivIcon.setImageResource(resId);
		holder.tvName.setText(info.label);
		return convertView;
	}
}
