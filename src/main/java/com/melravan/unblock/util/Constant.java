/*
 * Groups the game's shared constants as static final fields of an interface, so classes can refer
 * to them by name. They cover play states, block type codes, a block size, sound indices, layer
 * indices, data tag strings, and level and grid dimensions.
 */
package com.melravan.unblock.util;

public interface Constant {
	public static final int STATE_READY = 1;
	public static final int STATE_TOUCH = 2;
	public static final int STATE_ADJUST = 3;
	public static final int STATE_UP = 4;
	public static final int STATE_DOWN = 5;
	public static final int STATE_LEFT = 6;
	public static final int STATE_RIGHT = 7;
	public static final int STATE_CHECK = 8;
	public static final int STATE_OVER = 9;

	/**
	 * These are the type codes BlockSprite.containRowColumn checks: H codes span columns in one
	 * row, V codes span rows in one column.
	 */
	public static final int H0 = 0;
	public static final int H1 = 1;
	public static final int H2 = 2;
	public static final int V3 = 3;
	public static final int V4 = 4;

	public static final int BLOCK_SIZE = 75;
	
	public static final int STARSOUND = 0;
	public static final int MOVESOUND = 1;
	public static final int TOUCHSOUND = 2;

	/**
	 * Layer indices run from 0 to 2, and LAYER_COUNT is the number of indices.
	 */
	public static final int LAYER_BACKGROUND = 0;
	public static final int LAYER_BLOCK = 1;
	public static final int LAYER_TOP = 2;
	public static final int LAYER_COUNT = 3;

	public static final String TAG_DATA = "data";
	public static final String TAG_ENTITY = "entity";
	public static final String TAG_LEVEL = "level";
	public static final String TAG_STEP = "step";
	
	public static final int LEVELS = 2000;
	/**
	 * The grid is 6 by 6, so valid head rows and columns run from 0 to 5.
	 */
	public static final int ROWS = 6;
	public static final int COLUMNS = 6;

	public static final int BUTTONABLE = 3;
}
