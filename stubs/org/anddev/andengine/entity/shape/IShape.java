// Stand-in for AndEngine's IShape (stubs/): an entity with a position that can be touched.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;

public interface IShape extends IEntity, Scene.ITouchArea {
	float getX();

	float getY();
}
