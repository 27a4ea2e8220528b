// Stand-in for AndEngine: the orientations the engine options name.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
