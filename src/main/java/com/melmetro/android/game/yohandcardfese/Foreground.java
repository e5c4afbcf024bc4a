/*
 * Draws a sprite tiled horizontally across the screen as an engine entity, shifted sideways by the
 * camera's center x times a parallax factor. Its y is a base y minus the camera's top edge.
 * Nothing is drawn until setEnable(true) is called. Drawing uses a camera-independent projection,
 * so tile offsets are in screen pixels. Z index, update and reset do nothing.
 */
package com.melmetro.android.game.yohandcardfese;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;

public class Foreground implements IEntity {
	private Shape	mTexture;
	private float	mParallaxFactor;
	/**
	 * Starts at 0, not NaN. While the camera's top edge stays at 0, the position set by setBaseY
	 * is kept, and that position already equals mBaseY - 0.
	 */
	private float	mLastCameraY;
	private float	mBaseY;
	private float	mWidth;
	private float	mHeight;
	private boolean mEnable;
	
	public Foreground(float pParallaxFactor, TextureRegion pTextureRegion) {
		mTexture = new Sprite(0, 0, pTextureRegion);
		mWidth = pTextureRegion.getWidth();
		mHeight = pTextureRegion.getHeight();
		mParallaxFactor = pParallaxFactor;
		mEnable = false;
	}
	
	public void setBaseY(final float pMaxHeight, final float pYoffset) {
		// Unlike Background, the texture's height is not subtracted, so the sprite's top edge sits
		// pYoffset above pMaxHeight.
		mBaseY = pMaxHeight - pYoffset;
		mTexture.setPosition(0, mBaseY);
	}
	

	@Override
	public int getZIndex() {
		return 0;
	}

	@Override
	public void setZIndex(int pZIndex) {	
	}
	
	public void setEnable(boolean pEnable) {
		mEnable = pEnable;
	}

	@Override
	public void onDraw(GL10 pGL, Camera pCamera) {
		if (mEnable == false) return;
		float my = pCamera.getMinY();
		if (my != mLastCameraY) {
			mLastCameraY = my;
			float px = mBaseY - my;
			mTexture.setPosition(0, px);		
		}
		
		// Replaces the camera projection with a position-independent one and resets the modelview
		// to identity. The translations below then start from the screen's left edge instead of
		// from the world position.
		pCamera.onApplyPositionIndependentMatrix(pGL);
		GLHelper.setModelViewIdentityMatrix(pGL);

		pGL.glPushMatrix();

		final float cameraWidth = pCamera.getWidth();
		// The step is the texture region's unscaled width, with no overlap, so sprite scaling does
		// not affect tiling.
		final float shapeWidthScaled = mWidth;

		// A positive remainder is moved one tile left by the loop, for example 50 becomes 50 -
		// width, so the first copy starts at or left of the screen edge.
		float baseOffset = ((pCamera.getCenterX() * mParallaxFactor) % shapeWidthScaled);
		// start the tiling at or left of the screen edge
		while (baseOffset > 0) {
			baseOffset -= shapeWidthScaled;
		}

		pGL.glTranslatef(baseOffset, 0, 0);

		float currentMaxX = baseOffset;

		do {
			mTexture.onDraw(pGL, pCamera);
			pGL.glTranslatef(shapeWidthScaled, 0, 0);

			currentMaxX += shapeWidthScaled;
		} while(currentMaxX < cameraWidth);

		pGL.glPopMatrix();
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {	
	}

	@Override
	public void reset() {	
	}

}
