// Stand-in for AndEngine's TouchEvent (stubs/): one pointer's action in camera units.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	/** Same values as MotionEvent's. */
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_CANCEL = 3;

	private final int mAction;
	private final int mPointerID;
	private final float mX;
	private final float mY;
	private final MotionEvent mMotionEvent;

	public TouchEvent(final int pAction, final int pPointerID, final float pX, final float pY, final MotionEvent pMotionEvent) {
		mAction = pAction;
		mPointerID = pPointerID;
		mX = pX;
		mY = pY;
		mMotionEvent = pMotionEvent;
	}

	public int getAction() {
		return mAction;
	}

	public int getPointerID() {
		return mPointerID;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}
}
