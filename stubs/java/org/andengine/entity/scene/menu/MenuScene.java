// Stand-in for AndEngine: a scene shown as a child scene over the game.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class MenuScene extends Scene {

	public MenuScene(Camera pCamera) {
	}
}
