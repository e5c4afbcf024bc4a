// Stand-in for AndEngine's Layer (stubs/): updates and draws its entities in insertion order.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;

public class Layer implements ILayer {
	private final ArrayList<IEntity> mEntities = new ArrayList<IEntity>();

	@Override
	public void addEntity(final IEntity pEntity) {
		mEntities.add(pEntity);
	}

	@Override
	public boolean removeEntity(final IEntity pEntity) {
		return mEntities.remove(pEntity);
	}

	@Override
	public void clear() {
		mEntities.clear();
	}

	@Override
	public int getEntityCount() {
		return mEntities.size();
	}

	@Override
	public IEntity getEntity(final int pIndex) {
		return mEntities.get(pIndex);
	}

	/** Entities may add or remove entities meanwhile, so a snapshot is walked. */
	public void onUpdate(final float pSecondsElapsed) {
		for (final IEntity entity : mEntities.toArray(new IEntity[mEntities.size()])) {
			entity.onUpdate(pSecondsElapsed);
		}
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
		for (final IEntity entity : mEntities.toArray(new IEntity[mEntities.size()])) {
			entity.onDraw(pGL, pCamera);
		}
	}
}
