/*
 * Extends an AndEngine Sprite with the state of one block on the puzzle grid: an in-use flag, a
 * type code and the grid cell of its head. containRowColumn uses the type and head cell to decide
 * whether the block covers a given cell. Horizontal types extend right from the head and vertical
 * types extend down, so the head is the leftmost or topmost covered cell.
 */
package com.melravan.unblock.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlockSprite extends Sprite {

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean inUse;
	/**
	 * Expected to be one of Constant.H0 to Constant.V4; any other value makes containRowColumn
	 * return false for every cell.
	 */
	private int type;
	private int headRow;
	private int headColumn;

	public BlockSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * Covers two cells for H0, H1 and V3, and three for H2 and V4. For example, an H2 block with
	 * head (2,1) covers (2,1), (2,2) and (2,3), so (2,3) gives true and (3,1) gives false. Nothing
	 * checks the cells against the grid bounds.
	 */
	public boolean containRowColumn(int row, int column) {
		if ((type == Constant.H0 || type == Constant.H1)
				&& row == headRow
				&& (column == headColumn || column == (headColumn + 1))) {
			return true;
		} else if (type == Constant.H2
				&& row == headRow
				&& (column == headColumn || column == (headColumn + 1) || column == (headColumn + 2))) {
			return true;
		} else if (type == Constant.V3
				&& column == headColumn
				&& (row == headRow || row == (headRow + 1))) {
			return true;
		} else if (type == Constant.V4
				&& column == headColumn
				&& (row == headRow || row == (headRow + 1) || row == (headRow + 2))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param inUse
	 *            the inUse to set
	 */
	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	/**
	 * @return the inUse
	 */
	public boolean isInUse() {
		return inUse;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param headRow
	 *            the headRow to set
	 */
	public void setHeadRow(int headRow) {
		this.headRow = headRow;
	}

	/**
	 * @return the headRow
	 */
	public int getHeadRow() {
		return headRow;
	}

	/**
	 * @param headColumn
	 *            the headColumn to set
	 */
	public void setHeadColumn(int headColumn) {
		this.headColumn = headColumn;
	}

	/**
	 * @return the headColumn
	 */
	public int getHeadColumn() {
		return headColumn;
	}

	/**
	 * Sets the row before the column, with no range check against Constant.ROWS or
	 * Constant.COLUMNS.
	 */
	public void setHeadRowColumn(int row, int column) {
		setHeadRow(row);
		setHeadColumn(column);
	}
}
