// Stand-in for AndEngine's AnimatedSprite (stubs/): a sprite showing one tile, with frame animations.
package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Durations are in milliseconds. A loop count n plays the sequence n times; LOOP_FOREVER repeats it.
 * The current tile lives in the TiledTextureRegion.
 */
public class AnimatedSprite extends Sprite {
	private static final int LOOP_FOREVER = -1;

	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int mFirstTile;
	private int mLoopCount;
	private int mLoopsLeft;
	private int mFrame;
	private float mFrameMilliseconds;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) super.getTextureRegion();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		getTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public int getCurrentTileIndex() {
		return getTextureRegion().getCurrentTileIndex();
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		animate(pFrameDurationEach, pLoop ? LOOP_FOREVER : 1, null);
	}

	public void animate(final long pFrameDurationEach, final int pLoopCount) {
		animate(pFrameDurationEach, pLoopCount, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		animate(pFrameDurationEach, pLoop ? LOOP_FOREVER : 1, pAnimationListener);
	}

	public void animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
		final long[] durations = new long[getTextureRegion().getTileCount()];
		Arrays.fill(durations, pFrameDurationEach);
		animate(durations, 0, durations.length - 1, pLoopCount, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_FOREVER : 1, null);
	}

	/** Tiles pFirstTileIndex..pLastTileIndex, one duration each. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount, final IAnimationListener pAnimationListener) {
		// A durations array of the wrong length is cut short or padded with zeros here, unlike
		// AndEngine, which throws IllegalArgumentException.
		mFrameDurations = Arrays.copyOf(pFrameDurations, pLastTileIndex - pFirstTileIndex + 1);
		mFirstTile = pFirstTileIndex;
		mLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		restartAnimation();
	}

	private void restartAnimation() {
		mLoopsLeft = mLoopCount;
		mFrame = 0;
		mFrameMilliseconds = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(mFirstTile);
	}

	/** Stops on the current tile. */
	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		stopAnimation();
		setCurrentTileIndex(pTileIndex);
	}

	/** Also restarts a running animation from its first frame. */
	@Override
	public void reset() {
		super.reset();
		if (mAnimationRunning) {
			restartAnimation();
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		mFrameMilliseconds += pSecondsElapsed * 1000;
		while (mFrameMilliseconds >= mFrameDurations[mFrame]) {
			mFrameMilliseconds -= mFrameDurations[mFrame];
			mFrame++;
			if (mFrame == mFrameDurations.length) {
				if (mLoopsLeft != LOOP_FOREVER && --mLoopsLeft <= 0) {
					// Ends on the last tile; the listener may start another animation right away.
					mAnimationRunning = false;
					if (mAnimationListener != null) {
						mAnimationListener.onAnimationEnd(this);
					}
					return;
				}
				mFrame = 0;
			}
			setCurrentTileIndex(mFirstTile + mFrame);
		}
	}

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
