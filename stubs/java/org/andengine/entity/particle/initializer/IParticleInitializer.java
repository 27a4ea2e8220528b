// Stand-in for AndEngine: sets up a particle when it spawns (no particles are simulated here).
package org.andengine.entity.particle.initializer;

public interface IParticleInitializer<T> {
}
