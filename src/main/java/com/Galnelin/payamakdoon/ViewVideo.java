/*
 * Plays a video from the path in the "videopath" extra. The "videotitle" extra becomes the action
 * bar title, and playback starts at once with standard media controls.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a user's video from the address in the "videopath" extra, under its "videotitle".
 */
public class ViewVideo extends ActionBarApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewvideo);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
		setActionBar2(getIntent().getStringExtra("videotitle"));
		VideoView video = (VideoView) findViewById(R.id.video);
		// The controller gives the user pause and seek.
		video.setMediaController(new MediaController(this));
		video.setVideoPath(getIntent().getStringExtra("videopath"));
		video.start();
	}
}
