// Stand-in for AndEngine: the rectangle particles are emitted from, moved by its centre.
package org.andengine.entity.particle.emitter;

public class RectangleParticleEmitter {

	private float mCenterX;
	private float mCenterY;

	/**
	 * Width and height are ignored here; AndEngine emits across that rectangle.
	 */
	public RectangleParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public void setCenterX(float pCenterX) {
		mCenterX = pCenterX;
	}

	public void setCenterY(float pCenterY) {
		mCenterY = pCenterY;
	}

	public void setCenter(float pCenterX, float pCenterY) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}
}
