// Stand-in for AndEngine: called by LevelLoader for each element of its tag.
package org.andengine.util.level;

import org.andengine.entity.IEntity;
import org.xml.sax.Attributes;

public interface IEntityLoader {
	public IEntity onLoadEntity(String pEntityName, Attributes pAttributes);
}
