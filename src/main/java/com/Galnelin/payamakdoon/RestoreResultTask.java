/*
 * Runs on the handler's thread after RestoreThread's request and turns the text in the shared
 * Commands.resultrecavery into toasts, removing the restored row from the adapter when the server
 * confirms.
 */
package com.Galnelin.payamakdoon;

import android.widget.ArrayAdapter;

/**
 * Reports the result of the recovery request on the handler's thread.
 */
class RestoreResultTask implements Runnable {
    /**
     * Points back to the RestoreThread that posted this task; nothing here reads it.
     */
    final Runnable outer;
    private final ArrayAdapter adapter;
    /**
     * The row to remove on success; ArrayAdapter.remove changes the list only when this object is
     * one of its items.
     */
    private final StructMatn item;

    RestoreResultTask(Runnable listener, ArrayAdapter adapter, StructMatn item) {
        outer = listener;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        // The checks are not exclusive; a reply containing several markers shows several
        // toasts.
        if (Commands.resultrecavery.contains("khali")) {
            G.showCustomToast("\u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!", R.drawable.ic_launcher);
        }
        if (Commands.resultrecavery.contains("code")) {
            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
        }
        // The row leaves the list only when the server confirms the recovery.
        if (Commands.resultrecavery.contains("recaveryok")) {
            G.showCustomToast(" تلگراف بازیابی گردید .", R.drawable.ic_launcher);

            // ArrayAdapter.remove updates the list, so this must run on the UI thread,
            // which is why it is posted through the handler.
            adapter.remove(item);
        }
    }
}
