/*
 * Sets the comm field of the CommDialogListener it holds to 1 when its button becomes checked;
 * unchecking leaves comm alone, so the most recently checked option decides the value.
 */
package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

class CommOneListener implements CompoundButton.OnCheckedChangeListener {
    final CommDialogListener outer;

    CommOneListener(CommDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true) {
            outer.comm = 1;
        }
    }

}
