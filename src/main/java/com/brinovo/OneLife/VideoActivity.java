/*
 * Builds a VideoView in code as the whole screen, attaches playback controls and starts the named
 * video at once.
 */
package com.brinovo.OneLife;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video that the "video" extra names: an android.resource URI of a bundled video or the
 * path of a downloaded file.
 */
public class VideoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		// getExtras() is null when the intent carries no extras, so this activity must be started
		// with the video extra.
		videoView.setVideoPath(getIntent().getExtras().getString("video"));
		videoView.start();
	}
}
