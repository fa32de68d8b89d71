/*
 * Closes the item's popup dialog when its cancel button is clicked and does nothing else; the
 * stored parent reference is never read here.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

class CancelOnClickListener implements View.OnClickListener {
    private final Dialog dialog01;
    final PmItemSelectListener parent;

    CancelOnClickListener(PmItemSelectListener parent, Dialog dialog01) {
        this.parent = parent;
        this.dialog01 = dialog01;
    }

    @Override
    public void onClick(View v) {
        dialog01.dismiss();
    }
}
