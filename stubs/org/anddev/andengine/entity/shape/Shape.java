// Stand-in for AndEngine's Shape (stubs/): a rectangle with position, scale, rotation, colour and modifiers.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.modifier.ShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObject;

/**
 * The position is the top-left corner of the unscaled rectangle; scale works about its centre.
 */
public abstract class Shape extends Entity implements IShape {
	private float mX;
	private float mY;
	private float mBaseX;
	private float mBaseY;
	private float mWidth;
	private float mHeight;
	private float mBaseWidth;
	private float mBaseHeight;
	private float mScale = 1;
	private float mRotation;
	private float mRotationCenterX;
	private float mRotationCenterY;
	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;
	private final ArrayList<ShapeModifier> mShapeModifiers = new ArrayList<ShapeModifier>();
	private final BufferObject mVertexBuffer = new BufferObject();

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = mBaseX = pX;
		mY = mBaseY = pY;
		mWidth = mBaseWidth = pWidth;
		mHeight = mBaseHeight = pHeight;
		mRotationCenterX = pWidth / 2;
		mRotationCenterY = pHeight / 2;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	/** Sets the unscaled size (Text re-measures with it); the base size is left alone. */
	protected void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getBaseX() {
		return mBaseX;
	}

	public float getBaseY() {
		return mBaseY;
	}

	public float getBaseWidth() {
		return mBaseWidth;
	}

	public float getBaseHeight() {
		return mBaseHeight;
	}

	public float getWidthScaled() {
		return mWidth * mScale;
	}

	public float getHeightScaled() {
		return mHeight * mScale;
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setPosition(final IShape pOtherShape) {
		setPosition(pOtherShape.getX(), pOtherShape.getY());
	}

	/** Records the current position as the base position. */
	public void setBasePosition() {
		mBaseX = mX;
		mBaseY = mY;
	}

	/** Records the current (unscaled) size as the base size. */
	public void setBaseSize() {
		mBaseWidth = mWidth;
		mBaseHeight = mHeight;
	}

	public void setScale(final float pScale) {
		mScale = pScale;
	}

	/** Degrees. */
	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	public float getRotation() {
		return mRotation;
	}

	/** Local coordinates; the centre until set. */
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		mRotationCenterX = pRotationCenterX;
		mRotationCenterY = pRotationCenterY;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		setAlpha(pAlpha);
	}

	public void setAlpha(final float pAlpha) {
		mAlpha = pAlpha;
	}

	/** A new array each call: callers write into it. */
	public float[] getSceneCenterCoordinates() {
		return new float[] { mX + mWidth / 2, mY + mHeight / 2 };
	}

	public BufferObject getVertexBuffer() {
		return mVertexBuffer;
	}

	public void addShapeModifier(final ShapeModifier pShapeModifier) {
		mShapeModifiers.add(pShapeModifier);
	}

	public void clearShapeModifiers() {
		mShapeModifiers.clear();
	}

	/** Hit test on the scaled rectangle about the centre (rotation ignored). */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float halfWidth = getWidthScaled() / 2;
		final float halfHeight = getHeightScaled() / 2;
		final float centerX = mX + mWidth / 2;
		final float centerY = mY + mHeight / 2;
		return pX >= centerX - halfWidth && pX <= centerX + halfWidth
				&& pY >= centerY - halfHeight && pY <= centerY + halfHeight;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only the position is undone here; AndEngine also undoes rotation and scale.
		return new float[] { pX - mX, pY - mY };
	}

	/** Not consumed by default. */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Runs the modifiers over a copy: their listeners may clear them or reset this shape. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (mShapeModifiers.isEmpty()) {
			return;
		}
		for (final ShapeModifier modifier : new ArrayList<ShapeModifier>(mShapeModifiers)) {
			if (mShapeModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
					mShapeModifiers.remove(modifier);
				}
			}
		}
	}

	/** Restarts the modifiers still attached. */
	@Override
	public void reset() {
		// Position, scale, rotation and colour are kept here; AndEngine's reset also restores the
		// base position and defaults.
		super.reset();
		for (final ShapeModifier modifier : new ArrayList<ShapeModifier>(mShapeModifiers)) {
			modifier.reset();
		}
	}
}
