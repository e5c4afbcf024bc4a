// Stand-in for AndEngine's RenderSurfaceView (stubs/): a plain View (no GL thread, no EGL) that
// plays the engine's frames every 1/60 s on the main looper and turns touches into TouchEvents.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Engine mEngine;
	/** Frames are due at mStartMillis + n * 1000 / 60 (uptime clock). */
	private long mStartMillis;
	private long mFrameCount;
	private long mLastFrameMillis;

	private final Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			if (mEngine.isRunning()) {
				final long now = SystemClock.uptimeMillis();
				final float secondsElapsed = (now - mLastFrameMillis) / 1000f;
				mLastFrameMillis = now;
				mEngine.onTickUpdate(secondsElapsed);
				mEngine.onDrawFrame(NullGL10.INSTANCE);
				if (mEngine.isRunning()) {
					scheduleFrame();
				}
			}
		}
	};

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	/** There is no EGL here. */
	public void setEGLConfigChooser(final boolean pNeedDepth) {
	}

	/**
	 * Only keeps the engine, unlike AndEngine, which hands a renderer to GLSurfaceView so frames
	 * are drawn on a separate GL thread.
	 */
	public void setRenderer(final Engine pEngine) {
		mEngine = pEngine;
		pEngine.setRenderSurfaceView(this);
		if (pEngine.isRunning()) {
			onEngineStarted();
		}
	}

	/** Called by Engine.start(): the frames begin 1/60 s from now. */
	public void onEngineStarted() {
		mStartMillis = SystemClock.uptimeMillis();
		mLastFrameMillis = mStartMillis;
		mFrameCount = 0;
		scheduleFrame();
	}

	private void scheduleFrame() {
		mHandler.removeCallbacks(mFrameRunnable);
		mFrameCount++;
		long due = mStartMillis + mFrameCount * 1000 / 60;
		final long now = SystemClock.uptimeMillis();
		if (due <= now) {
			// Fell behind: restart the schedule instead of catching up.
			mStartMillis = now;
			mFrameCount = 1;
			due = now + 1000 / 60;
		}
		mHandler.postAtTime(mFrameRunnable, due);
	}

	/** Hands one TouchEvent per affected pointer, in camera units, to the engine. */
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		if (mEngine == null) {
			return false;
		}
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				dispatchTouch(TouchEvent.ACTION_DOWN, pMotionEvent.getActionIndex(), pMotionEvent);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				dispatchTouch(TouchEvent.ACTION_UP, pMotionEvent.getActionIndex(), pMotionEvent);
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					dispatchTouch(TouchEvent.ACTION_MOVE, i, pMotionEvent);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					dispatchTouch(TouchEvent.ACTION_CANCEL, i, pMotionEvent);
				}
				break;
		}
		return true;
	}

	private void dispatchTouch(final int pAction, final int pPointerIndex, final MotionEvent pMotionEvent) {
		final Camera camera = mEngine.getCamera();
		float x = pMotionEvent.getX(pPointerIndex);
		float y = pMotionEvent.getY(pPointerIndex);
		if (getWidth() > 0 && getHeight() > 0) {
			x = x * camera.getWidth() / getWidth();
			y = y * camera.getHeight() / getHeight();
		}
		mEngine.onTouchEvent(new TouchEvent(pAction, pMotionEvent.getPointerId(pPointerIndex), x, y, pMotionEvent));
	}
}
