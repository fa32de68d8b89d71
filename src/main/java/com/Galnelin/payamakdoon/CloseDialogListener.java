/*
 * Dismisses the given dialog when the view is clicked. The display-mode dialog's cancel button
 * uses it to close without choosing.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final CommModeListener owner;
    private final Dialog dialog;

    CloseDialogListener(CommModeListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
