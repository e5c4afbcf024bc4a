/*
 * Collects Debris and launches them together. detonte gives each body an impulse along y of mass
 * times the given speed, so every piece gets the same change in speed whatever its mass. The list
 * is then emptied, so each batch of debris is launched once.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;

public class Bomb {
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private ArrayList<Debris> mDebrisList;
	private boolean mAutoClear;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public Bomb() {
		mAutoClear = false;
		mDebrisList = new ArrayList<Debris>();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void addDebris(Debris pDebris) {
		// Null debris is ignored.
		if (pDebris != null) {
			mDebrisList.add(pDebris);
		}
	}
	
	public boolean isEmpty() {
		return mDebrisList.isEmpty();
	}
	
	public void detonte(float pVelocity) {
		Vector2 vec = new Vector2(0, 0);
		for (Debris debris : mDebrisList) {
			// The auto-clear setting is passed to each piece just before its launch.
			debris.setAutoClear(mAutoClear);
			Body body = debris.getBody();
			float m = body.getMass();
			// Example: mass 2 and speed 15 give an impulse of (0, 30), a speed change of 15 along
			// y.
			vec.y = m * pVelocity;
			body.applyLinearImpulse(vec, body.getWorldCenter());
		}
		
		// Emptied, so a second detonte does nothing until new debris is added.
		mDebrisList.clear();
	}
	
	public void detonte() {
		// Uses the default speed of 15.
		detonte(15);
	}
	
	public void setClearDebris(boolean pClear) {
		mAutoClear = pClear;
	}

}
