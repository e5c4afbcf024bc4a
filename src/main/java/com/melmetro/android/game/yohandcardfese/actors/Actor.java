/*
 * Base class for physics actors that blow up once. detonte() arms a counter, and the next managed
 * update calls the subclass's blowUp() a single time before handing every frame to
 * onUpdateBrother. Subclasses supply collision callbacks and the blow-up itself.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Fixture;

import org.anddev.andengine.entity.layer.ILayer;

public abstract class Actor extends Brother {

	// ===========================================================
	// Fields
	// ===========================================================

	
	private int mDetonte;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public Actor() {
		mDetonte = 0;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onEnterStage(ILayer pLayer) {
	}

	@Override
	public void onLeaveStage(ILayer pLayer) {
	}
	
	@Override
	public void clear() {
		leaveStage();
	}

	@Override
	public void checkPoint(float pPlayerPositionX, float pPlayerPositionY) {
	}

	@Override
	protected void backUpdate(float pSecondsElapsed) {
		
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public abstract void blowUp();
	
	public abstract void beginCollidesWith(Fixture pSelf, Fixture pOther);

	public abstract void endCollidesWith(Fixture pSelf, Fixture pOther);

	/**
	 * Only moves 0 to 1, so calls after the first have no effect.
	 */
	public final void detonte() {
		if (mDetonte < 1) {
			mDetonte += 1;
		}
	}
	
	/**
	 * True only once blowUp has run (value 2), not when the actor is merely armed.
	 */
	public boolean isDetonted() {
		return (mDetonte > 1);
	}
	
	@Override
	protected final void onManagedUpdate(float pSecondsElapsed) {
		/* Blow up once after detonte() */
		if (mDetonte == 1) { blowUp(); mDetonte += 1; }
		
		onUpdateBrother(pSecondsElapsed);
	}

}
