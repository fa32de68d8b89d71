/*
 * Calls Commands.sendnazar with LinkPost.paramsnazar, then posts NazarResultHandler to
 * LinkPost.mHandler.
 */
package com.Galnelin.payamakdoon;

class NazarSendTask implements Runnable {
    @Override
    public void run() {
        Commands.sendnazar(LinkPost.paramsnazar);
        LinkPost.mHandler.post(new NazarResultHandler(this));
    }
}
