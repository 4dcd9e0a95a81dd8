/*
 * Wraps the Facebook SDK share and game-request dialogs behind a lazily created singleton.
 * ShowShareDialog opens a link-share dialog. On a successful post it closes the share window and
 * either hands the post id to ShareData or shows a success popup and reports the share through
 * shareEvent, which feeds the game's event reporter and QTracking. gameRequest opens the
 * friend-invite dialog and passes the request id, with the invited list, to FriendInviteData. Both
 * dialogs register their callbacks on BaseActivity.callbackManager, the shared manager through
 * which the SDK delivers dialog results.
 */
package com.wellavio.texaspoker.share;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ShareData;
import com.wellavio.texaspoker.data.friend.FriendInviteData;
import com.wellavio.texaspoker.game.QEvent;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FBShare {
    private static FBShare instance;
    /**
     * Activity that last opened the share dialog; every ShowShareDialog call overwrites it.
     */
    Activity activity;
    /**
     * Recreated on every ShowShareDialog call, so each share gets a fresh dialog with its own
     * callback.
     */
    ShareDialog shareDialog;

    /**
     * The callback is registered before the dialog is shown. If the SDK reports that link content
     * cannot be shown, nothing is displayed and no callback fires.
     */
    public void ShowShareDialog(Activity activity) {
        this.activity = activity;
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(
                BaseActivity.callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.v("onSuccess", "onSuccess=" + result.getPostId());
                        String id = result.getPostId();
                        // The share window is closed before the branch, so it closes whichever
                        // path follows.
                        WindowsManager.getInstance().closeWindow(WindowsManager.WinType.SHARE);
                        // A nonzero ShareData reason routes the post id to ShareData.Share. A
                        // reason of 0 shows the success text and logs shareEvent(0, 0, id), where
                        // reward type 0 falls through to "prop" with amount 0.
                        if (ShareData.getInstance().reason != 0){
                            ShareData.getInstance().Share(id);
                        } else {
                            ShareData.getInstance().ShowDialog(R.string.com_pop_share_succeed);
                            shareEvent(0,0,id);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only logs, so the share window stays open.
                        Log.v("onCancel", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.toString();
                        Log.v("onError", error.getMessage());
                    }
                });
        // The description comes from string resources, while the image and target link are fixed
        // URIs.
        String str =  activity.getString(R.string.com_pop_share_text_text1);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setImageUrl(Uri.parse("https://cdn-resource.game.example/public/casino/icon/app_114x114.png"))
                    .setContentDescription(str)
                    .setContentUrl(Uri.parse("http://www.game.example/shared/download.html"))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Maps the rewardType code to a category: 1, 2 or 5 give "chip"; 3, 4 or 6 give "diamond"; 7
     * gives "exp"; any other value, such as 0, stays "prop". typeNum is stored as the amount, and
     * achvmt_id is always 0.
     */
    void shareEvent(int typeNum,int rewardType,String id) {
        Map<String, Object> dic = new HashMap<String, Object>();
        String rwdtype = "prop";
        if (rewardType == 1 || rewardType == 2 || rewardType == 5)
            rwdtype = "chip";
        else if (rewardType == 3 || rewardType == 4 || rewardType == 6)
            rwdtype = "diamond";
        else if (rewardType == 7)
            rwdtype = "exp";
        dic.put("reward_type_new", rwdtype);
        dic.put("achvmt_id",0);
        dic.put("story_id",id);

        dic.put("reward_amount", typeNum);
        dic.put("account_id", QPlayer.getInstance().accountId);

        // The same map object goes to the game's event reporter and to QTracking under the event
        // name "facebook_share".
        QGame.getInstance().DeltaEvent(dic);
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_share","facebook_share",dic);
    }

    /**
     * 呼叫好友邀請的發送窗口
     */
    public void gameRequest(Activity activity,ArrayList<String> friendlist,final String fblist) {
        // fblist is final so the anonymous callback can read it. On success, fblist and the
        // request id go to FriendInviteData, while friendlist only sets the dialog's recipients.
        // An error reports code 3004 through QEvent, and cancelling does nothing.
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(BaseActivity.callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onCancel() {
                    }
                    public void onError(FacebookException error) {
                        int id = TimerSingleton.second;
                        Log.v("result", error.getMessage());
                        error.printStackTrace();
                        QEvent.getInstance().errorCodeEvent(3004);
                    }

                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        FriendInviteData.getInstance().InviteFriend(fblist,id);
                    }

                });
        String str =  activity.getString(R.string.com_pop_friend_invite_text_text3);
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(str)
                .setRecipients(friendlist)
                .build();
        requestDialog.show(content);
    }

    /**
     * Creates the single instance on the first call, with no locking around the null check.
     */
    public static FBShare getInstance() {
        if (instance == null){
            instance = new FBShare();
        }
        return instance;
    }
}
