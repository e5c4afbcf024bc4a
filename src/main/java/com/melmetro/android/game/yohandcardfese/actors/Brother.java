/*
 * Links a level element to its LevelDirector and to the layer it is drawn on. joinInDirector must
 * come first, because the helpers that create bombs and brothers, send status notices and read
 * track height all forward to the director. Without a director they return null, do nothing, or
 * return -1. enterStage and leaveStage move the entity between layers and fire the abstract hooks,
 * and isOnStage reports whether it is on one.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.layer.ILayer;

/**
 * Base class for level elements that are managed by a LevelDirector and can
 * be put on and taken off a layer.
 */
public abstract class Brother extends Entity {
	private boolean mInClearList = false;
	private LevelDirector mDirector;
	private ILayer mLayer;
	private boolean mQueryStageAABB;

	public final void joinInDirector(LevelDirector pDirector) {
		mDirector = pDirector;
		// Joining again resets the flag, so the element can be queued for removal once more.
		mInClearList = false;
	}

	public final LevelDirector getDirector() {
		return mDirector;
	}

	public final void addToClearList() {
			// The flag keeps removeBrother from being called twice for the same element while it
			// stays with one director.
			if (mDirector != null && !mInClearList) {
				mDirector.removeBrother(this);
				mInClearList = true;
			}
	}

	public final Bomb createBombById(int pId, float pX, float pY) {
		if (mDirector != null) {
			return mDirector.createBombById(pId, pX, pY);
		} else {
			return null;
		}
	}

	public final Brother createBrotherById(int pId, float pX, float pY) {
		if (mDirector != null) {
			return mDirector.createBrotherById(pId, pX, pY);
		} else {
			return null;
		}
	}
	
	public final void statusNotify(int pId, float pVal, String pInfo) {
		if (mDirector != null) {
			mDirector.mLevelMap.statusNotify(pId, pVal, pInfo);
		}
	}
	
	public final float getTrackHigh(float pX) {
		if (mDirector != null) {
			return mDirector.getTrackHigh(pX);
		} else {
			return -1.0f;
		}
	}
	

	public void enterStage(ILayer pLayer) {
		// Entering the current layer again does nothing. Entering a new layer first leaves the old
		// one, so the entity is never added to two layers.
		if (pLayer != null && mLayer != pLayer) {
			leaveStage();

			mLayer = pLayer;
			mLayer.addEntity(this);
			onEnterStage(mLayer);
		}
	}

	public void leaveStage() {
		if (mLayer != null) {
			mLayer.removeEntity(this);
			// onLeaveStage receives the layer just left, before mLayer is cleared.
			onLeaveStage(mLayer);
			mLayer = null;
		}
	}

	public boolean isOnStage() {
		return mLayer != null;
	}
	
	public boolean checkoutQueryStagAABB() {
		// Reads and resets the flag: it returns true once after each checkinQueryStagAABB, then
		// false until the next check-in.
		boolean r = mQueryStageAABB;
		mQueryStageAABB = false;
		return r;
	};
	
	public void checkinQueryStagAABB() {
		mQueryStageAABB = true;
	}

	public abstract void onEnterStage(ILayer pLayer);

	public abstract void onLeaveStage(ILayer pLayer);
	
	public abstract void checkPoint(float pX, float pY);
	
	public abstract void clear();
	
	protected abstract void backUpdate(float pSecondsElapsed);
	
	protected abstract void onUpdateBrother(float pSecondsElapsed);
	
	public float getX() {
		return 0;
	}
	public float getY() {
		return 0;
	}
	
	public void setPosition(float pX, float pY) {
		
	}
	
	public float getWidth() {
		return 0;
	}
	
	public float getHeight() {
		return 0;
	}
}
