// Stand-in for AndEngine: a particle's starting scale range.
package org.andengine.entity.particle.initializer;

public class ScaleParticleInitializer<T> implements IParticleInitializer<T> {
	public ScaleParticleInitializer(float pMinScale, float pMaxScale) {
	}
}
