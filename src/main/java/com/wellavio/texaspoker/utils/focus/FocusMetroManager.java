/*
 * Drives D-pad focus and TV dialogs on the current screen. updateDownFocus hands arrow keys to
 * moveFocus, and updateUpFocus clicks the focused view on OK or Enter. Views with no focus
 * listener get their select state or scale from updateViewFocus; views that have a listener handle
 * it themselves. Dialogs are looked up in dialogList by DialogType. This class only reads, cancels
 * and removes its entries, and showTvDialog builds a QR dialog for login or register when no entry
 * exists.
 */
package com.wellavio.texaspoker.utils.focus;

import android.app.Activity;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.dialog.tv.TvQrDialog;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FocusMetroManager {


    private static FocusMetroManager instance = null;

    /**
     * Returns a shared instance created on the first call, although the constructor is public too.
     */
    public static FocusMetroManager getInstance() {
        if(instance == null) {
            instance = new FocusMetroManager();
        }
        return instance;
    }

    public HashMap<DialogType, TvBaseDialog> dialogList = new HashMap<>();

    public static boolean isInMenu = false;
    public static boolean isInDealer=true;
    public FocusMetroManager() {
    }

    /** The OK key clicks the focused view of the current screen (when the view did not take the key itself). */
    public void updateUpFocus(int keyCode, KeyEvent event){
        Activity activity = ActivityUtil.getCurActivity();
        if (activity == null || (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER)) {
            return;
        }
        View focused = activity.getWindow().getDecorView().findFocus();
        if (focused != null) {
            focused.performClick();
        }
    }

    /** The arrow keys move the focus on the current screen. */
    public void updateDownFocus(int keyCode, KeyEvent event){
        Activity activity = ActivityUtil.getCurActivity();
        if (activity != null) {
            moveFocus(activity.getWindow().getDecorView(), keyCode);
        }
    }

    /**
     * Moves the focus inside root (a screen or a dialog window) the way of an arrow key: to the
     * nearest focusable view in that direction, or to the first one when nothing has focus yet.
     * Returns false when the key is no arrow or no view lies that way.
     */
    public boolean moveFocus(View root, int keyCode) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            default: return false;
        }
        // FocusFinder needs a ViewGroup as the search root.
        if (!(root instanceof ViewGroup)) {
            return false;
        }
        View current = root.findFocus();
        View next;
        // When nothing has focus, the first focusable view in forward order is chosen, whatever
        // the arrow.
        if (current == null) {
            ArrayList<View> views = new ArrayList<View>();
            root.addFocusables(views, View.FOCUS_FORWARD, View.FOCUSABLES_ALL);
            next = views.isEmpty() ? null : views.get(0);
        } else {
            next = FocusFinder.getInstance().findNextFocus((ViewGroup) root, current, direction);
        }
        // The same view, or no view, means the focus is already at an edge in that direction.
        if (next == null || next == current) {
            return false;
        }
        // Views without a focus listener (OnFocusHandler) get the select state or scale here.
        if (current != null && current.getOnFocusChangeListener() == null) {
            updateViewFocus(current, false);
        }
        // A remote's key leaves touch mode, as on a TV.
        boolean moved = next.requestFocusFromTouch() || next.requestFocus();
        if (moved && next.getOnFocusChangeListener() == null) {
            updateViewFocus(next, true);
        }
        return moved;
    }


    private void initLobbyFocus(){
    }

    public void updateLobbyFocus() {
    }




    public void initFocus(){
        if(ActivityUtil.isInLobby()){
            initLobbyFocus();
        }
    }



    /**
     * A CustomButton with a select state toggles it and stops. One with a select group id toggles
     * and also scales. A CustomCheckBox with a select state toggles it and stops. All other views
     * scale big on gain and small on loss, with the animation loaded through the current activity.
     */
    private void updateViewFocus(View focusView,boolean fo){
        if(focusView!=null){
            if(focusView instanceof CustomButton == true){
                if(((CustomButton)focusView).hasSelect()==true){
                    ((CustomButton)focusView).updateSelect(fo);
                    return;
                }else if(((CustomButton)focusView).hasSelectGId()==true){
                    ((CustomButton) focusView).updateSelect(fo);
                }
            }else if(focusView instanceof CustomCheckBox == true){
                if(((CustomCheckBox)focusView).hasSelect()==true){
                    ((CustomCheckBox)focusView).updateSelect(fo);
                    return;
                }
            }
            if(fo==true){
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ActivityUtil.getCurActivity(), R.anim.scale_big);
                focusView.startAnimation(hyperspaceJumpAnimation);
            }else{
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ActivityUtil.getCurActivity(), R.anim.scale_small);
                focusView.startAnimation(hyperspaceJumpAnimation);
            }
        }
    }
    public enum DialogType {
        DIALOG_MENU, DIALOG_CHAT, DIALOG_GIFT, DIALOG_GIFT_NUM, DIALOG_GIFT_SEND, DIALOG_MALL,
        DIALOG_MALL_SEND, DIALOG_TIP, DIALOG_TIP_SEND, DIALOG_HELP, DIALOG_STAND_UP, DIALOG_LACK_OF_COIN,
        DIALOG_CHANGE_NAME, DIALOG_BACK_LOBBY, DIALOG_ERROR_COMMON, DIALOG_ERROR_TIMEOUT,
        DIALOG_ERROR_CONNECT, DIALOG_BACK_GAME, DIALOG_SHOW_GUIDE, DIALOG_GUIDE_WARN,
        DIALOG_ANNOUNCEMENT, DIALOG_SIGN, DIALOG_SET, DIALOG_MAIL, DIALOG_MAIL_CONTENT, DIALOG_RANK,
        DIALOG_INFOMATION, DIALOG_RECORDDETAILS, DIALOG_LOGIN_CHOICE_ACCOUNT, DIALOG_LOGIN_CHOICE_ENTER,
        DIALOG_TICKETS,DIALOG_PAY,DIALOG_PAY_QR,DIALOG_LOGIN,DIALOG_ERROR_LOGIN_CLIENT_VERIFY,
        DIALOG_REGISTER,DIALOG_REGISTER_CHOICE_ENTER,
        DIALOG_QR_TIMEOUT_COMMON,
        DIALOG_ERROR_DEALER_ENTER;
    }

    public void startLoading(DialogType type) {
    }

    public void stopLoading(DialogType type) {
    }

    public void updateUI(DialogType type) {
    }

    public void showTvDialog(DialogType type) {
    }

    /**
     * An existing entry is shown again if it is hidden. Otherwise only the login and register
     * types, with a current activity, get a TvQrDialog. That dialog is not stored here, so each
     * such call builds a new one. args is not read.
     */
    public void showTvDialog(WindowsManager.WinType winType, Object... args) {
        DialogType dialogType = this.getDialogTypeByWinType(winType);
        if(this.dialogList.containsKey(dialogType)) {
            TvBaseDialog tvDialog = this.dialogList.get(dialogType);
            if (!tvDialog.isShowing()) {
                tvDialog.show();
            }
            return;
        }
        Activity activity = ActivityUtil.getCurActivity();
        // The TV login and register are by QR code (TvQrDialog); the other TV windows are not built.
        if (activity != null && (dialogType == DialogType.DIALOG_LOGIN_CHOICE_ENTER
                || dialogType == DialogType.DIALOG_REGISTER_CHOICE_ENTER)) {
            new TvQrDialog(activity, dialogType).show();
        }
    }

    /**
     * Unlisted WinTypes give null. dialogList never holds a null key, and null matches neither
     * login type, so showTvDialog then does nothing.
     */
    private DialogType getDialogTypeByWinType(WindowsManager.WinType type) {
        DialogType dialogType = null;
        switch (type) {
            case ANNOUNCEMENT:
                dialogType = DialogType.DIALOG_ANNOUNCEMENT;
                break;
            case INFOMATION:
                dialogType = DialogType.DIALOG_INFOMATION;
                break;
            case CHANGENAME:
                dialogType = DialogType.DIALOG_CHANGE_NAME;
                break;
            case RECORDDETAILS:
                dialogType = DialogType.DIALOG_RECORDDETAILS;
                break;
            case SIGN:
                dialogType = DialogType.DIALOG_SIGN;
                break;
            case LOGIN:
                dialogType = DialogType.DIALOG_LOGIN_CHOICE_ENTER;
                break;
            case REGISTER:
                dialogType = DialogType.DIALOG_REGISTER_CHOICE_ENTER;
                break;
            case SET:
                dialogType = DialogType.DIALOG_SET;
                break;
            case MAIL:
                dialogType = DialogType.DIALOG_MAIL;
                break;
            case LOBBY_RANK:
                dialogType = DialogType.DIALOG_RANK;
                break;
        }
        return dialogType;
    }

    public TvBaseDialog getTvDialog(DialogType type) {
        // Null-safe lookup: returns null for a null or unregistered type.
        return type != null && dialogList.containsKey(type) ? dialogList.get(type) : null;
    }

    /**
     * Cancels the dialog only while it is showing, and keeps its entry; removeDialog is what drops
     * it.
     */
    public void closeDialog(DialogType type) {
        if (dialogList.containsKey(type)) {
            TvBaseDialog tvDialog = dialogList.get(type);
            if (tvDialog != null && tvDialog.isShowing()) {
                tvDialog.cancel();
            }
        }
    }

    public void removeDialog(DialogType type) {
        if (dialogList.containsKey(type)) {
            dialogList.remove(type);
            // Dropping the announcement while a sign dialog is registered asks the lobby for sign
            // data. LobbyActivity.instance() must be non-null.
            if (type == DialogType.DIALOG_ANNOUNCEMENT && dialogList.containsKey(DialogType.DIALOG_SIGN)) {
                LobbyActivity lobby = LobbyActivity.instance();
                lobby.getSignData(true);
            }
        }
    }

    /**
     * Cancels every showing registered dialog except lastType, and keeps all entries.
     */
    public void closePre(DialogType lastType) {
        for (DialogType type : DialogType.values()) {
            if (dialogList.containsKey(type) && type != lastType) {
                TvBaseDialog tvDialog = dialogList.get(type);
                if (tvDialog != null && tvDialog.isShowing()) {
                    tvDialog.cancel();
                }
            }
        }
    }

    public void closeAllDialog() {
        // Walks the types in enum order and counts down the registered entries, stopping early
        // once all have been seen. The map is cleared afterwards. playSound is reset to 1 even
        // when the map was empty.
        int len = dialogList.size();
        if (len > 0) {
            for (DialogType type : DialogType.values()) {
                if (dialogList.containsKey(type)) {
                    TvBaseDialog tvDialog = dialogList.get(type);
                    if (tvDialog != null && tvDialog.isShowing()) {
                        tvDialog.cancel();
                    }
                    len--;
                }
                if (len == 0) {
                    break;
                }
            }
            dialogList.clear();
        }
        TvBaseDialog.playSound = 1;
    }

    long starTime=0;
    long endTime=0;
}
