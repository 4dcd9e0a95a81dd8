/*
 * Binds one page of gifts to a PropGiftListView, showing each gift's icon, effect value, count and
 * a red dot. Only one gift is marked selected across all pages. sendPropGift hides the box saved
 * in pgListView.flagBox and shows the tapped one. It records the gift's propId and this adapter's
 * pageIndex on pgListView, then broadcasts "RESETGIFTBTN" with the gift and prop ids. When a page
 * is rebound, the row whose propId matches the recorded selection is selected again. Before any
 * selection, the constructor's id is used instead.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.info.PinkMallInfo;
import com.wellavio.texaspoker.moudle.PropGiftListView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.List;

/**
 * 封装的礼品子适配器
 */
public class PropGiftAdapter extends BaseAdapter {
    List<PinkMallInfo> list;
    Context context;
    LayoutInflater layoutInflater;
    PropGiftListView pgListView;
    /**
     * Prop id treated as selected until pgListView.flagBox records a selection.
     */
    int crtId;//当前Id
    int pageIndex;//当前页码

    public PropGiftAdapter(Context _context, List<PinkMallInfo> _list, PropGiftListView pgListView, int pageIndex, int id) {
        list = _list;
        context = _context;
        this.pgListView = pgListView;
        this.pageIndex = pageIndex;
        this.crtId = id;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final PinkMallInfo info = (PinkMallInfo) getItem(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_prop_gift, null);
            view.setClickable(false);
            viewHolder.ivBox = (ImageView) view.findViewById(R.id.ivPropGiftBg);
            viewHolder.ivIcon = (SimpleDraweeView) view.findViewById(R.id.ibGiftIcon);
            viewHolder.ivRedPoint = (ImageView) view.findViewById(R.id.ivRedPoint);
            viewHolder.tvEffectNum = (TextView) view.findViewById(R.id.tvEffectNum);
            viewHolder.tvGiftNum = (TextView) view.findViewById(R.id.tvGiftNum);
            view.setTag(viewHolder);
            view.setOnFocusChangeListener(new OnFocusHandler());
            view.setFocusable(true);
            // Only a freshly inflated first row is marked selected; a recycled view at position 0
            // keeps its earlier selected state.
            if (position == 0) {
                view.setSelected(true);
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (info != null) {
            viewHolder.tvEffectNum.setText(String.valueOf(info.giftEffect));
            viewHolder.tvGiftNum.setText(String.valueOf(info.giftNum));
            if (info.isShowPoint) {
                viewHolder.ivRedPoint.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivRedPoint.setVisibility(View.INVISIBLE);
            }
            //设置界面显示
            int iconID = GiftData.getInstance().getIconByGiftId(info.propGiftId);

            String path = ResourceUrlData.getInstance().getPath(iconID);

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(path)
                    .build();

            viewHolder.ivIcon.setController(controller);
            // The box is hidden first because recycled rows may still show it. The match below
            // shows it again for the selected gift, which also repeats the "RESETGIFTBTN"
            // broadcast.
            viewHolder.ivBox.setVisibility(View.INVISIBLE);
            viewHolder.setData(info.id);
            //显示上次选中礼品
            if (info.propId == (pgListView.flagBox != null ? pgListView.crtPropId : crtId)) {
                sendPropGift(viewHolder.ivBox, info);
            }
            // Reads the holder from the clicked view's tag, plays sound 5 through
            // SoundAndDisplaySettings, and selects this row's gift.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder vhView = (ViewHolder) view.getTag();
                    SoundAndDisplaySettings.getInstance().playSound(5);
                    sendPropGift(vhView.ivBox, info);
                }
            });
        }
        return view;
    }

    /**
     * 特殊礼品发送
     *
     * @param ivBox 选中框
     * @param info  礼品信息
     */
    void sendPropGift(ImageView ivBox, PinkMallInfo info) {
        // flagBox is null until the first selection, so there is no earlier box to hide.
        if (pgListView.flagBox != null) {
            pgListView.flagBox.setVisibility(View.INVISIBLE);
        }
        ivBox.setVisibility(View.VISIBLE);
        //记录页码
        pgListView.flagBox = ivBox;
        pgListView.crtPropId = info.propId;
        pgListView.crtPage = pageIndex;
        Log.v("crtPage", "" + pgListView.crtPage);
        Intent mIntent = new Intent("RESETGIFTBTN");
        mIntent.putExtra("giftId", info.propGiftId);
        mIntent.putExtra("propId", info.propId);
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * setSelect does nothing. getSelect returns ivBox, and data holds the gift id that getView
     * passes in through setData.
     */
    private static class ViewHolder implements IViewHolder {
        SimpleDraweeView ivIcon;
        ImageView ivBox, ivRedPoint;
        TextView tvEffectNum, tvGiftNum;
        Object data;

        @Override
        public void setSelect(ImageView iv) {
        }

        @Override
        public ImageView getSelect() {
            return ivBox;
        }

        @Override
        public void setData(Object id) {
            data = id;
        }

        @Override
        public Object getData() {
            return data;
        }

    }

}
