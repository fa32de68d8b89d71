/*
 * When its button becomes checked it sets the holder's comm to 0; unchecking is ignored, so comm
 * reflects whichever button was checked last.
 */
package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

class CommZeroCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PmItemSelectListener outerHolder;

    CommZeroCheckedListener(PmItemSelectListener o) {
        outerHolder = o;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) outerHolder.comm = 0;
    }
}
