/*
 * Sets the owning listener's comm to 1 when its radio button becomes checked. Unchecking leaves
 * the value unchanged.
 */
package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

class CommModeOneListener implements CompoundButton.OnCheckedChangeListener {

    final CommModeListener owner;


    CommModeOneListener(CommModeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (arg1) owner.comm = 1;
    }
}
