// Stand-in for AndEngine: outputs no sound; sounds are only handed it.
package org.andengine.audio.sound;

public class SoundManager {
}
