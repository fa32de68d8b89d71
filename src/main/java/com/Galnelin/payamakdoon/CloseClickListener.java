/*
 * Click listener that dismisses the dialog given at construction, printing any exception from
 * dismiss instead of letting it escape the click.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final PmItemSelectListener outerHolder;

    CloseClickListener(PmItemSelectListener o, Dialog dialog) {
        outerHolder = o;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
