// Stand-in for libgdx's Box2D Body (stubs/): thin layer over JBox2D. Vector getters return fresh vectors.
package com.badlogic.gdx.physics.box2d;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;

import com.badlogic.gdx.math.Vector2;

public class Body {
	final org.jbox2d.dynamics.Body mBody;
	final World mWorld;
	private final ArrayList<Fixture> mFixtures = new ArrayList<Fixture>();
	private Object mUserData;

	Body(final World pWorld, final org.jbox2d.dynamics.Body pBody) {
		this.mWorld = pWorld;
		this.mBody = pBody;
		pBody.setUserData(this);
	}

	static Vec2 toVec2(final Vector2 pVector) {
		return new Vec2(pVector.x, pVector.y);
	}

	static Vector2 toVector2(final Vec2 pVec) {
		return new Vector2(pVec.x, pVec.y);
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	public Object getUserData() {
		return this.mUserData;
	}

	public World getWorld() {
		return this.mWorld;
	}

	/** A fixture with a copy of the def's shape and filter. */
	public Fixture createFixture(final FixtureDef pDef) {
		final org.jbox2d.dynamics.FixtureDef def = new org.jbox2d.dynamics.FixtureDef();
		def.shape = pDef.shape.mShape;
		def.density = pDef.density;
		def.friction = pDef.friction;
		def.restitution = pDef.restitution;
		def.isSensor = pDef.isSensor;
		def.filter = pDef.filter.toJBox2D();
		final Fixture fixture = new Fixture(this, this.mBody.createFixture(def));
		this.mFixtures.add(fixture);
		return fixture;
	}

	public ArrayList<Fixture> getFixtureList() {
		return this.mFixtures;
	}

	public float getMass() {
		return this.mBody.getMass();
	}

	public void applyLinearImpulse(final Vector2 pImpulse, final Vector2 pWorldPoint) {
		this.mBody.applyLinearImpulse(toVec2(pImpulse), toVec2(pWorldPoint));
	}

	public void applyTorque(final float pTorque) {
		this.mBody.applyTorque(pTorque);
	}

	public void applyAngularImpulse(final float pImpulse) {
		this.mBody.applyAngularImpulse(pImpulse);
	}

	/** Centre of mass in world metres. */
	public Vector2 getWorldCenter() {
		return toVector2(this.mBody.getWorldCenter());
	}

	/** Body origin in world metres. */
	public Vector2 getPosition() {
		return toVector2(this.mBody.getPosition());
	}

	/**
	 * This transform carries only the position; libgdx's Transform also holds the body's rotation.
	 */
	public Transform getTransform() {
		return new Transform(toVector2(this.mBody.getPosition()));
	}

	public float getAngle() {
		return this.mBody.getAngle();
	}

	public Vector2 getLocalPoint(final Vector2 pWorldPoint) {
		return toVector2(this.mBody.getLocalPoint(toVec2(pWorldPoint)));
	}

	public void setLinearVelocity(final Vector2 pVelocity) {
		this.mBody.setLinearVelocity(toVec2(pVelocity));
	}

	public Vector2 getLinearVelocity() {
		return toVector2(this.mBody.getLinearVelocity());
	}

	public void setFixedRotation(final boolean pFixedRotation) {
		this.mBody.setFixedRotation(pFixedRotation);
	}

	public void setType(final BodyDef.BodyType pType) {
		this.mBody.setType(pType.mType);
	}

	public void setLinearDamping(final float pDamping) {
		this.mBody.setLinearDamping(pDamping);
	}

	public void setAngularDamping(final float pDamping) {
		this.mBody.setAngularDamping(pDamping);
	}

	/** False takes the body out of the simulation (no contacts, no motion). */
	public void setActive(final boolean pActive) {
		this.mBody.setActive(pActive);
	}

	public void setSleepingAllowed(final boolean pAllowed) {
		this.mBody.setSleepingAllowed(pAllowed);
	}
}
