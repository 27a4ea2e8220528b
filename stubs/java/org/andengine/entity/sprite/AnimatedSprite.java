// Stand-in for AndEngine: a sprite showing one tile of a tiled region, which it can animate on the ticks.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {

	private final TiledTextureRegion mTiledTextureRegion;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mFrameIndex;
	private long mFrameMillis;
	private IAnimationListener mAnimationListener;
	private boolean mAnimationRunning;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTiledTextureRegion = pTiledTextureRegion;
	}

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight,
			TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
		mTiledTextureRegion = pTiledTextureRegion;
	}

	public int getCurrentTileIndex() {
		return mTiledTextureRegion.getCurrentTileIndex();
	}

	/**
	 * The index is stored on the tiled region, so sprites built on one region show the same tile;
	 * AndEngine's tiled sprites keep their own index.
	 */
	public void setCurrentTileIndex(int pCurrentTileIndex) {
		mTiledTextureRegion.setCurrentTileIndex(pCurrentTileIndex);
	}

	/** Shows each frame for its duration, one pass, then calls onAnimationFinished. */
	public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount,
			IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mFrameIndex = 0;
		mFrameMillis = 0;
		mAnimationListener = pAnimationListener;
		mAnimationRunning = true;
		setCurrentTileIndex(pFrames[0]);
		pAnimationListener.onAnimationStarted(this, pLoopCount);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) return;
		mFrameMillis += Math.round(pSecondsElapsed * 1000);
		while (mAnimationRunning && mFrameMillis >= mFrameDurations[mFrameIndex]) {
			mFrameMillis -= mFrameDurations[mFrameIndex];
			mFrameIndex++;
			if (mFrameIndex < mFrames.length) {
				setCurrentTileIndex(mFrames[mFrameIndex]);
				mAnimationListener.onAnimationFrameChanged(this, mFrameIndex - 1, mFrameIndex);
			} else {
				mAnimationRunning = false;
				// Zero remaining and zero initial loops are reported whatever count animate got,
				// since only one pass is played; AndEngine reports the real counts.
				mAnimationListener.onAnimationLoopFinished(this, 0, 0);
				mAnimationListener.onAnimationFinished(this);
			}
		}
	}

	public interface IAnimationListener {
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
				int pNewFrameIndex);

		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
				int pInitialLoopCount);

		public void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
