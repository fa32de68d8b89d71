/*
 * Click listener that closes the dialog passed in at construction; an exception from dismiss is
 * printed and does not reach the caller.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final PmItemSelectListener outerHolder;

    DismissClickListener(PmItemSelectListener o, Dialog dialog) {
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
