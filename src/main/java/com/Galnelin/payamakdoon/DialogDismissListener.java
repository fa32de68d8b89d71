/*
 * Closes the dialog it was given whenever the view it is attached to is clicked, and it also keeps
 * the CommDialogListener passed in at construction.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    final CommDialogListener outer;

    DialogDismissListener(CommDialogListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
