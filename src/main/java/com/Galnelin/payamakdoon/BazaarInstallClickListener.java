/*
 * Handles a dialog button that opens coin buying: if the device has a launchable app under the
 * store package name, it starts the BuyCoin activity and closes the dialog; otherwise it shows a
 * toast saying that app must be installed.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class BazaarInstallClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final PmItemSelectListener outerHolder;

    BazaarInstallClickListener(PmItemSelectListener o, Dialog dialog) {
        outerHolder = o;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // entry, which leads to the toast branch.
            if (G.context.getPackageManager()
                    .getLaunchIntentForPackage("com.farsitel.bazaar")
                    != null) {
                // we found bazaar application
                final Intent intent = new Intent(G.currentActivity, BuyCoin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                G.currentActivity.startActivity(intent);
                // Dismissed only after startActivity returns; if it throws, the catch leaves the
                // dialog open.
                dialog.dismiss();
            } else {
                G
                        .showCustomToast(
                                "برای فعالسازی خرید سکه " +
                                        "،" +
                                        " باید برنامه بازار را" +
                                        " نصب نمایید !!!"
                                , R.drawable.ic_launcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
