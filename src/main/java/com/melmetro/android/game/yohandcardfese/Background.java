/*
 * Fills the screen with a solid color and then draws two sprites on top, each tiled across the
 * camera width and shifted sideways by the camera's center x times a parallax factor. The dynamic
 * sprite's y follows a base y minus the camera's top edge. The fixed sprite is bottom-aligned with
 * the dynamic one. Positions are cached until the camera's top edge or the base y changes.
 */
package com.melmetro.android.game.yohandcardfese;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Background extends ColorBackground {
	
	private Shape	mFixed;
	private Shape	mDynamic;
	private float	mParallaxFactor;
	private float	mLastCameraY = Float.NaN;
	private float	mDynamicBaseY;

	public Background(float pRed, float pGreen, float pBlue,
			float pParallaxFactor, TextureRegion pFixed, TextureRegion pDynamic) {
		super(pRed, pGreen, pBlue);
		mFixed = new Sprite(0, 0, pFixed);
		mDynamic = new Sprite(0, 0, pDynamic);
		mParallaxFactor = pParallaxFactor;
		mDynamicBaseY = 0;
	}
	
	public void setDynamicBaseY(final float pMaxHeight, final float pYoffset) {
		// Places the dynamic sprite so its bottom edge sits pYoffset above pMaxHeight: for a
		// height of 960, a sprite height of 200 and an offset of 40, the base y is 720. Setting
		// NaN forces the next onDraw to recompute, since NaN compares unequal to every camera y.
		mDynamicBaseY = pMaxHeight - mDynamic.getHeight() - pYoffset;
		mLastCameraY = Float.NaN;
	}
	
	@Override
	public void onDraw(GL10 pGL, Camera pCamera) {
		super.onDraw(pGL, pCamera);
		float my = pCamera.getMinY();
		// Positions are only recomputed when the camera's top edge moves, or on the first draw and
		// after a new base y, when mLastCameraY is NaN.
		if (my != mLastCameraY) {
			mLastCameraY = my;
			float px = mDynamicBaseY - my;
			mDynamic.setPosition(0, px);
			// Moves to the y that puts the fixed sprite's bottom edge level with the dynamic
			// sprite's bottom edge. Clamping it to at most 0 keeps the fixed sprite's top from
			// sliding below the screen top.
			px += mDynamic.getHeightScaled() - mFixed.getHeightScaled();
			if (px > 0) px = 0;
			mFixed.setPosition(0, px);		
		}
		drawShape(pGL, pCamera, mParallaxFactor, mFixed);
		drawShape(pGL, pCamera, mParallaxFactor, mDynamic);
		
	}

	public void drawShape(GL10 pGL, Camera pCamera, float pParallaxFactor, Shape pShape) {
		pGL.glPushMatrix();

		final float cameraWidth = pCamera.getWidth();
		// The tile step is 2 pixels narrower than the sprite, so neighbouring copies overlap by 2
		// pixels.
		final float shapeWidthScaled = pShape.getWidthScaled() - 2.0f;

		// Java's % keeps the dividend's sign. With a center x of 500, a factor of 0.5 and a step
		// of 200, this gives 250 % 200 = 50, and the loop below turns it into -150.
		float baseOffset = ((pCamera.getCenterX() * pParallaxFactor) % shapeWidthScaled);
		// start the tiling at or left of the screen edge
		while (baseOffset > 0) {
			baseOffset -= shapeWidthScaled;
		}

		pGL.glTranslatef(baseOffset, 0, 0);

		float currentMaxX = baseOffset;

		// At least one copy is always drawn. Copies are then added one step to the right until the
		// running right edge reaches the camera width.
		do {
			pShape.onDraw(pGL, pCamera);
			pGL.glTranslatef(shapeWidthScaled, 0, 0);

			currentMaxX += shapeWidthScaled;
		} while(currentMaxX < cameraWidth);

		pGL.glPopMatrix();
	}

	
}
