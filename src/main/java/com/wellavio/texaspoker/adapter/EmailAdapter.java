/*
 * Binds a list of MailInfo mails to list rows and turns row clicks into background mail requests.
 * getView picks one of two layouts by mailtype, colours each row by mailStatus and inflates one
 * award view per attached prop. Clicks on the row or its button start a MailRunnable thread, and
 * its reply arrives on resultHandler. The handler updates the player, the mail status and the
 * MailData counters, or shows an error prompt. Opening an unread mail marks it read locally before
 * the request is sent, and a failed read turns it back to unread. Clicks do nothing until MailData
 * reports isComp.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.EmailDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.runnable.MailRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EmailAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference as passed in. getCount and getItem assume it is non-null
     * once the adapter is attached, while getInfoById tolerates null.
     */
    List<MailInfo> list = null;
    Context context = null;
    EmailDialog dialog;
    /**
     * Last view clicked, recorded by ClickEvent before any request starts.
     */
    private View curView;

    public EmailAdapter(Context c, List<MailInfo> al, EmailDialog dialog) {
        this.list = al;
        this.context = c;
        this.dialog = dialog;
        // The inflater is kept in the li field and used for every row and award item built later.
        li = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and redraws. The list is used as given, so later changes to it also need
     * notifyDataSetChanged.
     */
    public void setList(List<MailInfo> al) {
        this.list = al;
        this.notifyDataSetChanged();
    }

    /**
     * Linear search by mail id, used by resultHandler to find the mail a server reply refers to.
     * Returns null when the list is null or no mail matches, and the first match if ids repeat.
     */
    public MailInfo getInfoById(int id) {
        if (this.list != null) {
            for (int i = 0; i < this.list.size(); i++) {
                if (this.list.get(i).id == id) {
                    return this.list.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MailInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        MailInfo info = getItem(position);
        // Mails with mailtype 1 use view type 0 and the view_email_msg layout; all others use type
        // 1 and view_email. getViewTypeCount must stay 2 so recycled views match their type.
        return info.mailtype == 1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailInfo mailInfo = list.get(position);
        int type = getItemViewType(position);
        ViewHolder h = null;
        // A recycled view already has a holder and listeners, so only new views are inflated and
        // wired, each clickable view getting its own ClickEvent.
        if (convertView == null) {
            h = new ViewHolder();
            if (type == 0) {
                convertView = li.inflate(R.layout.view_email_msg, null);
            } else {
                convertView = li.inflate(R.layout.view_email, null);
            }

            h.email_bg = (ImageView) convertView.findViewById(R.id.email_bg);
            h.email_bg_r = (ImageView) convertView.findViewById(R.id.email_bg_r);
            h.email_type = (ImageView) convertView.findViewById(R.id.email_type);
            h.email_content_bg1 = (ImageView) convertView
                    .findViewById(R.id.email_content_bg1);
            h.email_content_bg2 = (ImageView) convertView
                    .findViewById(R.id.email_content_bg2);
            h.tvMsgTitle = (TextView) convertView.findViewById(R.id.tvMsgTitle);
            h.tvMsgRemain = (TextView) convertView.findViewById(R.id.tvMsgRemain);
            h.stvFrom = (TextView) convertView.findViewById(R.id.stvFrom);
            h.tvMsgTime = (TextView) convertView.findViewById(R.id.tvMsgTime);
            h.stvContent = (TextView) convertView.findViewById(R.id.stvContent);
            h.email_getBtn = (TextView) convertView.findViewById(R.id.email_getBtn);
            h.llItemList = (LinearLayout) convertView.findViewById(R.id.llItemList);
            h.email_item = (FrameLayout) convertView.findViewById(R.id.email_item);
            h.email_getBtn.setOnClickListener(new ClickEvent());
            h.email_item.setOnClickListener(new ClickEvent());
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        h.tvMsgTitle.setText(mailInfo.getTitle(-1));
        String sur = "";
        // Remaining time is shown as its number, or as "<1" when it is zero or negative, between
        // two string resources.
        if (mailInfo.surplusTime > 0) {
            sur = "" + mailInfo.surplusTime;
        } else {
            sur = "<1";
        }
        h.tvMsgRemain.setText(context.getString(R.string.com_fun_mail_text_surplustime) + sur
                + context.getString(R.string.com_fun_dailyreward_text_accumulate));
        h.stvFrom.setText(mailInfo.getSender(-1));
        // Only the text before the first space of sendTime is shown, so a value holding a date and
        // a time keeps just the date.
        h.tvMsgTime.setText(mailInfo.sendTime.split(" ")[0]);
        h.stvContent.setText(Html.fromHtml(mailInfo.getContent()));
        // Default button label; it changes below only for mails with props that are not yet
        // collected.
        h.email_getBtn.setText("删 除");
        ArrayList<PropInfo> props = mailInfo.getProps();
        // Clears every icon source left over from a recycled row before the status branches set a
        // new one. A mail whose mailtype is not 1 and that has no props ends up with no icon.
        h.email_type.setImageResource(0);
        h.email_type.setBackgroundResource(0);
        h.email_type.setImageBitmap(null);
        // Status 0 draws the blue row and any other status the pink one; mailtype 1 also gets the
        // matching envelope icon.
        if (mailInfo.mailStatus == 0) {
            h.email_bg.setBackgroundResource(R.drawable.shop_item_blue);
            h.email_bg_r.setBackgroundResource(R.drawable.shop_item_blue_price);
            if (mailInfo.mailtype == 1) {
                h.email_type.setBackgroundResource(R.drawable.email_icon);
            }
        } else {
            h.email_bg.setBackgroundResource(R.drawable.shop_item_pink);
            h.email_bg_r.setBackgroundResource(R.drawable.shop_item_pink_price);
            if (mailInfo.mailtype == 1) {
                h.email_type.setBackgroundResource(R.drawable.email_icon_r);
            }
        }

        // The position is stored on the views as a tag because each ClickEvent outlives rebinding
        // and must read the row currently shown.
        h.email_getBtn.setTag(Integer.valueOf(position));
        h.email_item.setTag(Integer.valueOf(position));
        // 8 and 0 are View.GONE and View.VISIBLE. With no props the award strip is hidden and the
        // second content background shown; with props the first is shown instead.
        if (props.size() == 0) {
            h.llItemList.setVisibility(8);
            h.email_content_bg1.setVisibility(View.GONE);
            h.email_content_bg2.setVisibility(View.VISIBLE);
        } else {
            h.llItemList.setVisibility(0);
            h.email_content_bg1.setVisibility(View.VISIBLE);
            h.email_content_bg2.setVisibility(View.GONE);
            // Status 2 gives the faded attachment icon and the default label. Any other status
            // gives the collect icon and label, and ClickEvent uses the same test to choose
            // run.type.
            if (mailInfo.mailStatus == 2) {
                h.email_type.setBackgroundResource(R.drawable.email_iconfj_r);
                h.email_getBtn.setText("删 除");
            } else {
                h.email_type.setBackgroundResource(R.drawable.email_iconfj);
                h.email_getBtn.setText("领 取");
            }
        }

        // A recycled row still holds the previous mail's award views, so they are removed before
        // new ones are added.
        h.llItemList.removeAllViews();

        for (int ind = 0; ind < props.size(); ind++) {
            View view = li.inflate(R.layout.window_mail_award_item, null);
            h.llItemList.addView(view);
            SimpleDraweeView obtainIcon = (SimpleDraweeView) view
                    .findViewById(R.id.ivIcon);
            int propid = props.get(ind).id;

            // Icon choice by prop id: below 3 uses the chips drawable, 3 and 4 the diamonds
            // drawable, 7 the exp drawable. Any other id, for example 5, is mapped to an icon id
            // by PropListData, then to a URL by ResourceUrlData, and loaded through Fresco.
            if (propid < 3) {
                obtainIcon.setImageResource(R.drawable.chips_3);
            } else if (propid > 2 && propid < 5) {
                obtainIcon.setImageResource(R.drawable.diamonds_3);
            } else if (propid == 7) {
                obtainIcon.setImageResource(R.drawable.winner_count_exp_mob);
            } else {
                int icon = PropListData.getInstance().getIcon(propid);
                String path = ResourceUrlData.getInstance().getPath(icon);
                Log.v("mailwindow", path);
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(path).build();
                obtainIcon.setController(controller);
            }
            TextView num = (TextView) view.findViewById(R.id.tvGiftNum);
            String snum = NumberUtils.getGapNum(props.get(ind).num);
            num.setText(snum);
            // Award icons of status-2 mails are grayed; each award view is freshly inflated, so no
            // filter carries over from another row.
            if (mailInfo.mailStatus == 2) {
                grayImg(obtainIcon);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView email_bg, email_bg_r, email_type, email_content_bg1,
                email_content_bg2;
        TextView tvMsgTitle, tvMsgRemain, stvFrom, tvMsgTime, stvContent;
        TextView email_getBtn;

        LinearLayout llItemList;
        FrameLayout email_item;
        int show = 0;
    }

    /**
     * Handles both the button and the row click, reading the row position from the view tag set in
     * getView.
     */
    class ClickEvent implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            curView = v;
            int position = Integer.parseInt(v.getTag().toString());
            if (MailData.getInstance().isComp) {
                MailInfo mailInfo = getItem(position);
                if (v.getId() == R.id.email_getBtn) {
                    // The button sends type 3 by default and type 1 only when the mail has props
                    // and its status is not 2. The request runs on a new thread and replies
                    // through resultHandler.
                    MailRunnable run = new MailRunnable();
                    run.type = 3;
                    run.mailId = mailInfo.id;
                    run.hander = resultHandler;
                    if (mailInfo.mailStatus != 2 && mailInfo.getProps().size() > 0) {
                        run.type = 1;
                    }
                    new Thread(run).start();
                } else if (v.getId() == R.id.email_item) {
                    SoundAndDisplaySettings.getInstance().playSound(5);
                    ViewGroup vg = (ViewGroup) v.getParent();
                    // An unread mail is marked read and recoloured at once, before the type 0
                    // request finishes; resultHandler sets the status back to 0 if the server
                    // refuses.
                    if (mailInfo.mailStatus == 0) {
                        mailInfo.mailStatus = 1;
                        updateReadState(v, mailInfo);
                        MailRunnable run = new MailRunnable();
                        run.type = 0;
                        run.mailId = mailInfo.id;
                        run.hander = resultHandler;
                        new Thread(run).start();
                    }
                    // Every row click, whether the mail was unread or not, notifies the dialog and
                    // toggles the mail body.
                    dialog.updateShowInd();
                    updateShowState(v);
                }
            }
        }
    }

    /**
     * Toggles the mail_content view, found through the clicked view's parent, between visible and
     * gone. Any state other than visible, including invisible, becomes visible.
     */
    private void updateShowState(View v) {
        ViewGroup vg = (ViewGroup) v.getParent();
        int isShow = vg.findViewById(R.id.mail_content).getVisibility();
        if (isShow == View.VISIBLE) {
            vg.findViewById(R.id.mail_content).setVisibility(View.GONE);
        } else {
            vg.findViewById(R.id.mail_content).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the clicked row as read without rebinding: pink backgrounds, the read envelope for
     * mailtype 1, and the faded attachment icon only when the status is already 2.
     */
    private void updateReadState(View vg, MailInfo info) {
        vg.findViewById(R.id.email_bg).setBackgroundResource(
                R.drawable.shop_item_pink);
        vg.findViewById(R.id.email_bg_r).setBackgroundResource(
                R.drawable.shop_item_pink_price);
        if (info.mailtype == 1) {
            vg.findViewById(R.id.email_type).setBackgroundResource(
                    R.drawable.email_icon_r);
        } else if (info.getProps().size() > 0) {
            if (info.mailStatus == 2) {
                vg.findViewById(R.id.email_type).setBackgroundResource(
                        R.drawable.email_iconfj_r);
            }
        }
    }

    // Handles the server reply to a mail operation (read, collect, delete)
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply is parsed only when it contains a bracket or brace; other replies are
            // ignored without feedback.
            String str = msg.getData().getString("return");
            if (str.indexOf("[") >= 0 || str.indexOf("{") >= 0) {
                try {
                    JSONObject js = new JSONObject(str);
                    QPlayer player = QPlayer.getInstance();

                    // A result of 1 is success. When levels are enabled in QConfig, the player's
                    // exp, level and level-up flag are taken from the reply.
                    if (js.getInt("result") == 1) {
                        if (QConfig.getInstance().mLevel) {
                            player.exp = js.getInt("exp");
                            player.ContinuousLevel = js.getInt("level");
                            player.isLevelUp = js.getInt("isLevelUp");
                        }
                        int type = QGame.getJsonInt(js, "operateType");
                        int id = QGame.getJsonInt(js, "mailId");
                        // Operation type 1 decrements both MailData counters and sets status 2,
                        // but only when the mail is still in this list. Type 3 hands removal to
                        // MailData.removeItem.
                        if (type == 1) {
                            MailInfo info = getInfoById(id);
                            if (info != null) {
                                MailData.getInstance().noGet--;
                                MailData.getInstance().noRead--;
                                info.mailStatus = 2;
                                notifyDataSetChanged();
                            }
                        } else if (type == 3) {
                            MailData.getInstance().removeItem(id);
                        }
                    } else {
                        // On failure, a refused type 0 request restores the unread status set by
                        // ClickEvent, and every failure then shows the error prompt.
                        if (js.getInt("operateType") == 0) {
                            int id = js.getInt("mailId");
                            MailInfo info = getInfoById(id);
                            if (info != null) {
                                info.mailStatus = 0;
                                notifyDataSetChanged();
                            }
                        }
                        dialog.ShowDialog(0,
                                TexaspokerApplication
                                        .getsInstance()
                                        .getString(R.string.com_title_prompt),
                                TexaspokerApplication
                                        .getsInstance()
                                        .getString(
                                                R.string.com_pop_errorcode_function_text27),
                                "");
                    }
                } catch (Exception e) {
                    // JSON errors, including a missing field, are printed and dropped, so the row
                    // keeps whatever state it had.
                    e.printStackTrace();
                }

            }
        }
    };
    LayoutInflater li;

    /**
     * Replaces any colour filter already on the view.
     */
    private void grayImg(ImageView imageview) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0); // saturation 0 renders the image in grayscale
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageview.setColorFilter(filter);
    }
}
