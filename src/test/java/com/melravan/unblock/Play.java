package com.melravan.unblock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.robolectric.Robolectric;

/** Drives the app as a player would: taps and drags on the engine's view, and looper time. */
final class Play {

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object object, String name) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static Scene scene(Activity activity) {
		return ((Engine) get(activity, "mEngine")).getScene();
	}

	static RectangularShape child(Scene scene, int layer, int index) {
		return (RectangularShape) scene.getChildByIndex(layer).getChildByIndex(index);
	}

	/** Sends a MotionEvent at camera coordinates to the engine's view. */
	static void touch(Activity activity, int action, float x, float y) {
		View view = activity.findViewById(activity instanceof MainActivity ? R.id.main_surface : R.id.andengine_surface);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.getWidth() / MainActivity.CAMERA_WIDTH,
				y * view.getHeight() / MainActivity.CAMERA_HEIGHT, 0));
	}

	/** Taps the middle of a sprite and waits for its press animation. */
	static void tap(Activity activity, RectangularShape sprite) {
		float x = sprite.getX() + sprite.getWidthScaled() / 2;
		float y = sprite.getY() + sprite.getHeightScaled() / 2;
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		idle(300);
	}

	/** Drags from the middle of a board cell by (dx, dy) pixels and waits for the block to settle. */
	static void drag(UnblockActivity activity, int row, int column, float dx, float dy) {
		float x = 16 + column * 75 + 37;
		float y = (Integer) get(get(activity, "game"), "offsetY") + row * 75 + 37;
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 0; i <= 10; i++) {
			touch(activity, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
		}
		touch(activity, MotionEvent.ACTION_UP, x + dx, y + dy);
		idle(600);
	}

	/**
	 * A level to play: G down, D down and X right win it in 3 moves. A and C lie on row 0, F below
	 * G's lane, E under X.
	 */
	static final String GRID = "AA.CCC" + "....GD" + "XX..GD" + "E...G." + "E..F.." + "E..F..";

	/** Starts the app, then a level as MainActivity does; a grid, when given, replaces the level's data. */
	static UnblockActivity open(int level, String grid, int minStep) {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent intent = new Intent().putExtra("level", level);
		UnblockActivity activity = Robolectric.buildActivity(UnblockActivity.class, intent).setup().get();
		if (grid != null) {
			((SparseArray<String>) get(activity, "levelMap")).put(level, grid);
			((SparseIntArray) get(activity, "minSteps")).put(level, minStep);
		}
		return activity;
	}

	/** Opens a level and waits until its blocks have faded in. */
	static UnblockActivity play(int level, String grid, int minStep) {
		UnblockActivity activity = open(level, grid, minStep);
		idle(2500);
		return activity;
	}

	static <T> T game(UnblockActivity activity, String name) {
		return get(get(activity, "game"), name);
	}

	private Play() {
	}
}
