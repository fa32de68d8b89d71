package com.Galnelin.payamakdoon;

import android.view.View;

/**
 * Click listener that opens a dialog with the three comment-mode radio buttons.
 */
abstract class CommDialogListener implements View.OnClickListener {
    /**
     * This is the command choice while the dialog is open. The radio listeners change it, and the
     * item gets it only after a successful edit.
     */
    int comm;
}
