/*
 * Runs on the handler's thread after a delete request and reports the stored reply with a toast.
 */
package com.Galnelin.payamakdoon;

import android.widget.ArrayAdapter;

class DeleteResultTask implements Runnable {
    final DeleteTask owner;
    private final ArrayAdapter adapter;
    private final StructMatn item;

    DeleteResultTask(DeleteTask owner, ArrayAdapter adapter, StructMatn item) {
        this.owner = owner;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        // The three checks are independent substring tests, so a reply containing several markers
        // shows several toasts. Only a reply containing "deleteok" removes the item from the
        // adapter.
        if (Commands.resultdeletepm.contains("code")) {
            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
        }
        if (Commands.resultdeletepm.contains("khali")) {
            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
        }
        if (Commands.resultdeletepm.contains("deleteok")) {
            G.showCustomToast(" تلگراف حذف گردید .", R.drawable.ic_launcher);
            adapter.remove(item);
        }
    }
  }
