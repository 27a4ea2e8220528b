// Stand-in for AndEngine: outputs no sound; music is only handed it.
package org.andengine.audio.music;

public class MusicManager {
}
