/*
 * Sets the comm field of the CommDialogListener it holds to 0 when its button becomes checked;
 * unchecking leaves comm alone, so the most recently checked option decides the value.
 */
package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

class CommZeroListener implements CompoundButton.OnCheckedChangeListener {
    final CommDialogListener outer;

    CommZeroListener(CommDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true) {
            outer.comm = 0;
        }
    }

}
