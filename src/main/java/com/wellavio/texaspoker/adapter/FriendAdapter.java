/*
 * Binds FriendInfo entries to friend tiles in a GridView and listens to that grid's scrolling to
 * page in more friends. getView fills each tile with the name, head image, chips, VIP frame,
 * online room and dealer, plus a gift icon while no gift has been sent. Clicks on the head or name
 * open the information window for the friend's account. The gift icon passes the friend and a
 * screen position to FriendWindow.SendFriendGift. When scrolling stops at the last item twice in
 * the same place, FriendData fetches the next page if it is in state 1 and not at its end.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.data.friend.FriendData;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.window.FriendWindow;

import java.util.LinkedList;
import java.util.List;

public class FriendAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    Context context;
    List<FriendInfo> list;
    LayoutInflater layoutInflater;
    FriendWindow friendWindow;
    GridView gridView;
    /**
     * Grid scroll offsets, saved when the gift icon is clicked.
     */
    public int scrolledX, scrolledY;
    int lastItem;

    public FriendAdapter(Context _context, FriendWindow friendWindow,
                         GridView gridView, List<FriendInfo> list) {
        this.context = _context;
        this.list = list;
        this.friendWindow = friendWindow;
        this.gridView = gridView;
        layoutInflater = LayoutInflater.from(context);
        // The constructor takes over the grid's single scroll listener slot, replacing any
        // listener set earlier.
        gridView.setOnScrollListener(this);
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

    private int itemH;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.window_friend_item, null);
            convertView.setClickable(false);
            itemH = convertView.getHeight();
            holder.ivBg = (ImageView) convertView.findViewById(R.id.ivBg);
            holder.ivHeadImg = (SimpleDraweeView) convertView.findViewById(R.id.ivHeadImg);
            holder.tvUserName = (ShaderTextView) convertView
                    .findViewById(R.id.tvUserName);
            holder.tvRoom = (TextView) convertView.findViewById(R.id.tvRoom);
            holder.tvDealer = (TextView) convertView.findViewById(R.id.tvDealer);
            holder.llDealer = (LinearLayout) convertView.findViewById(R.id.llDealer);
            holder.tvChip = (ShaderTextView) convertView
                    .findViewById(R.id.tvChip);
            holder.ivGift = (ImageView) convertView.findViewById(R.id.ivGift);
            holder.players_bg = (ImageView) convertView.findViewById(R.id.players_bg);
            // The layout's own frame is kept so tiles recycled from VIP friends can be reset to
            // it.
            holder.defaultPlayersBg = holder.players_bg.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FriendInfo info = list.get(position);
        // Hides the background where position mod 4 is 0 or 1. Positions 0, 1, 4 and 5 are hidden
        // while 2, 3, 6 and 7 are shown, so hidden and shown pairs alternate.
        if (position % 4 == 1 || position % 4 == 0) {
            holder.ivBg.setVisibility(View.INVISIBLE);
        } else {
            holder.ivBg.setVisibility(View.VISIBLE);
        }
        // The VIP frame is looked up by name; for example, level 3 gives drawable pic_vip_3.
        // getIdentifier returns 0 when no such drawable exists, and the tile then keeps its
        // current frame.
        if (QConfig.getInstance().mVIP && info.vipLevel > 0) {
            int pic = context.getResources().getIdentifier(
                    "pic_vip_" + info.vipLevel, "drawable",
                    context.getPackageName());
            if (pic > 0) {
                holder.players_bg.setBackgroundResource(pic);
            }
        } else {
            holder.players_bg.setBackgroundDrawable(holder.defaultPlayersBg);
        }
        String name = StringUtils.getSubLenStr(info.name, 12, true);
        holder.tvUserName.setText(name);
        holder.tvUserName.setBorderText(name);
        // An empty headUrl clears the Fresco controller, so a recycled tile drops the previous
        // friend's picture and shows the default face instead.
        if (info.headUrl.equals("")) {
            holder.ivHeadImg.setController(null);
            holder.ivHeadImg.setBackgroundResource(R.drawable.face);
        } else {
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(info.headUrl).build();
            holder.ivHeadImg.setController(controller);
        }
        String money = NumberUtils.getGapNumAll(info.money);
        holder.tvChip.setText(money);
        // isOnline 0 shows the offline text and hides the dealer line. Otherwise the room text
        // combines the room kind, chosen by whether roomType is 0, with the lobby banner string,
        // and the dealer name comes from DealerData by girlId.
        if (info.isOnline == 0) {
            holder.tvRoom.setTextColor(context.getResources().getColor(R.color.offline_color));
            holder.tvRoom.setText(R.string.com_fun_friend_text_text3);
            holder.llDealer.setVisibility(View.GONE);
        } else {
            holder.llDealer.setVisibility(View.VISIBLE);
            holder.tvRoom.setTextColor(context.getResources().getColor(R.color.friend_room_text_color));
            String roomName = "";
            if (info.roomType == 0) {
                roomName = context.getString(R.string.com_fun_mail_text_sender1);
            } else {
                roomName = context.getString(R.string.com_fun_actroom_title);
            }
            roomName = context.getString(R.string.com_fun_friend_text_text1,
                    roomName,
                    context.getString(R.string.mobile_ui_lobby_banner_texas));
            String dealName = DealerData.getInstance().getDealerName(info.girlId);

            holder.tvRoom.setText(roomName);
            holder.tvDealer.setText(dealName);
        }
        // The gift icon is shown only while isSend is false.
        if (!info.isSend) {
            holder.ivGift.setVisibility(View.VISIBLE);
        } else {
            holder.ivGift.setVisibility(View.INVISIBLE);
        }

        // The FriendInfo is stored on each clickable view so OnClick can read it; new listeners
        // are attached on every bind.
        holder.ivHeadImg.setTag(info);
        holder.tvUserName.setTag(info);
        holder.ivGift.setTag(info);
        holder.ivHeadImg.setOnClickListener(new OnClick());
        holder.tvUserName.setOnClickListener(new OnClick());
        holder.ivGift.setOnClickListener(new OnClick());
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivBg;
        SimpleDraweeView ivHeadImg;
        ShaderTextView tvUserName, tvChip;
        TextView tvRoom, tvDealer;
        ImageView ivGift;
        ImageView players_bg;
        Drawable defaultPlayersBg;
        LinearLayout llDealer;
    }

    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final FriendInfo info = (FriendInfo) v.getTag();
            switch (v.getId()) {
                case R.id.ivHeadImg:
                case R.id.tvUserName:
                    DialogManager.getInstance().openWindow(
                            DialogManager.WinType.INFOMATION
                            , info.accountId, false, 1);
                    break;
                case R.id.ivGift:
                    // Saves the grid's scroll offsets, then anchors the gift popup 200 pixels left
                    // of the icon and half the icon's height above its top edge on screen.
                    scrolledX = gridView.getScrollX();
                    scrolledY = gridView.getScrollY();
                    int[] loc = new int[2];
                    int x, y;
                    v.getLocationOnScreen(loc);
                    x = loc[0];
                    y = loc[1] - v.getHeight() / 2;
                    friendWindow.SendFriendGift(info, x - 200, y);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public int position;
    public LinkedList<Integer> mPositionsList = new LinkedList<Integer>();
    public LinkedList<Integer> mHeightsList = new LinkedList<Integer>();

    void setPos() {
    }

    /**
     * Position and screen y of the last idle stop at the bottom; zero in both means paging is not
     * armed.
     */
    int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The first stop at the bottom arms paging; a second stop at the same place loads the next page
            if (view.getLastVisiblePosition() == view.getCount() - 1) {

                int lastIndex = view.getChildCount() - 1;
                View lv = view.getChildAt(lastIndex);
                if (lv != null) {
                    int[] loc = new int[2];
                    lv.getLocationOnScreen(loc);
                    int y = loc[1];
                    Log.v("x" + loc[0], "y" + loc[1]);
                    // Example: the first stop at the bottom with last position 19 at y 900 differs
                    // from the stored 0 and 0, so both values are stored and the method returns. A
                    // second stop at 19 and 900 matches both and may load a page, then falls
                    // through to the reset. A stop that matches only one of the two values loads
                    // nothing and resets.
                    if (view.getLastVisiblePosition() != getLastVisiblePosition &&
                            lastVisiblePositionY != y) {
                        Log.v("bottom", "已经拖动至底部，再次拖动即可翻页");
                        getLastVisiblePosition = view.getLastVisiblePosition();
                        lastVisiblePositionY = y;
                        return;
                    } else {
                        if (view.getLastVisiblePosition() == getLastVisiblePosition &&
                                lastVisiblePositionY == y) {
                            Log.v("bottom", "bottom###############################");
                            // Loading also needs FriendData in state 1 and not yet at its end.
                            if (FriendData.getInstance().state == 1) {
                                if (!FriendData.getInstance().isEnd) {
                                    FriendData.getInstance().getFriendData();
                                }
                            }
                        }
                    }
                }
            }
            // Any idle stop that did not arm paging clears the stored values, so the next stop at
            // the bottom arms it again.
            getLastVisiblePosition = 0;
            lastVisiblePositionY = 0;
        }
    }
}
