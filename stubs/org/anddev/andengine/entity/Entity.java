// Stand-in for AndEngine's Entity (stubs/): visibility, z-index and the managed update/draw hooks.
package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public abstract class Entity implements IEntity {
	private boolean mVisible = true;
	private int mZIndex;

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	@Override
	public int getZIndex() {
		return mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		mZIndex = pZIndex;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	/** Draws through onManagedDraw, only while visible. */
	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		if (mVisible) {
			onManagedDraw(pGL, pCamera);
		}
	}

	@Override
	public void reset() {
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
	}

	/** The renderer draws nothing, so the base has nothing to do. */
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
	}
}
