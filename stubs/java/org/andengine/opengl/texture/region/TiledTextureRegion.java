// Stand-in for AndEngine: a region cut into equal tiles; it holds the current tile index, so sprites sharing it share that.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {

	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex;

	public TiledTextureRegion(int pSourceWidth, int pSourceHeight, int pTileColumns, int pTileRows) {
		super(pSourceWidth, pSourceHeight);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	@Override
	public float getWidth() {
		return getSourceWidth() / mTileColumns;
	}

	@Override
	public float getHeight() {
		return getSourceHeight() / mTileRows;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		mCurrentTileIndex = pCurrentTileIndex;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		TiledTextureRegion copy = new TiledTextureRegion(getSourceWidth(), getSourceHeight(), mTileColumns, mTileRows);
		copy.mCurrentTileIndex = mCurrentTileIndex;
		return copy;
	}
}
