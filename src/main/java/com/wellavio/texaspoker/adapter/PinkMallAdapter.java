/*
 * Lists mall items in a GridView in one of two modes set by type. Mode 3 shows the price, a corner
 * label, the sale deadline and a buy button. Mode 4 shows a use button, a usage note and the
 * remaining time. Row buttons carry their PinkMallInfo as the view tag, and the shared OnClick
 * listener reads it back to act. A buy first checks the player's chips or diamonds against the
 * price, then logs the selection through buyPropEvent and announces it with a "BUY_PROP"
 * broadcast. A use hands the item to PropData.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.PropData;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.PinkMallInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.window.vipmall.PinkMallControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinkMallAdapter extends BaseAdapter {
    Context context;
    List<PinkMallInfo> list;
    PinkMallControl pinkMallControl;
    LayoutInflater layoutInflater;
    int type;// 3: 购买, 4: 使用
    GridView gridView;

    public PinkMallAdapter(Context _context, PinkMallControl _control, GridView gridView, List<PinkMallInfo> _list, int type) {
        context = _context;
        pinkMallControl = _control;
        this.gridView = gridView;
        list = _list;
        this.type = type;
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
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.view_pink_mall_item, null);
            view.setClickable(false);
            viewHolder.ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
            viewHolder.ivPinkTtile = (ImageView) view.findViewById(R.id.ivPinkTtile);
            viewHolder.ivCurrencyType = (ImageView) view.findViewById(R.id.ivCurrencyType);
            viewHolder.tvLabel = (TextView) view.findViewById(R.id.tvLabel);
            viewHolder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            viewHolder.tvDeadline = (TextView) view.findViewById(R.id.tvDeadline);
            viewHolder.tvDeadlineTime = (TextView) view.findViewById(R.id.tvDeadlineTime);
            viewHolder.tvItemName = (MagicTextView) view.findViewById(R.id.tvName);
            viewHolder.tvItemDesc = (TextView) view.findViewById(R.id.tvDesc);
            viewHolder.tvUse = (TextView) view.findViewById(R.id.tvUse);
            viewHolder.flPinkTitle = (FrameLayout) view.findViewById(R.id.flPinkTitle);
            viewHolder.btBuy = (CustomButton) view.findViewById(R.id.btBuy);
            viewHolder.btUse = (CustomButton) view.findViewById(R.id.btUse);
            viewHolder.llPrice = (LinearLayout) view.findViewById(R.id.llPrice);
            // The holder is kept as the view's tag so recycled cells reuse the views already
            // looked up.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final PinkMallInfo info = list.get(position);

        if (info.currencyType == 2) {// 钻石购买
            viewHolder.ivCurrencyType.setBackgroundResource(R.drawable.diamond_icon);
        } else if (info.currencyType == 1) {// 筹码购买
            viewHolder.ivCurrencyType.setBackgroundResource(R.drawable.chip_icon);
        }
        // info.deadline names a string resource. When no resource has that name, getIdentifier
        // returns 0 and the label keeps its earlier text.
        int langId = context.getResources().getIdentifier(info.deadline, "string", context.getPackageName());
        if (langId > 0) {
            viewHolder.tvDeadline.setText(langId);
        }

        if (type == 3) {
            // Visibilities are set on every bind because cells are recycled and may have been
            // changed by an earlier item or by the other mode.
            viewHolder.flPinkTitle.setVisibility(View.VISIBLE);
            viewHolder.llPrice.setVisibility(View.VISIBLE);
            viewHolder.tvUse.setVisibility(View.GONE);
            viewHolder.btBuy.setVisibility(View.VISIBLE);
            // OnClick reads the item back from this tag, so the tag must be set before any tap.
            viewHolder.btBuy.setTag(info);
            viewHolder.btBuy.setOnClickListener(new OnClick());

            // langId still holds the deadline lookup, so it is reset here. A null or empty label
            // leaves it at 0, which hides the corner title below.
            langId = 0;
            if (info.label == "" || info.label == null) {
            } else {
                langId = context.getResources().getIdentifier(info.label, "string", context.getPackageName());
            }
            if (langId > 0) {
                viewHolder.tvLabel.setText(langId);
                // Only labelEffect 1 or 2 gets a corner background. Any other value hides the
                // corner, even though the label text was just set.
                if (info.labelEffect == 1) {
                    viewHolder.ivPinkTtile.setBackgroundResource(R.drawable.picture_jiaobiao);
                } else if (info.labelEffect == 2) {
                    viewHolder.ivPinkTtile.setBackgroundResource(R.drawable.picture_jiaobiao1);
                } else {
                    viewHolder.flPinkTitle.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.flPinkTitle.setVisibility(View.INVISIBLE);
            }
            // In buy mode this branch hides the deadline views for items not on sale and shows
            // them otherwise.
            if (info.isSell == 0) {
                viewHolder.tvDeadline.setVisibility(View.GONE);
                viewHolder.tvDeadlineTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvDeadline.setVisibility(View.VISIBLE);
                viewHolder.tvDeadlineTime.setVisibility(View.VISIBLE);

                // Only a positive deadlineTime is formatted with DateUtil.prettySeconds; otherwise
                // tvDeadlineTime keeps its current text.
                if (info.deadlineTime > 0) {
                    String deadlineTime = DateUtil.prettySeconds(info.deadlineTime);
                    viewHolder.tvDeadlineTime.setText(deadlineTime);
                }
            }

        } else if (type == 4) {
            viewHolder.flPinkTitle.setVisibility(View.INVISIBLE);
            viewHolder.btBuy.setVisibility(View.GONE);
            viewHolder.llPrice.setVisibility(View.GONE);
            // The usage note appears only for items with an activityId above 0 and propType 5.
            if (info.activityId > 0 && info.propType == 5) {

                viewHolder.tvUse.setVisibility(View.VISIBLE);

            } else {
                viewHolder.tvUse.setVisibility(View.GONE);
            }
            // In use mode the remaining time shows only when deadlineTime is positive and
            // timeselect is non-zero; both views are hidden otherwise.
            if (info.deadlineTime > 0 && info.timeselect != 0) {
                viewHolder.tvDeadline.setVisibility(View.VISIBLE);
                viewHolder.tvDeadlineTime.setVisibility(View.VISIBLE);
                String deadlineTime = DateUtil.prettySeconds(info.deadlineTime);
                viewHolder.tvDeadlineTime.setText(deadlineTime);

            } else {
                viewHolder.tvDeadline.setVisibility(View.GONE);
                viewHolder.tvDeadlineTime.setVisibility(View.GONE);
            }
            // Only usable items of propType 6 get the use button, which, like the buy button,
            // carries the item as its tag.
            if (info.isUse && info.propType == 6) {

                viewHolder.btUse.setVisibility(View.VISIBLE);
                viewHolder.btUse.setTag(info);
                viewHolder.btUse.setOnClickListener(new OnClick());
            } else {
                viewHolder.btUse.setVisibility(View.GONE);
            }
        }
        String name = info.getItemName();
        viewHolder.tvItemName.setText(name);
        viewHolder.tvItemDesc.setText(String.valueOf(info.getItemDesc()));
        // The price is formatted by NumberUtils.getGapNumAll whether or not the price row is
        // visible.
        viewHolder.tvPrice.setText(NumberUtils.getGapNumAll(info.price));

        String path = ResourceUrlData.getInstance().getPath(info.icon);

        // The icon's tag holds the path last loaded. A recycled cell showing the same icon keeps
        // its controller, so Fresco does not restart the load. path must not be null here, since
        // equals is called on it.
        if (!path.equals(viewHolder.ivIcon.getTag())) {

            viewHolder.ivIcon.setTag(path);


            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(path)
                    .build();

            viewHolder.ivIcon.setController(controller);
        }

        return view;
    }

    private static class ViewHolder {
        SimpleDraweeView ivIcon;
        ImageView ivPinkTtile, ivCurrencyType;
        TextView tvLabel, tvPrice, tvDeadline, tvDeadlineTime, tvItemDesc, tvUse;
        MagicTextView tvItemName;
        CustomButton btBuy, btUse;
        FrameLayout flPinkTitle;
        LinearLayout llPrice;
    }

    /**
     * Handles both row buttons and tells them apart by view id. A new instance is made on each
     * bind, but it holds no state.
     */
    class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PinkMallInfo info = (PinkMallInfo) v.getTag();
            Intent mIntent = null;
            switch (v.getId()) {

                case R.id.btBuy:
                    String content = "";
                    QPlayer player = QPlayer.getInstance();
                    // Chip prices are checked against player.money and diamond prices against
                    // player.pinkMoney. For example, a price of 500 with 300 chips shows the
                    // no-chips dialog, and break skips both the event and the broadcast. Other
                    // currency types go straight to the purchase.
                    if (info.currencyType == 1) {

                        if (info.price > player.money) {
                            content = context.getString(R.string.com_pop_nochips);
                            BaseActivity.instance().ShowCustomDialog(QErrType.NOCHIP, context.getString(R.string.com_title_prompt), content, "", false);
                            break;
                        }
                    } else if (info.currencyType == 2) {
                        if (info.price > player.pinkMoney) {
                            content = context.getString(R.string.com_pop_nodimond);
                            BaseActivity.instance().ShowCustomDialog(QErrType.NODIAMONDS, context.getString(R.string.com_title_prompt), content, "", false);
                            break;
                        }
                    }
                    // Logs the selection with a quantity of 1. It then builds the "BUY_PROP"
                    // broadcast with the item's id, price, name, prop type and currency plus the
                    // current TimerSingleton.second, and sends it through the application context.
                    buyPropEvent(info.propType, info.id, info.price, info.currencyType, 1);
                    mIntent = new Intent("BUY_PROP");
                    mIntent.putExtra("ErrorCode", 10);
                    mIntent.putExtra("propId", info.id);
                    mIntent.putExtra("price", info.price);
                    mIntent.putExtra("propName", info.getItemName());
                    mIntent.putExtra("propType", info.propType);
                    mIntent.putExtra("currencyType", info.currencyType);
                    int time = TimerSingleton.second;
                    mIntent.putExtra("time", time);
                    TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                    break;
                case R.id.btUse:
                    // Passes the id as a string together with activityId and propType; no balance
                    // check is made on this path.
                    PropData.getInstance().UseProp(String.valueOf(info.id), info.activityId, info.propType);

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Builds one event map and sends it to both QGame.DeltaEvent and QTracking under
     * "item_select". The fourth argument, which onClick fills with currencyType, is stored under
     * "cost". num is stored as given.
     */
    public void buyPropEvent(int type, int id, int price, int money, int num) {
        Map<String, Object> bus = new HashMap<String, Object>();
        bus.put("store_type", "pinkmall");
        bus.put("item_id", id);
        bus.put("num", num);
        bus.put("price", price);
        bus.put("cost", money);
        bus.put("account_id", QPlayer.getInstance().accountId);
        QGame.getInstance().DeltaEvent(bus);
        QTracking.trackingWithEvents(context, "item_select", "item_select", bus);
    }

}
