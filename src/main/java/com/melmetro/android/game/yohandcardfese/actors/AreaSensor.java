/*
 * Base class for static physics sensor areas. Each create method builds a static sensor body from
 * the skin's box bounds and sets this object as the body's user data, so contact handling can
 * reach it. expose() arms a counter, and the next managed update calls exposed() once. clear
 * destroys the body and drops the world reference, so no body can be built afterwards.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public abstract class AreaSensor extends Brother {

	// ===========================================================
	// Fields
	// ===========================================================

	private PhysicsWorld mPhysicsWorld;
	private Body mBody;
	/**
	 * 0 means idle, 1 armed, 2 done; expose and onManagedUpdate keep it in that range.
	 */
	private int mExposed;
	
	protected final PhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}
	
	
	protected final Body getBody() {
		return mBody;
	}


	// ===========================================================
	// Constructors
	// ===========================================================

	public AreaSensor(final PhysicsWorld pPhysicsWorld) {
		mExposed = 0;
		mPhysicsWorld = pPhysicsWorld;
	}
	
	/**
	 * isCircle picks which create method builds the body; both build it from the skin's bounds.
	 */
	public AreaSensor(final PhysicsWorld pPhysicsWorld, final Shape pSkin, boolean isCircle) {
		this(pPhysicsWorld);
		if (isCircle) {
			createCircleArea(pSkin);
		} else {
			createBoxArea(pSkin);
		}
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	protected void createBoxArea(final Shape pSkin) {
		// Builds a body only when none exists yet, so repeated calls keep the first one.
		if (mBody == null) {
			// Density, elasticity and friction are all zero; as a sensor, the fixture reports
			// contacts without pushing bodies.
			final FixtureDef fd = PhysicsFactory.createFixtureDef(0, 0, 0);
			fd.isSensor = true;
			final Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, pSkin, BodyDef.BodyType.StaticBody, fd);
			body.setUserData(this);
			/* Create an area box sensor */
			mBody = body;
		}
	}

	protected void createCircleArea(final Shape pSkin) {
		final FixtureDef fd = PhysicsFactory.createFixtureDef(0, 0, 0);
		fd.isSensor = true;
		final Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, pSkin, BodyDef.BodyType.StaticBody, fd);
		body.setUserData(this);
		/* Create an area box sensor */
		mBody = body;
	}

	protected void createCircleArea(final Shape pSkin, int pGroupIndex) {
		final FixtureDef fd = PhysicsFactory.createFixtureDef(0, 0, 0);
		fd.isSensor = true;
		// In Box2D, fixtures sharing a negative group index never collide and ones sharing a
		// positive index always do.
		fd.filter.groupIndex = (short)pGroupIndex;
		final Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, pSkin, BodyDef.BodyType.StaticBody, fd);
		body.setUserData(this);
		/* Create an area box sensor */
		mBody = body;
	}


	/**
	 * Needs a body to exist already; the index is applied to every fixture on it.
	 */
	protected void setContactGroupIndex(int pIndex) {
		ArrayList<Fixture> fixtureList = mBody.getFixtureList();
		for (Fixture fixture : fixtureList) {
			// getFilterData gives a copy, so the changed filter is set back on the fixture.
			Filter filter = fixture.getFilterData();
			filter.groupIndex = (short)pIndex;
			fixture.setFilterData(filter);
		}
	}
	
	@Override
	public void clear() {
		leaveStage();
		// A second clear finds mBody null and skips destroyBody.
		if (mBody != null) {
			mPhysicsWorld.destroyBody(mBody);
			mBody = null;
			mPhysicsWorld = null;
		}
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	public final void expose() { 
		// Only moves 0 to 1, so calls after the first have no effect.
		if (mExposed < 1) {
			mExposed += 1;
		}
	}
	
	public abstract void exposed();

	public void enterWith(final Body pOther) {
		// Subclass method.
	}
	
	public void leaveWith(final Body pOther) {
		// Subclass method.
	}

	@Override
	public void onEnterStage(ILayer pLayer) {
	}

	@Override
	public void onLeaveStage(ILayer pLayer) {
	}

	/* (non-Javadoc)
	 * @see com.melmetro.android.game.yohandcardfese.actors.Brother#checkPoint(float, float)
	 */
	@Override
	public void checkPoint(float pPlayerPositionX, float pPlayerPositionY) {
	}

	/* (non-Javadoc)
	 * @see com.melmetro.android.game.yohandcardfese.actors.Brother#backUpdate(float)
	 */
	@Override
	protected void backUpdate(float pSecondsElapsed) {
		// Nothing else
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected final void onManagedUpdate(float pSecondsElapsed) {
		/* Call exposed() once after expose() */
		if (mExposed == 1) { exposed(); mExposed += 1; }
		
		onUpdateBrother(pSecondsElapsed);
	}

}
