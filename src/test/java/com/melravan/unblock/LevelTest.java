/*
 * Plays the level screen, UnblockActivity, through the Play helpers. The tests cover opening a
 * level and fading its blocks in, winning and saving the result to the "data" preferences, reset,
 * moving to the next level, the pause menu, banner and interstitial ads by screen height, and the
 * verification log. The static helpers read game state by reflection and are shared with
 * RulesTest. Most tests swap in Play.GRID with a minimum of 3 moves, so their numbers do not
 * depend on the level data.
 */
package com.melravan.unblock;

import static com.melravan.unblock.Play.GRID;
import static com.melravan.unblock.Play.child;
import static com.melravan.unblock.Play.drag;
import static com.melravan.unblock.Play.game;
import static com.melravan.unblock.Play.idle;
import static com.melravan.unblock.Play.open;
import static com.melravan.unblock.Play.play;
import static com.melravan.unblock.Play.scene;
import static com.melravan.unblock.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melravan.unblock.util.BlockSprite;
import com.ralvator.util.ButtonSprite;
import com.ralvator.util.TextSprite;

import java.util.ArrayList;

import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	@After
	public void defaultScreen() {
		// CAMERA_HEIGHT is static and the taller-screen test leaves it at 854. Putting it back to
		// 720 keeps later tests, and Play.touch's scaling, on the default screen.
		MainActivity.CAMERA_HEIGHT = 720;
	}

	/**
	 * The preferences file the level screen writes toplevel, bestN and starN into.
	 */
	static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	static int number(UnblockActivity activity, String name) {
		return Play.<TextSprite>game(activity, name).getNumber();
	}

	static int tile(UnblockActivity activity, String name) {
		return Play.<AnimatedSprite>game(activity, name).getCurrentTileIndex();
	}

	static ArrayList<BlockSprite> blocks(UnblockActivity activity) {
		return game(activity, "blockSprites");
	}

	/**
	 * Solves Play.GRID in three drags. G goes from row 1, column 4 down two cells (150 = 2 × 75),
	 * and D from row 1, column 5 down three (225). X, now unblocked on row 2, is then dragged
	 * right by 300 px.
	 */
	static void win(UnblockActivity activity) {
		drag(activity, 1, 4, 0, 150);
		drag(activity, 1, 5, 0, 225);
		drag(activity, 2, 0, 300, 0);
	}

	/**
	 * Each Ads log entry is counted as one interstitial shown.
	 */
	private static int shown() {
		return ShadowLog.getLogsForTag("Ads").size();
	}

	@Test
	public void openingALevelBuildsItsBlocksAndFadesThemIn() {
		UnblockActivity activity = open(1, null, 0);
		// The six rows are joined into one 36-character string, so cell (r, c) sits at index r * 6
		// + c.
		String data = "";
		for (char[] row : activity.getLevel(1)) {
			data += new String(row);
		}
		// Blocks are built one by one: 150 ms in, the loading image is gone and only a single
		// block exists yet.
		idle(150);
		assertEquals(View.GONE, activity.findViewById(R.id.loadingImage).getVisibility());
		assertEquals(1, blocks(activity).size());
		idle(2500);
		int cells = 0;
		for (BlockSprite block : blocks(activity)) {
			assertEquals(1, block.getAlpha(), 0);
			// Types 2 and 4 are taken as three cells long and the rest as two. Types below 3 run
			// along a row (step 1) and the others down a column (step 6 in the flat string).
			int length = block.getType() == 2 || block.getType() == 4 ? 3 : 2;
			cells += length;
			char letter = data.charAt(block.getHeadRow() * 6 + block.getHeadColumn());
			int step = block.getType() < 3 ? 1 : 6;
			for (int i = 0; i < length; i++) {
				assertEquals(letter, data.charAt(block.getHeadRow() * 6 + block.getHeadColumn() + i * step));
			}
		}
		// The blocks' cell total must equal the number of non-dot cells in the level data.
		assertEquals(36 - data.replaceAll("[^.]", "").length(), cells);
		assertEquals(1, number(activity, "levelString"));
		assertEquals(0, number(activity, "bestString"));
		assertEquals(0, number(activity, "moveString"));
		// With nothing saved, level 1 shows star tile 0, and the next button shows tile 2, its
		// look while level 2 is still locked.
		assertEquals(0, tile(activity, "starSprite"));
		assertEquals(2, tile(activity, "nextButton"));
	}

	@Test
	public void winningSlidesTheRedBlockOutAndSavesTheResult() {
		UnblockActivity activity = play(1, GRID, 3);
		ShadowLog.clear();
		win(activity);
		assertEquals(3, number(activity, "moveString"));
		// Three moves against a minimum of 3 give tile 3, the top star tier.
		assertEquals(3, tile(activity, "starSprite"));
		// Winning level 1 raises toplevel to 2, and best1 and star1 store the move count and the
		// tier.
		assertEquals(2, data().getInt("toplevel", 1));
		assertEquals(3, data().getInt("best1", 0));
		assertEquals(3, data().getInt("star1", 0));
		assertEquals(1, shown());
		assertEquals(2, tile(activity, "nextButton"));
		// A second later the red block has slid to x 480, the right edge of the 480-wide screen,
		// and the next button has turned to its unlocked tile 0.
		idle(1000);
		assertEquals(480, Play.<BlockSprite>game(activity, "blockPlayer").getX(), 0);
		assertEquals(0, tile(activity, "nextButton"));
		ButtonSprite next = game(activity, "nextButton");
		RectangleParticleEmitter emitter = Play.get(game(activity, "winSystem"), "particleEmitter");
		// The win particle emitter is centred 50 px right of and 20 px below the next button's
		// top-left corner.
		assertEquals(next.getX() + 50, emitter.getCenterX(), 0.01);
		assertEquals(next.getY() + 20, emitter.getCenterY(), 0.01);
	}

	@Test
	public void resetRebuildsTheLevel() {
		UnblockActivity activity = open(1, GRID, 3);
		idle(400);
		// Layer 0, child 2 is the reset button.
		tap(activity, child(scene(activity), 0, 2));
		idle(2500);
		// Layer 1 holds GRID's seven blocks: A, C, D, E, F, G and X.
		assertEquals(7, Play.<ArrayList<?>>get(scene(activity).getChildByIndex(1), "mChildren").size());
		drag(activity, 1, 4, 0, 150);
		assertEquals(1, number(activity, "moveString"));
		tap(activity, child(scene(activity), 0, 2));
		idle(2500);
		assertEquals(0, number(activity, "moveString"));
		assertEquals(7, blocks(activity).size());
		// G was moved, yet level 1's data still has G at row 1, column 4, so reset rebuilds the
		// board from the level data and not from the moved blocks.
		assertEquals('G', activity.getLevel(1)[1][4]);
		win(activity);
		// The move counter restarted at reset, so the win still scores 3.
		assertEquals(3, data().getInt("best1", 0));
	}

	@Test
	public void nextOpensTheNextLevelOnlyWhenUnlocked() {
		UnblockActivity activity = play(1, null, 0);
		// Without toplevel 2 the tap is ignored and currLevel stays 1.
		tap(activity, Play.<ButtonSprite>game(activity, "nextButton"));
		assertEquals(1, activity.currLevel);
		data().edit().putInt("toplevel", 2).commit();
		activity = play(1, null, 0);
		assertEquals(0, tile(activity, "nextButton"));
		tap(activity, Play.<ButtonSprite>game(activity, "nextButton"));
		idle(100);
		assertEquals(2, activity.currLevel);
		assertEquals(2, number(activity, "levelString"));
		assertEquals(2, tile(activity, "nextButton"));
	}

	@Test
	public void nextAfterTheLastLevelWrapsToTheFirst() {
		// Toplevel 2001 unlocks past level 2000, the last level, so next wraps around to level 1.
		data().edit().putInt("toplevel", 2001).commit();
		UnblockActivity activity = play(2000, null, 0);
		tap(activity, Play.<ButtonSprite>game(activity, "nextButton"));
		idle(100);
		assertEquals(1, activity.currLevel);
		assertEquals(1, number(activity, "levelString"));
	}

	@Test
	public void pauseMenuResumesOrLeaves() {
		UnblockActivity activity = play(1, GRID, 3);
		// Layer 0, child 1 is the pause button; pausing opens a child scene and stops the music.
		tap(activity, child(scene(activity), 0, 1));
		assertTrue(scene(activity).hasChildScene());
		assertFalse(MainActivity.backMusic.isPlaying());
		// In the pause scene, child 1 resumes the game and child 2 leaves it.
		tap(activity, (RectangularShape) activity.pauseScene.getChildByIndex(1));
		idle(100);
		assertFalse(scene(activity).hasChildScene());
		assertTrue(MainActivity.backMusic.isPlaying());
		// The back key also opens the pause menu.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(scene(activity).hasChildScene());
		tap(activity, (RectangularShape) activity.pauseScene.getChildByIndex(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noBannerOnA720HighScreen() {
		UnblockActivity activity = play(1, null, 0);
		assertNull(Play.get(activity, "adView"));
		assertFalse(hasBanner(activity.getWindow().getDecorView()));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void bannerOnATallerScreenAndInterstitialsShownOnce() {
		UnblockActivity activity = play(1, null, 0);
		assertEquals(854, UnblockActivity.CAMERA_HEIGHT);
		assertTrue(hasBanner(activity.getWindow().getDecorView()));
		InterstitialAd interstitial = Play.get(activity, "interstitial");
		assertTrue(interstitial.isLoaded());
		ShadowLog.clear();
		// Pausing shows the loaded interstitial once: it writes one Ads log, and afterwards the ad
		// is no longer loaded.
		tap(activity, child(scene(activity), 0, 1));
		assertEquals(1, shown());
		assertFalse(interstitial.isLoaded());
	}

	/**
	 * Searches the whole view tree depth-first and stops at the first AdView it finds.
	 */
	private static boolean hasBanner(View view) {
		if (view instanceof AdView) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasBanner(((ViewGroup) view).getChildAt(i))) return true;
			}
		}
		return false;
	}

	@Test
	public void integrityCheckReadsClassesDexAndLetsEarlyLevelsRun() {
		UnblockActivity activity = play(1, null, 0);
		ShadowLog.clear();
		// After 26 s of looper time the delayed check has run. Its first log under the
		// verification tag starts with classes.dexcrc=, and level 1 keeps running.
		idle(26000);
		assertTrue(ShadowLog.getLogsForTag("verification").get(0).msg.startsWith("classes.dexcrc="));
		assertFalse(activity.isFinishing());
	}
}
