package com.melravan.unblock.util;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.opengl.GLES20;

/**
 * Particle trail whose emitter moves in two legs of interval seconds each: first from init to midd
 * along X only, then from midd to end on both axes. It then keeps emitting at the end point for
 * timeInterval seconds before spawning stops.
 */
public class StarSystem extends SpriteParticleSystem {

	private RectangleParticleEmitter particleEmitter;

	private float endX, endY;
	private float initX, initY;
	private float middX, middY;
	private float interval = 0.6f;
	private float time;
	private int leg;
	private boolean movable;
	private float timeInterval = 0.6f;

	public StarSystem(RectangleParticleEmitter pParticleEmitter,
			TextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// Spawns a fixed 400 particles per second, with at most 2000 alive. Lifetimes of up to 0.6
		// s keep about 240 alive, well under the cap.
		super(pParticleEmitter, 400f, 400f, 2000, pTextureRegion,
				pVertexBufferObjectManager);

		// Kept so onManagedUpdate can move the emitter's center.
		this.particleEmitter = pParticleEmitter;
		/*
		 * Constructs a new ColorParticleInitializer with the given colors.
		 * 
		 * @param pRedMin the minimum red value in the range [0..1].
		 * @param pRedMax the maximum red value in the range [0..1].
		 * @param pGreenMin the minimum green value in the range [0..1].
		 * @param pGreenMax the maximum green value in the range [0..1].
		 * @param pBlueMin the minimum blue value in the range [0..1].
		 * @param pBlueMax the maximum blue value in the range [0..1].
		 */

		this.addParticleInitializer(new ColorParticleInitializer<Sprite>(0.6f,
				1.0f, 0, 0.2f, 0, 0.2f));
		/**
		 * Constructs a new AlphaParticleInitializer with the given alpha.
		 * 
		 * @param pAlphaMin the minimum alpha value in the range [0..1].
		 * @param pAlphaMax the maximum alpha value in the range [0..1].
		 */

		this.addParticleInitializer(new AlphaParticleInitializer<Sprite>(0.6f,
				1.0f));
		/**
		 * Constructs a new BlendFunctionParticleInitializer with the given source and destination blend
		 * function.
		 * 
		 * @param pSourceBlendFunction the source blend function constant.
		 * @param pDestinationBlendFunction the destination blend function constant.
		 */

		this.addParticleInitializer(new BlendFunctionParticleInitializer<Sprite>(
				GLES20.GL_SRC_ALPHA, GLES20.GL_ONE));
		/**
		 * Constructs a new VelocityParticleInitializer with the given velocity ranges.
		 * 
		 * @param pMinVelocityX the minimum horizontal velocity.
		 * @param pMaxVelocityX the maximum horizontal velocity.
		 * @param pMinVelocityY the minimum vertical velocity.
		 * @param pMaxVelocityY the maximum vertical velocity.
		 */

		this.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
				-30, 30, -30, 30));
		/**
		 * @param pMinRotation the minimum rotation in degrees.
		 * @param pMaxRotation the maximum rotation in degrees.
		 */

		this.addParticleInitializer(new RotationParticleInitializer<Sprite>(0.0f,
				360.0f));
		/**
		 * @param pMinScale the minimum scale.
		 * @param pMaxScale the maximum scale.
		 */

		this.addParticleInitializer(new ScaleParticleInitializer<Sprite>(0.8f,
				1.6f));
		/**
		 * @param pMinLifeTime the minimum life time of the particle.
		 * @param pMaxLifeTime the maximum life time of the particle.
		 */

		this.addParticleInitializer(new ExpireParticleInitializer<Sprite>(0.40f,
				.6f));
		/**
		 * @param pUseColorDuration over which to use the interpolated color.
		 * @param pKeepColorDuration for which to keep the end color.
		 * @param pFromRed the minimum red value in the range [0..1].
		 * @param pToRed the maximum red value in the range [0..1].
		 * @param pFromGreen the minimum green value in the range [0..1].
		 * @param pToGreen the maximum green value in the range [0..1].
		 * @param pFromBlue the minimum blue value in the range [0..1].
		 * @param pToBlue the maximum blue value in the range [0..1].
		 */

		this.addParticleModifier(new ColorParticleModifier<Sprite>(0.0f,
				0.1f, 1.0f, 1.0f, 0.0f, 0.4f, 0.0f, 0.2f));
		// The four color windows cover 0 to 0.1, 0.08 to 0.18, 0.15 to 0.28 and 0.28 to 0.4 s of a
		// particle's life. They overlap slightly and all end by 0.4 s, the shortest lifetime, so
		// every particle runs the full sequence.
		this.addParticleModifier(new ColorParticleModifier<Sprite>(0.08f,
				0.18f, 1.0f, 0.6f, 0.8f, 0.2f, 0.40f, 0));
		this.addParticleModifier(new ColorParticleModifier<Sprite>(0.15f,
				0.28f, 0.2f, 0.8f, 0.5f, 1.0f, 0, 1.0f));
		this.addParticleModifier(new ColorParticleModifier<Sprite>(0.28f,
				0.4f, 0.80f, 1.0f, 0.5f, 0.0f, 1.0f, 0));
	}

	/**
	 * Only stores the path. The emitter moves to (initX, initY) on the next setMovable call, so
	 * call this first.
	 */
	public void setXY(float initX, float initY, float middX, float middY,
			float endX, float endY) {
		this.initX = initX;
		this.initY = initY;
		this.middX = middX;
		this.middY = middY;
		this.endX = endX;
		this.endY = endY;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Runs before the movement check, so live particles keep updating and expiring after
		// movable turns false.
		super.onManagedUpdate(pSecondsElapsed);
		if (movable) {
			if (leg == 1) {
				// Speed is leg length over interval. For example, initX 100 and middX 400 give 300
				// / 0.6 = 500 units per second, about 8.3 per frame at 60 fps.
				particleEmitter.setCenterX(particleEmitter.getCenterX()
						+ (middX - initX) / interval * pSecondsElapsed);
				// This leg ends only when X rises past middX, so it finishes only if middX is
				// greater than initX. Any overshoot is clamped.
				if (particleEmitter.getCenterX() > middX) {
					particleEmitter.setCenterX(middX);
					leg = 2;
				}
			} else if (leg == 2) {
				particleEmitter.setCenterX(particleEmitter.getCenterX()
						+ (endX - middX) / interval * pSecondsElapsed);
				particleEmitter.setCenterY(particleEmitter.getCenterY()
						+ (endY - middY) / interval * pSecondsElapsed);

				// Clamping X does not end the leg. Only Y passing endY moves on, so this leg
				// finishes only if endY is greater than middY.
				if (particleEmitter.getCenterX() > endX) {
					particleEmitter.setCenterX(endX);
				}
				if (particleEmitter.getCenterY() > endY) {
					particleEmitter.setCenterY(endY);
					leg = 3;
				}
			} else {
				// Emission goes on at the end point for timeInterval (0.6 s), then spawning is
				// switched off.
				time += pSecondsElapsed;
				if (time > timeInterval) {
					setParticlesSpawnEnabled(false);
					movable = false;
					return;
				}
			}
		}
	}

	/**
	 * @param movable
	 *            the movable to set
	 */
	public void setMovable(boolean movable) {
		// Every call, true or false, restarts at the first leg and moves the emitter to (initX,
		// initY). It does not turn spawning back on after a finished run.
		this.movable = movable;
		this.leg = 1;
		time = 0;
		particleEmitter.setCenter(initX, initY);
	}

	/**
	 * @return the movable
	 */
	public boolean isMovable() {
		return movable;
	}
}
