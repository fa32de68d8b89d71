/*
 * Reports the outcome of a delete request on whatever thread the posting Handler runs on, by
 * looking for marker words in the shared static string Commands.resultdeletepm and showing a toast
 * for each marker found.
 */
package com.Galnelin.payamakdoon;

class DeleteDoneRunnable implements Runnable {
    final DeleteRunnable runnable;

    DeleteDoneRunnable(DeleteRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // These checks are separate ifs rather than else-ifs, so a result holding several markers
        // shows several toasts, and one holding none shows nothing.
        if (Commands.resultdeletepm.contains("code")) {
            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
        }
        if (Commands.resultdeletepm.contains("khali")) {
            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
        }
        if (Commands.resultdeletepm.contains("deleteok")) {
            G.showCustomToast(" تلگراف حذف گردید .", R.drawable.ic_launcher);
        }
    }
}
