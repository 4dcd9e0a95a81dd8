/*
 * Shows the dialog_set layout in the dialog_new_style theme through GameBaseDialog, adding no
 * behaviour of its own.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;

import com.wellavio.texaspoker.R;

public class SetDialog extends GameBaseDialog {

    public SetDialog( Activity context) {
        super(context,R.style.dialog_new_style, R.layout.dialog_set, true);
    }
}
