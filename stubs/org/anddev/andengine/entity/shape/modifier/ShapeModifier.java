// Stand-in for AndEngine's shape modifier base (stubs/): moves one value from -> to over a duration.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Values are written through the shape's public setters, so subclass overrides see them.
 */
public abstract class ShapeModifier implements IModifier<IShape> {
	private final float mDuration;
	private final float mFromValue;
	private final float mToValue;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mFinished;
	private boolean mRemoveWhenFinished = true;
	private IModifier.IModifierListener<IShape> mModifierListener;

	public ShapeModifier(final float pDuration, final float pFromValue, final float pToValue, final IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mFromValue = pFromValue;
		mToValue = pToValue;
		mEaseFunction = pEaseFunction;
	}

	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
		mRemoveWhenFinished = pRemoveWhenFinished;
	}

	public boolean isRemoveWhenFinished() {
		return mRemoveWhenFinished;
	}

	public void setModifierListener(final IModifier.IModifierListener<IShape> pModifierListener) {
		mModifierListener = pModifierListener;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mFinished = false;
	}

	/** Advances, sets the value and, on completion, tells the listener once. */
	public void onUpdate(final float pSecondsElapsed, final Shape pShape) {
		if (mFinished) {
			return;
		}
		mSecondsElapsed = Math.min(mSecondsElapsed + pSecondsElapsed, mDuration);
		final float percentage = mDuration > 0 ? mEaseFunction.getPercentage(mSecondsElapsed, mDuration) : 1;
		onSetValue(pShape, mFromValue + (mToValue - mFromValue) * percentage);
		if (mSecondsElapsed >= mDuration) {
			mFinished = true;
			if (mModifierListener != null) {
				mModifierListener.onModifierFinished(this, pShape);
			}
		}
	}

	protected abstract void onSetValue(Shape pShape, float pValue);
}
