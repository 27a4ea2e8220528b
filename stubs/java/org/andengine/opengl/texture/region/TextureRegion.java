// Stand-in for AndEngine: a region the size of its source image.
package org.andengine.opengl.texture.region;

/**
 * Holds only a size; AndEngine's also holds its texture and position.
 */
public class TextureRegion implements ITextureRegion {

	private final int mSourceWidth;
	private final int mSourceHeight;

	public TextureRegion(int pSourceWidth, int pSourceHeight) {
		mSourceWidth = pSourceWidth;
		mSourceHeight = pSourceHeight;
	}

	public int getSourceWidth() {
		return mSourceWidth;
	}

	public int getSourceHeight() {
		return mSourceHeight;
	}

	@Override
	public float getWidth() {
		return mSourceWidth;
	}

	@Override
	public float getHeight() {
		return mSourceHeight;
	}

	public TextureRegion deepCopy() {
		return new TextureRegion(mSourceWidth, mSourceHeight);
	}
}
