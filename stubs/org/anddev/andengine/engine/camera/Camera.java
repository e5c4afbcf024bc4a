// Stand-in for AndEngine's Camera (stubs/): the visible world rectangle (y down) and its HUD.
package org.anddev.andengine.engine.camera;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.hud.HUD;

public class Camera {
	private float mMinX;
	private float mMaxX;
	private float mMinY;
	private float mMaxY;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mMinX = pX;
		mMaxX = pX + pWidth;
		mMinY = pY;
		mMaxY = pY + pHeight;
	}

	public float getMinX() {
		return mMinX;
	}

	public float getMaxX() {
		return mMaxX;
	}

	public float getMinY() {
		return mMinY;
	}

	public float getMaxY() {
		return mMaxY;
	}

	public float getWidth() {
		return mMaxX - mMinX;
	}

	public float getHeight() {
		return mMaxY - mMinY;
	}

	public float getCenterX() {
		return (mMinX + mMaxX) * 0.5f;
	}

	public float getCenterY() {
		return (mMinY + mMaxY) * 0.5f;
	}

	/** Moves the view so that its centre is at the given world point. */
	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - getCenterX();
		final float dY = pCenterY - getCenterY();
		mMinX += dX;
		mMaxX += dX;
		mMinY += dY;
		mMaxY += dY;
	}

	public HUD getHUD() {
		return mHUD;
	}

	/**
	 * The HUD is not handed this camera here; AndEngine's setHUD also calls pHUD.setCamera(this).
	 */
	public void setHUD(final HUD pHUD) {
		mHUD = pHUD;
	}

	public boolean hasHUD() {
		return mHUD != null;
	}

	/** World-space projection through this camera. */
	public void onApplyMatrix(final GL10 pGL) {
		applyProjection(pGL, mMinX, mMaxX, mMinY, mMaxY);
	}

	/** Screen-space projection (0..width x 0..height) that ignores the camera position. */
	public void onApplyPositionIndependentMatrix(final GL10 pGL) {
		applyProjection(pGL, 0, getWidth(), 0, getHeight());
	}

	private static void applyProjection(final GL10 pGL, final float pLeft, final float pRight, final float pTop, final float pBottom) {
		pGL.glMatrixMode(GL10.GL_PROJECTION);
		pGL.glLoadIdentity();
		pGL.glOrthof(pLeft, pRight, pBottom, pTop, -1, 1);
		pGL.glMatrixMode(GL10.GL_MODELVIEW);
		pGL.glLoadIdentity();
	}
}
