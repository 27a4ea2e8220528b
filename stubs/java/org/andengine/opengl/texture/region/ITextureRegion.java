// Stand-in for AndEngine: a part of an atlas, with its size.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	public float getWidth();

	public float getHeight();
}
