package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

// Dismisses the dialog when clicked.
class AdapterAlarmPmEdit$ViewHolder$10$1 implements
        android.view.View.OnClickListener {
    final AdapterAlarmPmEdit$ViewHolder$10 outer;
    private final Dialog dialog;

    /**
     * Closes the dialog it was built with; outer is kept only as a link back to its listener.
     */
    AdapterAlarmPmEdit$ViewHolder$10$1(
            AdapterAlarmPmEdit$ViewHolder$10 listener, Dialog dialog) {
        outer = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only dismisses; no request is sent from this button.
        this.dialog.dismiss();
    }
}
