/*
 * Runs on the thread SendNazarClick starts: it sends LinkPost.paramsnazar, then posts
 * SendNazarResult with the sent text to LinkPost.mHandler.
 */
package com.Galnelin.payamakdoon;

class SendNazarThread implements Runnable {
    final SendNazarClick outer;
    private final String sendText;

    SendNazarThread(SendNazarClick o, String s) {
        outer = o;
        sendText = s;
    }

    @Override
    public void run() {
        Commands.sendnazar(LinkPost.paramsnazar);
        LinkPost.mHandler.post(new SendNazarResult(this,sendText));

    }
}
