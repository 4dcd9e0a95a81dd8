/*
 * Reuses the common dialog layout to tell the player that a VIP level has expired and to offer a
 * top-up. The constructor reads the level from the first argument, sizes the window from dimension
 * resources, hides the cancel button and fills the message with the player's name and that level.
 * OK dismisses and opens the mall window with argument 3, while the close button only dismisses.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.CustomButton;

public class VipExpireWindow extends WindowBase {

	CustomButton btnOk;
	CustomButton btn_cancel;
	CustomButton btClose;
	TextView tvMessage;

	public VipExpireWindow(Activity context, Object... args) {
		super(context, R.layout.dialog_common_layout, false);

		// args must hold at least one element whose text parses as an integer; otherwise this
		// throws before the window is built.
		int vipLev = Integer.parseInt(args[0].toString());

		int winW = activity.getResources().getDimensionPixelSize(R.dimen.y1152);
		int winH = activity.getResources().getDimensionPixelSize(R.dimen.y675);

		setWidth(winW);
		setHeight(winH);

		// Initialization
		btClose = (CustomButton) parentView.findViewById(R.id.btCloseWindow);
		btClose.setOnClickListener(new OnClick());

		btnOk = (CustomButton) parentView.findViewById(R.id.btn_ok);
		btnOk.setText(R.string.com_fun_shop_vip_topup);
		btnOk.setOnClickListener(new OnClick());

		btn_cancel = (CustomButton) parentView.findViewById(R.id.btn_cancel);
		btn_cancel.setVisibility(View.GONE);

		tvMessage = (TextView) parentView.findViewById(R.id.tvMessage);
		String content = TexaspokerApplication.getAppContext().getString(
				R.string.com_pop_fun_vip_expire,
				QPlayer.getInstance().name, vipLev);
		tvMessage.setText(content);

	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// btn_cancel is hidden and gets no listener, so only the close and OK ids reach this
			// switch.
			switch (view.getId()) {
			case R.id.btCloseWindow:
				dismiss();
				break;

			case R.id.btn_ok:
				dismiss();
				DialogManager.getInstance().openWindow(
						DialogManager.WinType.MALL, 3);
				break;

			}
		}
	}

}
