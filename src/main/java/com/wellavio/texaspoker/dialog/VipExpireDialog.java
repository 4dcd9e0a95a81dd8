/*
 * Shows a VIP-expiry message built from the player's name and the VIP level passed as args[0]. The
 * close button only dismisses. OK dismisses and opens the MALL window with 3, which
 * VipMallDialog's reset treats as the VIP tab. The shared layout's cancel button is hidden.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.CustomButton;

public class VipExpireDialog extends GameBaseDialog {

	CustomButton btClose;
	CustomButton btnOk;
	CustomButton btn_cancel;
	TextView tvMessage;

	public VipExpireDialog(Activity _context, Object... args) {
		super(_context, R.style.dialog_new_style,
				R.layout.dialog_common_layout, false);
		// args[0] is turned into text and parsed, so "5" or 5 both give 5. Empty args throws
		// ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
		int vipLev = Integer.parseInt((args[0].toString()));
		btClose = (CustomButton) parentView.findViewById(R.id.btCloseWindow);
		btClose.setOnClickListener(new OnClick());

		btnOk = (CustomButton) parentView.findViewById(R.id.btn_ok);
		btnOk.setText(R.string.com_fun_shop_vip_topup);
		btnOk.setOnClickListener(new OnClick());
		btn_cancel = (CustomButton) parentView.findViewById(R.id.btn_cancel);
		btn_cancel.setVisibility(View.GONE);

		tvMessage = (TextView) parentView.findViewById(R.id.tvMessage);
		String content = TexaspokerApplication
				.getAppContext()
				.getString(R.string.com_pop_fun_vip_expire,
						QPlayer.getInstance().name, vipLev);
		tvMessage.setText(content);
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btCloseWindow:
				VipExpireDialog.this.dismiss();
				break;
			case R.id.btn_ok:
				VipExpireDialog.this.dismiss();
				// The 3 is passed on as the opening tab of the mall window.
				DialogManager.getInstance().openWindow(
						DialogManager.WinType.MALL, 3);
				break;
			}
		}

	}

}
