// Stand-in for AndEngine: a music track's state; no sound is output, play and pause are logged.
package org.andengine.audio.music;

import android.util.Log;

public class Music {

	private final String mName;
	private boolean mPlaying;

	Music(String pName) {
		mName = pName;
	}

	public void play() {
		mPlaying = true;
		Log.i("Music", "play " + mName);
	}

	public void pause() {
		mPlaying = false;
		Log.i("Music", "pause " + mName);
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(boolean pLooping) {
	}
}
