// Stand-in for AndEngine: a particle's colour change over a window of its life.
package org.andengine.entity.particle.modifier;

public class ColorParticleModifier<T> implements IParticleModifier<T> {
	public ColorParticleModifier(float pFromTime, float pToTime, float pFromRed, float pToRed,
			float pFromGreen, float pToGreen, float pFromBlue, float pToBlue) {
	}
}
