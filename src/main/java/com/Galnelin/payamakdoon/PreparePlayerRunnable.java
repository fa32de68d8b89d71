/*
 * Sets Main.mediaPlayer's source to Main.pathmusic, prepares it synchronously, records its
 * duration and then starts or pauses playback. Afterwards it posts work through the given Handler
 * that updates the play button icon and starts Main.primarySeekBarProgressUpdater. Prepare and I/O
 * failures are only logged.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;

import java.io.IOException;

class PreparePlayerRunnable implements Runnable {
	private final Handler handler; 

	PreparePlayerRunnable(Handler handler){
		super();
		this.handler = handler; 
	}

	public void run() {
			try
			{
				Main.mediaPlayer.setDataSource(Main.pathmusic); 
				Main.mediaPlayer.prepare();
				Main.mediaFileLengthInMilliseconds = Main.mediaPlayer.getDuration(); //gets the song length in milliseconds
				if(!Main.mediaPlayer.isPlaying()){
					Main.mediaPlayer.start();
				}else {
					Main.mediaPlayer.pause();
				}
				// The UI work is posted so it runs on the handler's thread rather than on the
				// thread that ran prepare.
				this.handler.post(new Runnable() {
					public void run() {
						if(Main.mediaPlayer.isPlaying()){ 
							Main.play.setImageResource(R.drawable.icn_pause); 
						} else {  
							Main.play.setImageResource(R.drawable.icn_play);
						}
						Main.primarySeekBarProgressUpdater();
					}
				});
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
		}   
}
