/*
 * Drives MainActivity's main scene by tapping the sprites on its button layer through Play. Each
 * test builds a fresh activity with launch(). The tests check that the music and effect toggles
 * update both the static MainActivity switches and the "data" preferences. They also check the
 * level grid read from those preferences, the help and exit dialogs, the share and store intents,
 * back navigation and what a pause and resume refresh.
 */
package com.melravan.unblock;

import static com.melravan.unblock.Play.child;
import static com.melravan.unblock.Play.idle;
import static com.melravan.unblock.Play.scene;
import static com.melravan.unblock.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// Children of the button layer, in the order MainActivity attaches them.
	private static final int START = 0, HELP = 1, SHARE = 2, MUSIC = 5, EFFECT = 6;

	/**
	 * Kept so tests can drive pause and resume on the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * The extra 100 ms of looper time lets the engine build its scene before anything is tapped.
	 */
	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(100);
	}

	private SharedPreferences data() {
		return activity.getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	/**
	 * For MUSIC and EFFECT, tile 0 is the "on" look and tile 1 the "off" look, as the toggle tests
	 * show.
	 */
	private int tile(int button) {
		return ((AnimatedSprite) child(scene(activity), 1, button)).getCurrentTileIndex();
	}

	/**
	 * Only ACTION_DOWN is sent; the 100 ms idle lets the resulting view change or dialog happen.
	 */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	/**
	 * Asks the adapter for a new cell view with nothing to recycle, so the row is built from the
	 * preferences as they are now.
	 */
	private View row(int position) {
		GridView grid = activity.findViewById(R.id.levelChoose);
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * Returns the drawable resource that the star image's background was created from.
	 */
	private int star(View row) {
		return shadowOf(row.findViewById(R.id.starimage).getBackground()).getCreatedFromResId();
	}

	@Test
	public void launchShowsTheMainSceneWithMusicOn() {
		launch();
		Scene scene = scene(activity);
		// Layer 0 holds the 480-wide background and a 400-wide child, and layer 1 holds the seven
		// buttons.
		assertEquals(480, child(scene, 0, 0).getWidthScaled(), 0);
		assertEquals(400, child(scene, 0, 1).getWidthScaled(), 0);
		assertEquals(7, Play.<java.util.List<?>>get(scene.getChildByIndex(1), "mChildren").size());
		assertFalse(MainActivity.chinese);
		// With no saved settings, both music and effects start on.
		assertEquals(0, tile(MUSIC));
		assertEquals(0, tile(EFFECT));
		assertTrue(MainActivity.backMusic.isPlaying());
	}

	@Test
	@Config(qualifiers = "zh")
	public void launchFollowsTheSavedSettingsAndLocale() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// The settings are written before launch so the activity reads them at start; the zh
		// qualifier sets the chinese flag.
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("music", false)
				.putBoolean("effect", false).commit();
		launch();
		assertTrue(MainActivity.chinese);
		assertEquals(1, tile(MUSIC));
		assertEquals(1, tile(EFFECT));
		assertFalse(MainActivity.backMusic.isPlaying());
	}

	@Test
	public void startShowsTheLevelGrid() {
		launch();
		// star1 is written before START is tapped, so row 0 shows star2.
		data().edit().putInt("star1", 2).commit();
		tap(activity, child(scene(activity), 1, START));
		assertEquals(View.GONE, activity.findViewById(R.id.main_surface).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.optionview).getVisibility());
		GridView grid = activity.findViewById(R.id.levelChoose);
		assertEquals(2000, grid.getAdapter().getCount());
		View first = row(0);
		assertEquals("1", ((TextView) first.findViewById(R.id.level)).getText().toString());
		assertEquals(R.drawable.star2, star(first));
		assertEquals(R.drawable.unlock, shadowOf(first.findViewById(R.id.levelimage).getBackground()).getCreatedFromResId());
		// With the default toplevel, level 2 is locked: its number is hidden and it shows the lock
		// image.
		View second = row(1);
		assertEquals(View.GONE, second.findViewById(R.id.level).getVisibility());
		assertEquals(R.drawable.lock, shadowOf(second.findViewById(R.id.levelimage).getBackground()).getCreatedFromResId());
	}

	@Test
	public void helpOpensTheHelpDialogAndCloseDismissesIt() {
		launch();
		tap(activity, child(scene(activity), 1, HELP));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof HelpDialog);
		assertTrue(dialog.isShowing());
		// HelpDialog does not wire clbutton itself; the caller does after show(), and this click
		// checks that wiring.
		dialog.findViewById(R.id.clbutton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareStartsAChooserForPlainText() {
		launch();
		tap(activity, child(scene(activity), 1, SHARE));
		// Share wraps an ACTION_SEND plain-text intent in a chooser, and the text carries the
		// app's package name.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.melravan.unblock"));
	}

	@Test
	public void musicToggleFlipsSavesAndPausesTheMusic() {
		launch();
		// Each tap flips the switch, the tile, the saved "music" value and playback together; the
		// second tap restores all four.
		tap(activity, child(scene(activity), 1, MUSIC));
		assertFalse(MainActivity.musicState);
		assertEquals(1, tile(MUSIC));
		assertFalse(data().getBoolean("music", true));
		assertFalse(MainActivity.backMusic.isPlaying());
		tap(activity, child(scene(activity), 1, MUSIC));
		assertEquals(0, tile(MUSIC));
		assertTrue(data().getBoolean("music", false));
		assertTrue(MainActivity.backMusic.isPlaying());
	}

	@Test
	public void effectToggleFlipsSavesAndSilencesTheButtons() {
		launch();
		tap(activity, child(scene(activity), 1, EFFECT));
		assertFalse(MainActivity.effectState);
		assertEquals(1, tile(EFFECT));
		assertFalse(data().getBoolean("effect", true));
		// With effects off, tapping help writes no Sound log, so the buttons play nothing.
		ShadowLog.clear();
		tap(activity, child(scene(activity), 1, HELP));
		assertTrue(ShadowLog.getLogsForTag("Sound").isEmpty());
	}

	@Test
	public void pickingALevelStartsOnlyUnlockedOnes() {
		launch();
		tap(activity, child(scene(activity), 1, START));
		GridView grid = activity.findViewById(R.id.levelChoose);
		// Position 1 (level 2) is still locked, so nothing starts. Position 0 starts
		// UnblockActivity with level extra 1, which is position + 1.
		grid.performItemClick(null, 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnblockActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("level", 0));
	}

	@Test
	public void backLeavesTheGridThenAsksBeforeExit() {
		launch();
		tap(activity, child(scene(activity), 1, START));
		// The first back leaves the grid for the main surface. The second opens ExitDialog: cancel
		// keeps the activity running, and confirm on the next dialog finishes it.
		back();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_surface).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.optionview).getVisibility());
		back();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExitDialog);
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		back();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeRefreshesTheGridAndTheMusic() {
		launch();
		tap(activity, child(scene(activity), 1, START));
		// Pausing stops the music. Toplevel 3 and star2 are saved while paused, and after resume
		// the music plays again and row 1 shows level 2 unlocked with star3.
		controller.pause();
		assertFalse(MainActivity.backMusic.isPlaying());
		data().edit().putInt("toplevel", 3).putInt("star2", 3).commit();
		controller.resume();
		assertTrue(MainActivity.backMusic.isPlaying());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.level).getVisibility());
		assertEquals(R.drawable.star3, star(row(1)));
	}

	@Test
	public void showMoreAppOpensTheStoreSearch() {
		launch();
		// More apps opens a market search URI for the publisher.
		activity.showMoreApp();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("market://search?q=pub:"));
	}
}
