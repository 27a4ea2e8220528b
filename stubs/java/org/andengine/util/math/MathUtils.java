// Stand-in for AndEngine: random numbers.
package org.andengine.util.math;

import java.util.Random;

public class MathUtils {

	private static final Random RANDOM = new Random();

	/** Both ends included. */
	public static int random(int pMin, int pMax) {
		return pMin + RANDOM.nextInt(pMax - pMin + 1);
	}
}
