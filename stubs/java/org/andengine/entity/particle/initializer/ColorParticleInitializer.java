// Stand-in for AndEngine: a particle's starting colour range.
package org.andengine.entity.particle.initializer;

public class ColorParticleInitializer<T> implements IParticleInitializer<T> {
	public ColorParticleInitializer(float pMinRed, float pMaxRed, float pMinGreen, float pMaxGreen,
			float pMinBlue, float pMaxBlue) {
	}
}
