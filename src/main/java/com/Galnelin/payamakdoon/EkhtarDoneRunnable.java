/*
 * Reports the outcome of a report ("ekhtar") request after EkhtarRunnable posts it to the Handler.
 * It matches marker words in the shared static string Commands.resultekhtar and shows a toast for
 * each match.
 */
package com.Galnelin.payamakdoon;

class EkhtarDoneRunnable implements Runnable {
    final EkhtarRunnable runnable;

    EkhtarDoneRunnable(EkhtarRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // The checks are independent, so several markers in one result give several toasts, and no
        // marker gives no feedback at all.
        if (Commands.resultekhtar.contains("code")) {
            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
        }
        if (Commands.resultekhtar.contains("khali")) {
            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
        }
        if (Commands.resultekhtar.contains("ekhtarok")) {
            G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher);
        }
    }
}
