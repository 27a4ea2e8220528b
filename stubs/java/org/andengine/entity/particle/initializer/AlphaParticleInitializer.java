// Stand-in for AndEngine: a particle's starting alpha range.
package org.andengine.entity.particle.initializer;

public class AlphaParticleInitializer<T> implements IParticleInitializer<T> {
	public AlphaParticleInitializer(float pMinAlpha, float pMaxAlpha) {
	}
}
