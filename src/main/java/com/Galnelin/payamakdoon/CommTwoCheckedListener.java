/*
 * When its button becomes checked it sets the holder's comm to 2; unchecking writes nothing, so
 * the most recently checked sibling decides comm.
 */
package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

class CommTwoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PmItemSelectListener outerHolder;

    CommTwoCheckedListener(PmItemSelectListener o) {
        outerHolder = o;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) outerHolder.comm = 2;
    }
}
