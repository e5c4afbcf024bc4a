// Stand-in for libgdx's Box2D World (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Manifold;
import org.jbox2d.common.Vec2;

import com.badlogic.gdx.math.Vector2;

public class World {
	private final org.jbox2d.dynamics.World mWorld;

	public World(final Vector2 pGravity, final boolean pDoSleep) {
		this.mWorld = new org.jbox2d.dynamics.World(new Vec2(pGravity.x, pGravity.y), pDoSleep);
	}

	public Body createBody(final BodyDef pDef) {
		final org.jbox2d.dynamics.BodyDef def = new org.jbox2d.dynamics.BodyDef();
		def.type = pDef.type.mType;
		def.position.set(pDef.position.x, pDef.position.y);
		def.angle = pDef.angle;
		def.allowSleep = pDef.allowSleep;
		return new Body(this, this.mWorld.createBody(def));
	}

	/** Also destroys the body's joints and contacts. */
	public void destroyBody(final Body pBody) {
		this.mWorld.destroyBody(pBody.mBody);
	}

	public Joint createJoint(final JointDef pDef) {
		final org.jbox2d.dynamics.joints.JointDef def = pDef.toJBox2D();
		def.bodyA = pDef.mBodyA.mBody;
		def.bodyB = pDef.mBodyB.mBody;
		return pDef.newJoint(this.mWorld.createJoint(def));
	}

	public void destroyJoint(final Joint pJoint) {
		this.mWorld.destroyJoint(pJoint.mJoint);
	}

	/** Advances the simulation by pTimeStep seconds. */
	public void step(final float pTimeStep, final int pVelocityIterations, final int pPositionIterations) {
		this.mWorld.step(pTimeStep, pVelocityIterations, pPositionIterations);
	}

	public void setContactListener(final ContactListener pListener) {
		if(pListener == null) {
			this.mWorld.setContactListener(null);
			return;
		}
		this.mWorld.setContactListener(new org.jbox2d.callbacks.ContactListener() {
			@Override
			public void beginContact(final org.jbox2d.dynamics.contacts.Contact pContact) {
				// Each callback gets a new Contact wrapper, where libgdx hands its listener one
				// reused Contact.
				pListener.beginContact(new Contact(pContact));
			}

			@Override
			public void endContact(final org.jbox2d.dynamics.contacts.Contact pContact) {
				pListener.endContact(new Contact(pContact));
			}

			// preSolve and postSolve reach no listener here; libgdx's ContactListener also
			// receives both.
			@Override
			public void preSolve(final org.jbox2d.dynamics.contacts.Contact pContact, final Manifold pOldManifold) {
			}

			@Override
			public void postSolve(final org.jbox2d.dynamics.contacts.Contact pContact, final ContactImpulse pImpulse) {
			}
		});
	}

	/** The world's current contacts (touching or not; see Contact.isTouching). */
	public List<Contact> getContactList() {
		final ArrayList<Contact> contacts = new ArrayList<Contact>();
		for(org.jbox2d.dynamics.contacts.Contact c = this.mWorld.getContactList(); c != null; c = c.getNext()) {
			contacts.add(new Contact(c));
		}
		return contacts;
	}

	public int getContactCount() {
		return this.mWorld.getContactCount();
	}

	/** Reports every fixture whose bounding box overlaps the rectangle (metres), until the callback returns false. */
	public void QueryAABB(final QueryCallback pCallback, final float pLowerX, final float pLowerY, final float pUpperX, final float pUpperY) {
		this.mWorld.queryAABB(new org.jbox2d.callbacks.QueryCallback() {
			@Override
			public boolean reportFixture(final org.jbox2d.dynamics.Fixture pFixture) {
				return pCallback.reportFixture((Fixture)pFixture.getUserData());
			}
		}, new AABB(new Vec2(pLowerX, pLowerY), new Vec2(pUpperX, pUpperY)));
	}

	public void setContinuousPhysics(final boolean pEnabled) {
		this.mWorld.setContinuousPhysics(pEnabled);
	}

	public void setWarmStarting(final boolean pEnabled) {
		this.mWorld.setWarmStarting(pEnabled);
	}

	public void clearForces() {
		this.mWorld.clearForces();
	}
}
