/*
 * Feeds a RecyclerView with a row of board-history markers, one per Integer status in the list
 * given to the constructor. Each status picks a red or blue picture, an empty slot, or a picture
 * with a slash drawn over it. The caller owns the list, and any change to it must be followed by a
 * notify call on the adapter. Both view-holder creation and binding apply the same status rules.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;

import java.util.List;

/**
 * Statuses 0 and 3 use the red drawable, 1 and 4 the blue one; 3 and 4 also show the slash, and 2
 * shows an empty slot.
 */
public class BoardHiatoryAdapter extends RecyclerView.Adapter<BoardHiatoryAdapter.ViewHolder> {

	LayoutInflater layoutInflater;
	/**
	 * The caller's list, used directly rather than copied; getItemCount reads its current size.
	 */
	List<Integer> mDatas;
	Context context;

	/**
	 * 構造方法(context)
	 * 
	 * @param _context
	 */
	public BoardHiatoryAdapter(Context _context, List<Integer> _list) {
		layoutInflater = LayoutInflater.from(_context);
		context = _context;
		mDatas = _list;
	}

	/**
	 * Holds the picture view and the overlaid slash view from the item_board layout.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		ImageView priture;
		ImageView slash;

		public ViewHolder(View itemView) {
			super(itemView);

			priture = (ImageView) itemView.findViewById(R.id.ib_history);
			slash = (ImageView) itemView.findViewById(R.id.ib_Slash);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = null;
		if (holder == null) {

			holder = new ViewHolder(layoutInflater.inflate(R.layout.item_board, parent, false));

		}
		// Applies a status when the holder is created; onBindViewHolder applies it again for the
		// real position.
		int status = mDatas.get(viewType);
		if (status == 0)// 閒家
		{
			int playerId = context.getResources().getIdentifier("picture_qpred", "drawable", context.getPackageName());
			holder.priture.setBackgroundResource(playerId);
			holder.slash.setVisibility(View.GONE);
		} else if (status == 1)// 莊家
		{
			int bankerId = context.getResources()
					.getIdentifier("picture_qpblue", "drawable", context.getPackageName());

			holder.priture.setBackgroundResource(bankerId);
			holder.slash.setVisibility(View.GONE);
		}else if (status==2)//和局
		{
			holder.priture.setBackgroundResource(0);
			holder.priture.setVisibility(View.INVISIBLE);
			holder.slash.setVisibility(View.GONE);
		}else if (status == 3)// 閒家贏
		{
			int playerId = context.getResources().getIdentifier("picture_qpred", "drawable", context.getPackageName());
			holder.priture.setBackgroundResource(playerId);
			holder.slash.setVisibility(View.VISIBLE);
		} else if (status ==4)// 莊家贏
		{
			int bankerId = context.getResources()
					.getIdentifier("picture_qpblue", "drawable", context.getPackageName());
			holder.priture.setBackgroundResource(bankerId);
			holder.slash.setVisibility(View.VISIBLE);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Each branch sets the picture visibility again because holders are recycled. A holder
		// last bound to status 2 is INVISIBLE and would stay hidden without it. Statuses outside 0
		// to 4 change nothing and keep the previous row's look.
		int status = mDatas.get(position);
		if (status == 0)// 閒家
		{
			int playerId = context.getResources().getIdentifier("picture_qpred", "drawable", context.getPackageName());
			holder.priture.setBackgroundResource(playerId);
			holder.priture.setVisibility(View.VISIBLE);
			holder.slash.setVisibility(View.GONE);
		} else if (status == 1)// 莊家
		{
			int bankerId = context.getResources()
					.getIdentifier("picture_qpblue", "drawable", context.getPackageName());

			holder.priture.setBackgroundResource(bankerId);
			holder.priture.setVisibility(View.VISIBLE);
			holder.slash.setVisibility(View.GONE);
		}else if (status==2)//和局
		{
			// Clearing the background and hiding the view keeps the slot's space in the row, so
			// later markers stay in line.
			holder.priture.setBackgroundResource(0);
			holder.priture.setVisibility(View.INVISIBLE);
			holder.slash.setVisibility(View.GONE);
		}else if (status == 3)// 閒家贏
		{
			int playerId = context.getResources().getIdentifier("picture_qpred", "drawable", context.getPackageName());
			holder.priture.setBackgroundResource(playerId);
			holder.priture.setVisibility(View.VISIBLE);
			holder.slash.setVisibility(View.VISIBLE);
		} else if (status ==4)// 莊家贏
		{
			int bankerId = context.getResources()
					.getIdentifier("picture_qpblue", "drawable", context.getPackageName());
			holder.priture.setBackgroundResource(bankerId);
			holder.priture.setVisibility(View.VISIBLE);
			holder.slash.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the stable id. Ids shift when items are inserted or removed before
		// a position.
		return position;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

}
