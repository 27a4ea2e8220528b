/*
 * Checks the drag and scoring rules of the level screen on Play.GRID. Drags go through Play.drag,
 * and block() finds the moved block by any cell it now covers. assertHead then checks that block's
 * row and column and its sprite position. Other tests seed the saved best, star and toplevel
 * values and check how a win updates them. The last test loads all 2000 levels to check their red
 * row and minimums.
 */
package com.melravan.unblock;

import static com.melravan.unblock.LevelTest.blocks;
import static com.melravan.unblock.LevelTest.data;
import static com.melravan.unblock.LevelTest.number;
import static com.melravan.unblock.LevelTest.tile;
import static com.melravan.unblock.LevelTest.win;
import static com.melravan.unblock.Play.GRID;
import static com.melravan.unblock.Play.drag;
import static com.melravan.unblock.Play.game;
import static com.melravan.unblock.Play.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melravan.unblock.util.BlockSprite;
import com.ralvator.util.TextSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The rules the level screen rests on, played on Play.GRID. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Returns the first block in the game's list that covers the cell; a cell no block covers
	 * fails the test.
	 */
	private static BlockSprite block(UnblockActivity activity, int row, int column) {
		for (BlockSprite block : blocks(activity)) {
			if (block.containRowColumn(row, column)) return block;
		}
		throw new AssertionError("no block at " + row + "," + column);
	}

	/**
	 * The sprite must sit on 75-px cells from x 16 and y offsetY; a head at (2,2) gives x = 16 +
	 * 150 = 166.
	 */
	private static void assertHead(UnblockActivity activity, int row, int column) {
		BlockSprite block = block(activity, row, column);
		assertEquals(row, block.getHeadRow());
		assertEquals(column, block.getHeadColumn());
		assertEquals(16 + column * 75, block.getX(), 0);
		assertEquals((Integer) game(activity, "offsetY") + row * 75, block.getY(), 0);
	}

	@Test
	public void horizontalDragsStopAtTheNextBlock() {
		UnblockActivity activity = play(1, GRID, 3);
		// X (row 2, columns 0–1) pushed right stops at column 2, since G fills row 2, column 4.
		drag(activity, 2, 0, 400, 0);
		assertHead(activity, 2, 2);
		// C (row 0, columns 3–5) pushed left stops at column 2, next to A.
		drag(activity, 0, 4, -400, 0);
		assertHead(activity, 0, 2);
		assertEquals(2, number(activity, "moveString"));
	}

	@Test
	public void verticalDragsStopAtTheNextBlockAndTheEdge() {
		UnblockActivity activity = play(1, GRID, 3);
		// F rises from rows 4–5 until C on row 0 blocks it, so its head ends on row 1.
		drag(activity, 4, 3, 0, -400);
		assertHead(activity, 1, 3);
		// G and then D stop at the bottom edge. E cannot move because X is above it, so only three
		// moves count.
		drag(activity, 1, 4, 0, 400);
		assertHead(activity, 3, 4);
		drag(activity, 2, 5, 0, 400);
		assertHead(activity, 4, 5);
		drag(activity, 4, 0, 0, -400);
		assertHead(activity, 3, 0);
		assertEquals(3, number(activity, "moveString"));
	}

	@Test
	public void releaseSnapsToTheNearestCellAndCountsOnlyAChange() {
		UnblockActivity activity = play(1, GRID, 3);
		ShadowLog.clear();
		// X is already at the left edge, so this drag moves nothing.
		drag(activity, 2, 0, -100, 0);
		// 30 px is less than half a 75-px cell, so F snaps back and no move is counted.
		drag(activity, 4, 3, 0, -30);
		assertHead(activity, 4, 3);
		assertEquals(0, number(activity, "moveString"));
		// 120 px is 1.6 cells, which rounds to 2: F goes from row 4 up to row 2. The next 40 px
		// passes half a cell, so it goes one row down.
		drag(activity, 4, 3, 0, -120);
		assertHead(activity, 2, 3);
		drag(activity, 2, 3, 0, 40);
		assertHead(activity, 3, 3);
		assertEquals(2, number(activity, "moveString"));
		int moveSounds = 0;
		// A move sound plays only for the two drags that changed a cell, not for those that
		// snapped back.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Sound")) {
			if (item.msg.endsWith("move.ogg")) moveSounds++;
		}
		assertEquals(2, moveSounds);
	}

	@Test
	public void savedBestShowsItsStarTier() {
		// With a minimum of 3, a saved best of 3 gives tier 3, 8 (five over) gives tier 2, and 9
		// (six over) gives tier 1.
		int[][] bestAndTier = { { 3, 3 }, { 8, 2 }, { 9, 1 } };
		for (int[] pair : bestAndTier) {
			data().edit().putInt("best1", pair[0]).commit();
			assertEquals(pair[1], tile(play(1, GRID, 3), "starSprite"));
		}
	}

	@Test
	public void aWinMoreThanFiveOverTheMinimumEarnsOneStar() {
		UnblockActivity activity = play(1, GRID, 3);
		// Starting the counter at 6 makes the three winning moves total 9, six over the minimum,
		// which earns one star and saves 9 as the best.
		Play.<TextSprite>game(activity, "moveString").setNumber(6);
		win(activity);
		assertEquals(1, tile(activity, "starSprite"));
		assertEquals(9, data().getInt("best1", 0));
		assertEquals(1, data().getInt("star1", 0));
	}

	@Test
	public void onlyABetterBestIsSavedAndTopLevelOnlyGrows() {
		// A stored best of 2 beats this win's 3. The win still shows tier 3, but best1, star1 and
		// the higher toplevel 5 are kept.
		data().edit().putInt("best1", 2).putInt("star1", 2).putInt("toplevel", 5).commit();
		UnblockActivity activity = play(1, GRID, 3);
		win(activity);
		assertEquals(3, tile(activity, "starSprite"));
		assertEquals(2, data().getInt("best1", 0));
		assertEquals(2, data().getInt("star1", 0));
		assertEquals(5, data().getInt("toplevel", 0));
	}

	@Test
	public void allLevelsLoadWithTheRedBlockInRowTwo() {
		UnblockActivity activity = play(1, null, 0);
		for (int level = 1; level <= 2000; level++) {
			String row = new String(activity.getLevel(level)[2]);
			// Row 2 must hold exactly one pair of adjacent X cells and no other X.
			assertTrue(level + ": " + row, row.matches("[^X]*XX[^X]*"));
			assertTrue(activity.getMinstep(level) > 0);
		}
	}
}
