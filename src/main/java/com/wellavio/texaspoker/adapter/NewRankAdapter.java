/*
 * Binds ranking entries to ListView rows, showing each player's avatar, shortened name, amount,
 * rank badge and VIP frame. The list is held by reference. It can be swapped with setLists,
 * replaced by a copy with setDeviceList, or emptied with clearDeviceList, and getView always reads
 * whichever list is current. The isGift flag picks the amount icon: a diamond when true, a coin
 * otherwise. Each bind that has data also installs the item-click handler on the ListView, which
 * opens a player information window for the tapped row.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.info.RankInfo;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewRankAdapter extends BaseAdapter {
    Context context;
    List<RankInfo> lists;
    ListView listView;
    LayoutInflater layoutInflater;
    boolean isGift;

    public NewRankAdapter(Context _context, ListView listView, List<RankInfo> _lists, boolean _isGift) {
        context = _context;
        lists = _lists;

        this.listView = listView;
        isGift = _isGift;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list and the icon mode without calling notifyDataSetChanged, so the caller has to
     * refresh the ListView for the change to show.
     */
    public void setLists(List<RankInfo> _lists, boolean _isGift) {
        lists = _lists;
        isGift = _isGift;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {

        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores a shallow copy made by ArrayList.clone, so later adds or removes on the caller's list
     * do not reach the adapter. A null argument is ignored and triggers no refresh.
     */
    public void setDeviceList(ArrayList<RankInfo> list) {

        if (list != null) {
            lists = (ArrayList<RankInfo>) list.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * 清除掉所有的数据
     */
    public void clearDeviceList() {
        // Empties the held list in place, so a list handed in through the constructor or setLists
        // is also cleared for whoever else holds it.
        if (lists != null) {
            lists.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_rank_player, null);
            view.setClickable(false);
            viewHolder.ivHeadImg = (SimpleDraweeView) view.findViewById(R.id.ivHeadImg);
            viewHolder.ivBg = (ImageView) view.findViewById(R.id.ivBg);
            viewHolder.ivNumFirst = (ImageView) view.findViewById(R.id.ivNumFirst);
            viewHolder.ivHeadBox = (ImageView) view.findViewById(R.id.ivHeadBox);
            viewHolder.tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            viewHolder.ivRankMoeIcon = (ImageView) view.findViewById(R.id.ivRankMoeIcon);
            viewHolder.tvUserName = (ShaderTextView) view.findViewById(R.id.tvUserName);
            viewHolder.tvRankMoneny = (ShaderTextView) view.findViewById(R.id.tvRankMoneny);
            viewHolder.numRank = (NumView) view.findViewById(R.id.numRank);
            // Keeping the holder as the view's tag lets recycled rows skip the findViewById
            // lookups in the else branch.
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rows at even positions (0, 2, 4) show the background image and odd rows hide it.
        if (position % 2 == 0) {
            viewHolder.ivBg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivBg.setVisibility(View.INVISIBLE);
        }
        // Recycled rows keep the previous row's drawables, so the icon is cleared before the one
        // for the current mode is set.
        viewHolder.ivRankMoeIcon.setImageBitmap(null);
        viewHolder.ivRankMoeIcon.setImageResource(0);
        viewHolder.ivRankMoeIcon.setBackgroundResource(0);
        if (isGift) {
            viewHolder.ivRankMoeIcon.setImageResource(R.drawable.icon_diamond);
        } else {
            viewHolder.ivRankMoeIcon.setImageResource(R.drawable.coin_mob_0001);
        }

        RankInfo rankInfo = null;

        // With an empty list rankInfo stays null, and the row is returned with no player data
        // bound.
        if (lists.size() > 0) {

            rankInfo = lists.get(position);
        }
        if (rankInfo != null) {
            String name = StringUtils.getSubLenStr(rankInfo.playerName, 20, true);
            viewHolder.tvUserName.setText(name);
            viewHolder.tvUserName.setBorderText(name);
            viewHolder.tvRankMoneny.setText(rankInfo.num);
            viewHolder.ivNumFirst.setBackgroundResource(0);
            viewHolder.ivNumFirst.setImageBitmap(null);
            viewHolder.ivNumFirst.setImageResource(0);
            // Ranks above 3 are drawn by NumView with the image prefix "num_pm_", padded to two
            // digits: rank 7 becomes "07" and rank 12 stays "12". Ranks 3 and below use the
            // drawable "rank_icon" plus the rank, so rank 2 looks up "rank_icon2". getIdentifier
            // returns 0 when no such drawable exists, which leaves no background.
            if (rankInfo.id > 3) {
                viewHolder.numRank.setVisibility(View.VISIBLE);
                viewHolder.ivNumFirst.setVisibility(View.GONE);
                if (rankInfo.id > 9) {
                    viewHolder.numRank.setValue(rankInfo.id + "", "num_pm_", false);
                } else {

                    viewHolder.numRank.setValue("0" + rankInfo.id, "num_pm_", false);
                }

            } else {
                viewHolder.numRank.setVisibility(View.GONE);
                viewHolder.ivNumFirst.setVisibility(View.VISIBLE);
                int ImageId = context.getResources().getIdentifier("rank_icon" + rankInfo.id, "drawable", context.getPackageName());
                viewHolder.ivNumFirst.setBackgroundResource(ImageId);
            }

            viewHolder.ivHeadBox.setImageBitmap(null);
            viewHolder.ivHeadBox.setBackgroundResource(0);
            viewHolder.ivHeadBox.setImageResource(0);
            // A positive VIP level picks "pic_vip_" plus the level, so level 3 looks up
            // "pic_vip_3", and a missing drawable leaves the frame cleared. Level 0 or below uses
            // "pic_vip_0".
            if (rankInfo.vipLevel > 0) {
                int resId = context.getResources().getIdentifier("pic_vip_" + rankInfo.vipLevel, "drawable", context.getPackageName());
                if (resId > 0) {
                    viewHolder.ivHeadBox.setBackgroundResource(resId);
                }
            } else {
                int resId = context.getResources().getIdentifier("pic_vip_0", "drawable", context.getPackageName());
                viewHolder.ivHeadBox.setBackgroundResource(resId);
            }

            setIcon(rankInfo, viewHolder.ivHeadImg);
            // The listener is set on the whole ListView on every bind, replacing the previous one.
            // It reads lists at click time and opens the information window only for a uid above
            // 0.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (lists.get(position).uid > 0) {
                        DialogManager.getInstance().openWindow(DialogManager.WinType.INFOMATION, lists.get(position).uid, false, 1);
                    }
                }

            });
        }

        return view;
    }

    private static class ViewHolder {
        SimpleDraweeView ivHeadImg;
        ImageView ivBg, ivNumFirst, ivHeadBox, ivRankMoeIcon;
        ShaderTextView tvUserName, tvRankMoneny;
        TextView tvLevel;
        NumView numRank;

    }

    /**
     * Gives the avatar view a new Fresco controller for headUrl on every call, whether or not the
     * URL changed.
     */
    public void setIcon(RankInfo info, SimpleDraweeView ivIcon) {
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(info.headUrl).build();
        ivIcon.setController(draweeController);

    }

}
