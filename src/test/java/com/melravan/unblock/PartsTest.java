/*
 * Checks two game parts directly, without Robolectric. A BlockSprite is placed on a 6×6 board and
 * every cell it covers is listed for each type. A StarSystem is stepped through onUpdate with
 * fixed time deltas, and its emitter's centre is checked as it moves along two legs and then
 * stops.
 */
package com.melravan.unblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melravan.unblock.util.BlockSprite;
import com.melravan.unblock.util.Constant;
import com.melravan.unblock.util.StarSystem;

import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;

public class PartsTest {

	/**
	 * Puts the block's head at row 2, column 1 and lists each covered cell as a row digit and a
	 * column digit, so "21 22 " means (2,1) and (2,2).
	 */
	private static String cells(int type) {
		BlockSprite block = new BlockSprite(0, 0, new TextureRegion(75, 75), null);
		block.setType(type);
		block.setHeadRowColumn(2, 1);
		StringBuilder cells = new StringBuilder();
		for (int row = 0; row < 6; row++) {
			for (int column = 0; column < 6; column++) {
				if (block.containRowColumn(row, column)) cells.append(row).append(column).append(' ');
			}
		}
		return cells.toString();
	}

	@Test
	public void blockCoversItsCellsByType() {
		assertEquals("21 22 ", cells(Constant.H0));
		assertEquals("21 22 ", cells(Constant.H1));
		assertEquals("21 22 23 ", cells(Constant.H2));
		assertEquals("21 31 ", cells(Constant.V3));
		assertEquals("21 31 41 ", cells(Constant.V4));
		// Type 5 is none of the known types and covers no cell.
		assertEquals("", cells(5));
	}

	@Test
	public void starSystemRunsTwoLegsThenStops() {
		RectangleParticleEmitter emitter = new RectangleParticleEmitter(0, 0, 10, 10);
		StarSystem stars = new StarSystem(emitter, new TextureRegion(16, 16), null);
		stars.setXY(100, 50, 400, 50, 425, 680);
		// The points give two legs, (100,50) to (400,50) and then on to (425,680); setMovable
		// starts the motion.
		stars.setMovable(true);
		stars.onUpdate(0.3f);
		// 0.3 s moves the centre halfway along the first leg: 100 + 300 / 2 = 250.
		assertEquals(250, emitter.getCenterX(), 0.01);
		stars.onUpdate(0.4f);
		// After 0.7 s in total the centre is held at the first leg's end, (400, 50).
		assertEquals(400, emitter.getCenterX(), 0.01);
		assertEquals(50, emitter.getCenterY(), 0.01);
		stars.onUpdate(0.3f);
		// 0.3 s later it is halfway along the second leg: 400 + 25 / 2 = 412.5 and 50 + 630 / 2 =
		// 365.
		assertEquals(412.5, emitter.getCenterX(), 0.01);
		assertEquals(365, emitter.getCenterY(), 0.01);
		stars.onUpdate(0.4f);
		assertEquals(425, emitter.getCenterX(), 0.01);
		assertEquals(680, emitter.getCenterY(), 0.01);
		// The centre rests at (425, 680). The system is still movable 1.9 s in, but after 0.2 s
		// more it stops and spawning is turned off.
		stars.onUpdate(0.5f);
		assertTrue(stars.isMovable());
		stars.onUpdate(0.2f);
		assertFalse(stars.isMovable());
		assertFalse(stars.isParticlesSpawnEnabled());
	}
}
