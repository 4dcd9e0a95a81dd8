/*
 * Base dialog for the TV interface. It registers itself with FocusMetroManager under its dialog
 * type and routes key-up events into focus movement. Back is swallowed, and Menu or P inside a
 * game closes every open dialog with one sound. dismiss clears the views, removes the registration
 * and plays the close sound unless the shared playSound flag is 0.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

public class TvBaseDialog extends Dialog {
	/**
	 * Shared by all dialogs; the menu path sets it to 0 and nothing here sets it back to 1.
	 */
	public static int playSound=1;
	public ViewGroup parentView;
	LayoutInflater inflater;
	View focusView;
	FocusMetroManager.DialogType dialogType;
	Activity context;
	
	/**
	 * Leaves context and dialogType unset, so setLayoutData cannot inflate through this
	 * constructor.
	 */
	public TvBaseDialog(Context context) {
		super(context);
	}
	
	public TvBaseDialog(Activity context, int theme,FocusMetroManager.DialogType dialogType) {
		super(context, theme);
		this.context=context;
		this.dialogType=dialogType;
		FocusMetroManager.getInstance().dialogList.put(this.dialogType, this);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Action 1 is KeyEvent.ACTION_UP, so only key releases are handled.
				if (event.getAction() == 1) {
					updateFocus(keyCode, event,dialog);
					if(keyCode==KeyEvent.KEYCODE_BACK){
						// Consuming Back stops the dialog from cancelling itself.
						return true;	
					}
					if(keyCode==KeyEvent.KEYCODE_MENU||keyCode==KeyEvent.KEYCODE_P){
						Log.d("FocusMetroManager-tv", "==================================================================baseDialog-onMenu");
						if(ActivityUtil.isInGame()){
							// Muting first keeps closeAllDialog's dismisses from each playing a
							// sound, so only the one below plays.
							playSound=0;
							SoundAndDisplaySettings.getInstance().playSound(103);
							FocusMetroManager.getInstance().closeAllDialog();
						}
					}
				}
				// All other keys fall through to normal dialog handling.
				return false;
			}
		});
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.d("FocusMetroManager-tv", "==================================================================baseDialog-onDismiss type="+TvBaseDialog.this.dialogType);
				if(TvBaseDialog.this.dialogType==FocusMetroManager.DialogType.DIALOG_ERROR_DEALER_ENTER){
					// Only a dismissed dealer-error dialog can trigger this lobby window, and only
					// when tickets are enabled, tourist time is 1 and the player holds no ticket.
					if(QConfig.getInstance().mTvTicket&&QScene.getInstance().isTouristsTime==1&&QPlayer.getInstance().tvTicket==0){
						LobbyActivity.instance().showWindow();
					}
				}
			}
		});
	}

	public void setLayoutData(int layoutId, String descMsg) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// parentView must be set here before dismiss, which calls removeAllViews on it.
		parentView = (ViewGroup) inflater.inflate(layoutId, null);
		setContentView(parentView);
		
		TextView descTxt = (TextView) parentView.findViewById(R.id.tvDesc);
		// Layouts without a tvDesc view simply skip the description.
		if (null != descTxt) {
			descTxt.setText(descMsg);
		}

	}

	@Override
	public void dismiss() {
		parentView.removeAllViews();
		FocusMetroManager.getInstance().removeDialog(dialogType);
		if(ActivityUtil.isInGame()&&FocusMetroManager.getInstance().dialogList.size()==0){
		}
        // A failed super.dismiss is only logged, so the sound and GC request still run.
        try {
        	super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(playSound==1){
			SoundAndDisplaySettings.getInstance().playSound(103);
        }
        System.gc();
	}

	
	/**
	 * Logs the focused view and key; an arrow key moves the focus inside this dialog.
	 */
	public void updateFocus(int keyCode, KeyEvent event,DialogInterface dialog){
		focusView=getCurrentFocus();
		Log.d("FocusMetroManager-tv", "==================================================================Dialog");
		Log.d("FocusMetroManager-tv", "event=" + event.getAction() + " , keyCode=" + keyCode + ",focusView = "+focusView);
		// Passing the decor view lets the focus search cover the whole dialog window.
		FocusMetroManager.getInstance().moveFocus(getWindow().getDecorView(), keyCode);
	}
	
}
