/*
 * A click handler for a cancel button that closes the dialog it was built with.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

// Dismisses the dialog when clicked.
class RestoreCancelListener implements
        android.view.View.OnClickListener {
    final View.OnClickListener outer;
    private final Dialog dialog;

    /**
     * Closes the dialog it was built with; outer is kept only as a link back to its listener.
     */
    RestoreCancelListener(
            View.OnClickListener listener, Dialog dialog) {
        outer = listener;
        // The dialog is fixed at construction, so each dialog needs its own instance.
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only dismisses; no request is sent from this button.
        this.dialog.dismiss();
    }
}
