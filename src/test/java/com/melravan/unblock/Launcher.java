/*
 * Runs the app once in Robolectric and prints what it holds, with no assertions. MainActivity goes
 * through its whole start-up, and the main looper is then advanced three seconds so the engine can
 * build and draw its scene. The scene's layers and their entities are read through Play.get on the
 * engine's private mChildren lists. After the scene, the Android view tree is printed recursively,
 * followed by the music and effects switches.
 */
package com.melravan.unblock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.List;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app with Robolectric as its host: creates MainActivity, lets the engine tick for a
 * few seconds and prints the app's log and what the main screen holds. Run it with
 * mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		// setup() takes the activity through create, start, resume and visible, so the engine and
		// its scene exist before looper time is added.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("Main screen of " + activity.getTitle() + ", its scene layers:");
		for (Object layer : Play.<List<Object>>get(Play.scene(activity), "mChildren")) {
			for (Object entity : Play.<List<Object>>get(layer, "mChildren")) {
				// Every entity in a layer is taken to be a RectangularShape; any other entity type
				// makes this cast throw and ends the run.
				RectangularShape shape = (RectangularShape) entity;
				System.out.println("  " + shape.getClass().getName() + " at " + shape.getX() + "," + shape.getY() + " size "
						+ shape.getWidthScaled() + "x" + shape.getHeightScaled()
						+ (shape instanceof AnimatedSprite ? " tile " + ((AnimatedSprite) shape).getCurrentTileIndex() : ""));
			}
		}
		System.out.println("Views:");
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("Music playing: " + MainActivity.backMusic.isPlaying() + ", effects: "
				+ MainActivity.effectState);
	}

	/**
	 * Depth-first walk in which each level of the tree adds two spaces of indent, so children
	 * print under their parent.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " "
				+ (view.getVisibility() == View.VISIBLE ? "visible" : "hidden") + " "
				+ view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
