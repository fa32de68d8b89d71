/*
 * Runnable that carries out one edit submission for the AdapterAlarmPmEdit list. run() sends the
 * static AdapterAlarmPmEdit.paramsedit through Commands.neweditpm on the thread that runs it. It
 * then posts an AdapterAlarmPmEditEditResult, holding the same item and dialog widgets, to
 * mHandler. The fields only carry these references from the confirm listener to the result step,
 * and paramsedit must be filled before run() starts.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * Background step of the edit. It sends the request off the UI thread and hands the result to the
 * UI thread.
 */
class AdapterAlarmPmEditEditRequest implements Runnable {
    private final StructMatn item;
    private final EditText pmmatn;
    private final ToggleButton pmimage;
    private final ToggleButton pmmusic;
    private final ToggleButton pmfilm;
    private final EditText pmhashtag;
    private final EditText pmlink;
    private final Handler mHandler;
    /**
     * Package-visible so the result step can walk from it to the listener's row holder, comm,
     * idkarbar and postid.
     */
    final AdapterAlarmPmEditEditConfirmListener submitListener;

      /**
       * Stores references only; nothing is read from the widgets until the result step runs.
       */
      AdapterAlarmPmEditEditRequest(AdapterAlarmPmEditEditConfirmListener submitListener, Handler mHandler, StructMatn item, EditText pmmatn, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, EditText pmhashtag, EditText pmlink)
        {
                this.submitListener = submitListener;
                this.mHandler = mHandler;
                this.item = item;
                this.pmmatn = pmmatn;
                this.pmimage = pmimage;
                this.pmmusic = pmmusic;
                this.pmfilm = pmfilm;
                this.pmhashtag = pmhashtag;
                this.pmlink = pmlink;
        }
        @Override
        public void run()
        {
                // This call blocks on the network. It reads the shared static paramsedit, so a
                // second edit started before this line runs would send the newer list.
                Commands.neweditpm(AdapterAlarmPmEdit.paramsedit);
                // The Handler was created on the UI thread, so the result runnable runs there.
                // View updates must stay inside it.
                mHandler.post(new AdapterAlarmPmEditEditResult(this,item, pmmatn, pmimage, pmmusic, pmfilm, pmhashtag, pmlink));
        }
}
