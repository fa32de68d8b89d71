package com.Galnelin.payamakdoon;

/**
 * Runs on the handler's thread after a like request returns, and only acts when the response holds
 * "code", which it treats as failure.
 */
class LikeUiUpdater implements Runnable {
    final LikeRequestThread requestThread;
    private final StructMatn item;
    private final String result;

    LikeUiUpdater(LikeRequestThread requestThread, StructMatn item, String result) {
        this.requestThread = requestThread;
        this.item = item;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.contains("code")) {
            G.showCustomToast(
                    "عملیات ناموفق . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

            // Rolls back the optimistic toggle made on click from this item's own state; the row's
            // views are set only while the row still shows this item.
            if (!item.islike.equals("ok")) {
                item.pmlike += 1;
                item.islike = "ok";
            } else {
                item.pmlike -= 1;
                item.islike = "";
            }
            if (requestThread.listener.holder.like.getTag(R.id.like) == item) {
                int icon = item.islike.equals("ok") ? R.drawable.icn_like02 : R.drawable.icn_like01;
                requestThread.listener.holder.like.setImageResource(icon);
                requestThread.listener.holder.like.setTag(icon);
                requestThread.listener.holder.likenum.setText("" + item.pmlike);
            }
        }
    }
}
