/*
 * Base class for game dialogs: it inflates a layout into parentView, optionally wires a close
 * button, and swallows the back key. Subclasses get helpers for titles, a loading overlay, and
 * prompts sent either as a broadcast or as a CustomDialog. It also validates phone numbers with
 * toasts and runs a 60-second countdown on a get-code button. The countdown thread, TIME and tag
 * are shared between that thread and the UI, and the dismiss listener interrupts the thread.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameBaseDialog extends Dialog {
    public LayoutInflater inflater;
    public Activity activity;
    public View parentView;
    public int createTime;

    /**
     * Window type that close() passes to DialogManager.
     */
    DialogManager.WinType winType;

    RelativeLayout flLoad;
    VideoLoading loading;

    /**
     * Seconds left in the get-code countdown. The background thread decrements it and UI runnables
     * read it, and it goes back to 60 when the countdown ends or is interrupted.
     */
    private int TIME = 60;
    private boolean tag = true;
    /**
     * Holds the latest countdown thread so that dismissing the dialog can interrupt it.
     */
    Thread thread;

    public GameBaseDialog(Activity context, int stylerId, int resourceId, boolean isClose) {
        super(context, stylerId);
        activity = context;
        // Records the TimerSingleton second at construction time.
        createTime = TimerSingleton.second;
        // init runs before the layout is inflated, so an override sees parentView as null. Under
        // Java rules, the subclass's own field initialisers have not run yet either.
        init();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentView = inflater.inflate(resourceId, null);

        setContentView(parentView);

        // When this branch runs, the layout must contain a Button with id btCloseWindow, because
        // the lookup result is used without a null check.
        if (!(QConfig.getInstance().mTv) && isClose) {
            Button btClose = (Button) parentView.findViewById(R.id.btCloseWindow);
            btClose.setOnClickListener(new CloseWindow());
        }

        // Returning true for KEYCODE_BACK consumes both its down and up events, so the back key
        // never cancels the dialog. Every other key is passed on.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Interrupting wakes the countdown from Thread.sleep, and its loop then breaks and
                // resets the button.
                if (thread != null) {
                    thread.interrupt();
                }
                dismiss();
            }
        });
    }

    void init() {
    }

    public void setTitleImg(int ivId, int resources) {
        ImageView ivTitle = (ImageView) parentView.findViewById(ivId);
        ivTitle.setBackgroundResource(resources);
    }


    public void setTitle(int tvId, int resources) {
        TextView tvTitle = (TextView) parentView.findViewById(tvId);
        tvTitle.setText(resources);
    }


    /**
     * Sends the prompt as a SHOW_DIALOG broadcast carrying ErrorCode, title, content and cancel
     * extras, so whichever receiver handles that action draws it.
     */
    public void ShowDialog(int icon, String title, String content, String btnName) {
        Intent mIntent = new Intent("SHOW_DIALOG");
        mIntent.putExtra("ErrorCode", icon);
        mIntent.putExtra("title", title);
        mIntent.putExtra("content", content);
        mIntent.putExtra("cancel", btnName);
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * Looks up the overlay views on each call and shows each one only if this layout has it. The
     * found references are kept in fields for stopLoading.
     */
    public void startLoading() {
        flLoad = (RelativeLayout) parentView.findViewById(R.id.flLoad);
        if (flLoad != null) {
            flLoad.setVisibility(View.VISIBLE);
        }

        loading = (VideoLoading) parentView.findViewById(R.id.vlLoad);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            loading.start();
        }

    }

    /**
     * Relies on the fields set by startLoading, so it does nothing before that first call. It
     * hides the overlay and stops the loading view without hiding it.
     */
    public void stopLoading() {
        if (flLoad != null) {
            flLoad.setVisibility(View.GONE);
        }

        if (loading != null) {
            loading.stop();
        }
    }

    class CloseWindow implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    public void close() {
        DialogManager.getInstance().closeWindow(winType);
    }

    // 提示
    public void ShowDialog(String tilte, String message) {
        // The prompt is built on the application's current activity rather than on this dialog's
        // activity, while the confirm label comes from this dialog's activity. Its only button
        // just dismisses the prompt.
        CustomDialog.Builder builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
        builder.setTitle(tilte);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.com_btn_confirm), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.Create().show();
    }

    /**
     * Shows at most one toast, checked in order: bad mobile number or length other than 11, then
     * empty code, then code length other than 6. For example, "13812345678" with code "12345"
     * shows the third code message.
     */
    public void getPhoneNum(String phone, String code) {
        String telRegex = "((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9] {1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-? \\d{7,8}-(\\d{1,4})$))";
        CharSequence inputStr = phone;
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(inputStr);
        boolean b = isMobileNO(phone);
        if (!b || StringUtils.length(phone) != 11) {
            Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();
        } else {
            matcher.matches();
            if (phone == null || phone.equals("")) {
                Toast.makeText(activity, R.string.com_ch_signin_text1, Toast.LENGTH_LONG).show();
            } else if (code == null || code.equals("")) {
                Toast.makeText(activity, R.string.com_ch_signin_text2, Toast.LENGTH_LONG).show();
            } else if (code.length() != 6) {
                Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Phone-only form of the check: it shows the invalid-number toast when isMobileNO fails or the
     * length is not 11.
     */
    public void getPhoneNum(String phone) {
        boolean b = isMobileNO(phone);
        if (!b || StringUtils.length(phone) != 11) {
            Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();
        } else {
            if (phone == null || phone.equals("")) {
                Toast.makeText(activity, R.string.com_ch_signin_text1, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * String.matches must match the whole input, so a valid number is exactly 11 digits: a 1, then
     * a digit from 3 to 9, then nine digits. "13812345678" passes, while "12812345678" fails on
     * its second digit. Null or empty input returns false.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3\4\5\6\7\8\9中的一个，\\"\d{9}"代表后面是可以是0～9的数字，有9位
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * Starts a new thread each call. Each second it decrements TIME, disables the button and shows
     * the remaining seconds followed by 秒. With TIME at 60, the first label reads 59 and the loop
     * stops after about 60 seconds at 0. Afterwards TIME and tag are reset and the button is
     * re-enabled with the get-code text.
     */
    public void changeBtnGetCode(final CustomButton customButton) {
        thread = new Thread() {
            public void run() {
                if (tag) {
                    while (TIME > 0) {
                        TIME--;
                        // Stops counting if there is no activity to post UI updates to.
                        if (activity == null) {
                            break;
                        }
                        // The runnable reads TIME when it runs on the UI thread, so it shows
                        // whatever value TIME holds at that moment.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customButton.setText(TIME + "秒");
                                customButton.setEnabled(false);
                            }
                        });

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    tag = false;
                }

                // The reset also runs after an interrupt, so the next call starts again from a
                // full 60 seconds.
                TIME = 60;
                tag = true;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String str = activity.getString(R.string.com_ch_fun_21reg_btn_getcode);
                            customButton.setText(str);
                            customButton.setEnabled(true);
                        }
                    });
                }
            }

            ;
        };
        thread.start();
    }


}
