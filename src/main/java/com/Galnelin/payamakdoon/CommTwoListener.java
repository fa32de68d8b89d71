/*
 * Sets the comm field of the CommDialogListener it holds to 2 when its button becomes checked;
 * unchecking leaves comm alone, so the most recently checked option decides the value.
 */
package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

class CommTwoListener implements CompoundButton.OnCheckedChangeListener {
    final CommDialogListener outer;

    CommTwoListener(CommDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true) {
            outer.comm = 2;
        }
    }
}
