/*
 * Builds poker-styled dialogs: Builder collects text, listeners and flags, and Create inflates a
 * layout, binds them to the title, message and ok, cancel and close views it finds, and returns a
 * new CustomDialog. Setters only store values; no view is touched until Create, so all setters
 * must be called before it. Views missing from a custom layout are skipped, apart from the message
 * view. Dialogs from Create use the themed constructor, which blocks the back key unless QConfig's
 * mTv flag is set.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
        // Returning true consumes the back key, so the dialog cannot be dismissed with it while
        // mTv is false; when mTv is true, returning false lets the default back handling dismiss
        // it. Only this themed constructor installs the listener.
        setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&!QConfig.getInstance().mTv) {
                	
                    return true;
                }else{
                    return false; //默认返回 false
                }
            }
        });
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
	}
	 

	/**
	 * Holds every dialog option until Create; each setter except setCloseVisible and setShowFBIcon
	 * returns the builder so calls can be chained.
	 */
	public static class Builder {
		public View contentView;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private OnClickListener closeButtonClickListener;
		private int resource;
		public Context context;
		private Boolean hasIcon;
		/**
		 * The close button is shown and wired by default, and the extra icon on the ok button is
		 * off by default.
		 */
		private Boolean showClose = true;
		private Boolean showFBIcon = false;
		private int theme;
		public int type;
 
		public Builder(Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		/**
		 * Only records the id; Create inflates dialog_common_layout when contentView is still
		 * null, whatever is stored here.
		 */
		public Builder setResource(int res) {
			resource = res;
			return this;
		}

		public Builder setIconShow(Boolean show) {
			hasIcon = show;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Inflates at once with no parent, so contentView exists before Create and the default
		 * layout is not used.
		 */
		public Builder setContentView(int layoutResId) {
			resource = layoutResId;
			contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					layoutResId, null);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// A null lookup leaves any label set earlier, but the listener is replaced either way.
			if (context.getText(positiveButtonText) != null) {
				this.positiveButtonText = (String) context.getText(positiveButtonText);
			}
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setCloseListener(DialogInterface.OnClickListener listener) {
			this.closeButtonClickListener = listener;
			return this;
		}
		
		
		/**
		 * Returns void, so it cannot be chained and must be called on the builder before Create.
		 */
		public void setCloseVisible(boolean visible){
			this.showClose = visible;
		}
		
		public void setShowFBIcon(boolean show) {
			showFBIcon = show;
		}

		/**
		 * Each call makes a new dialog around the same contentView, so a builder is meant for one
		 * Create.
		 */
		public CustomDialog Create() {
			if (contentView == null) {
				setContentView(R.layout.dialog_common_layout);
			}
			
			final CustomDialog dialog = new CustomDialog(context, theme);
			dialog.setContentView(contentView);
			
			Button btCloseWindow = (Button) contentView.findViewById(R.id.btCloseWindow);
			if (btCloseWindow != null) {
				if (showClose) {
					// The dialog is dismissed before the close listener runs, and that listener is
					// passed BUTTON_NEGATIVE, the same code the cancel button sends.
					btCloseWindow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							if (closeButtonClickListener != null)
								closeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				} else {
					// Reached only when showClose is false, so the button always becomes INVISIBLE
					// and keeps its space in the layout.
					btCloseWindow.setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
				}
			}
			
			TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			Button btOk = (Button) contentView.findViewById(R.id.btn_ok);
			Button btCancel = (Button) contentView.findViewById(R.id.btn_cancel);

			if (tvTitle != null) {
				// A null title leaves the title view empty.
				tvTitle.setText(title);
			}
		
			if (btOk != null) {
				// A missing label hides the button (GONE), so a dialog without setPositiveButton
				// shows no ok button. The click only forwards to the listener and does not dismiss
				// the dialog, so the listener must close it.
				if (positiveButtonText != null) {
					btOk.setText(positiveButtonText);
					if (positiveButtonClickListener != null) {
						btOk.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								 positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
						});
					}
					if(showFBIcon){
						ImageView ivFBIcon = (ImageView) contentView.findViewById(R.id.ivFBIcon);
						int left = context.getResources().getDimensionPixelSize(R.dimen.y67);
						// The ok button gets FrameLayout params sized y390 by y112, with y67 of
						// left padding to leave room for the icon shown beside it.
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.y390), context.getResources().getDimensionPixelSize(R.dimen.y112));
						
						btOk.setPadding(left, 0, 0, 0);
						btOk.setLayoutParams(params);
						
						if(ivFBIcon!=null){
							ivFBIcon.setVisibility(View.VISIBLE);
						}
					}
				} else {
					btOk.setVisibility(View.GONE);
				}
			}
			if (btCancel != null) {
				if (negativeButtonText != null) {
					btCancel.setText(negativeButtonText);
					if (negativeButtonClickListener != null) {
						btCancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								 negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							}
						});
					}
				} else {
					btCancel.setVisibility(View.GONE);
				}
			}

			if (message != null) {
				final TextView tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);
				tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
				tvMessage.setText(message);
				
				//如果放不下一行需要左对齐
				int w = context.getResources().getDimensionPixelSize(R.dimen.y1000);
				int h = context.getResources().getDimensionPixelSize(R.dimen.y370);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
				// Posted so the check runs after layout, when getLineCount reflects wrapped text;
				// one line stays centered, more lines align left and center vertically.
				tvMessage.post(new Runnable() {
					
					@Override
					public void run() {
						if(tvMessage.getLineCount() > 1){
							tvMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						}else{
							tvMessage.setGravity(Gravity.CENTER);
						}
					}
				});
				// Set before the posted check runs, so the line count is measured at the fixed
				// y1000 by y370 size.
				tvMessage.setLayoutParams(params);
			}

			return dialog;
		}
	}
}
