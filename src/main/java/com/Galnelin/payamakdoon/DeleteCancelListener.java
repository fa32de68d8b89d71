/*
 * Keeps the dialog its DeleteClickListener owner passes in and closes it on click, so any delete
 * request stays with the confirm path.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the delete dialog; it only closes the dialog and sends nothing.
 */
class DeleteCancelListener implements View.OnClickListener {

    final DeleteClickListener owner;

    private final Dialog dialog01;

    /**
     * Both references are fixed at construction and never reassigned.
     */
    DeleteCancelListener(DeleteClickListener owner, Dialog dialog01) {
        this.owner = owner;
        this.dialog01 = dialog01;
    }

    @Override
    public void onClick(View v) {
        dialog01.dismiss();
    }
}
