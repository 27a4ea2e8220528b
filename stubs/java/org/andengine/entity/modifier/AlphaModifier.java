// Stand-in for AndEngine: fades an entity's alpha from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/**
 * Takes no modifier listener or ease function, which other constructors of AndEngine's
 * AlphaModifier accept.
 */
public class AlphaModifier extends EntityModifier {

	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
		super(pDuration);
		mFromAlpha = pFromAlpha;
		mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValue(Entity pEntity, float pPercentageDone) {
		pEntity.setAlpha(between(mFromAlpha, mToAlpha, pPercentageDone));
	}

	public AlphaModifier deepCopy() {
		return new AlphaModifier(mDuration, mFromAlpha, mToAlpha);
	}
}
