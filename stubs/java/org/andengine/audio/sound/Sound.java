// Stand-in for AndEngine: a sound effect; no sound is output, each play is logged.
package org.andengine.audio.sound;

import android.util.Log;

public class Sound {

	private final String mName;

	Sound(String pName) {
		mName = pName;
	}

	public void play() {
		Log.i("Sound", "play " + mName);
	}
}
