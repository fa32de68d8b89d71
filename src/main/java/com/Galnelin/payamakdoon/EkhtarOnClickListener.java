/*
 * Handles the report button of an item dialog. It starts an EkhtarRunnable on a fresh thread with
 * the handler for posting results back, and then closes the dialog at once without waiting for the
 * request.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class EkhtarOnClickListener implements View.OnClickListener {
    private final Dialog dialog01;
    private final Handler handler;
    final PmItemSelectListener parent;

    EkhtarOnClickListener(PmItemSelectListener parent, Dialog dialog01, Handler handler) {
        this.parent = parent;
        this.dialog01 = dialog01;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        try {
            Thread thread = new Thread(new EkhtarRunnable(this, handler));
            thread.start();
        } catch (android.content.ActivityNotFoundException error) {
        } catch (Exception e) {
        }
        // Dismissal follows the try, so the dialog also closes when the thread could not be
        // started.
        dialog01.dismiss();
    }
}
