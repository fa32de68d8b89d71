package com.Galnelin.payamakdoon;

/**
 * Runs on the handler's thread after a like request returns, and only acts when the response holds
 * "code", which it treats as failure.
 */
class LikeUiUpdater implements Runnable {
    final LikeRequestThread requestThread;
    private final StructMatn item;

    LikeUiUpdater(LikeRequestThread requestThread, StructMatn item) {
        this.requestThread = requestThread;
        this.item = item;
    }

    @Override
    public void run() {
        if (Commands.resultlike.contains("code")) {
            G.showCustomToast(
                    "عملیات ناموفق . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

            // Rolls back the optimistic toggle made on click: whichever icon is showing now is
            // flipped back and the count adjusted the other way.
            if ((Integer) requestThread.listener.holder.like.getTag() == R.drawable.icn_like01) {
                requestThread.listener.holder.like
                        .setImageResource(R.drawable.icn_like02);
                requestThread.listener.holder.like
                        .setTag(R.drawable.icn_like02);
                item.pmlike += 1;
                item.islike = "ok";
                requestThread.listener.holder.likenum.setText(""
                        + item.pmlike);
            } else {
                requestThread.listener.holder.like
                        .setImageResource(R.drawable.icn_like01);
                requestThread.listener.holder.like
                        .setTag(R.drawable.icn_like01);
                item.pmlike -= 1;
                item.islike = "";
                requestThread.listener.holder.likenum.setText(""
                        + item.pmlike);
            }
        }
    }
}
