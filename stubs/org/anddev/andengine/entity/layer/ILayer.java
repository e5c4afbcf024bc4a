// Stand-in for AndEngine's ILayer (stubs/): an ordered list of entities in a Scene.
package org.anddev.andengine.entity.layer;

import org.anddev.andengine.entity.IEntity;

public interface ILayer {
	public void addEntity(IEntity pEntity);

	public boolean removeEntity(IEntity pEntity);

	public void clear();

	public int getEntityCount();

	public IEntity getEntity(int pIndex);
}
