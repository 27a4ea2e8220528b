// Stand-in for AndEngine: a node of the scene tree.
package org.andengine.entity;

public interface IEntity {
	public void attachChild(IEntity pEntity);

	public boolean detachSelf();

	public IEntity getChildByIndex(int pIndex);
}
