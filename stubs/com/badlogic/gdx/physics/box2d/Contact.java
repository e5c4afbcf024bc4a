// Stand-in for libgdx's Box2D Contact (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class Contact {
	private final org.jbox2d.dynamics.contacts.Contact mContact;

	Contact(final org.jbox2d.dynamics.contacts.Contact pContact) {
		this.mContact = pContact;
	}

	public boolean isTouching() {
		return this.mContact.isTouching();
	}

	public Fixture getFixtureA() {
		return (Fixture)this.mContact.getFixtureA().getUserData();
	}

	public Fixture getFixtureB() {
		return (Fixture)this.mContact.getFixtureB().getUserData();
	}

	/** The contact points in world metres. */
	public WorldManifold GetWorldManifold() {
		// A new WorldManifold is built on each call, where libgdx fills and returns one object
		// kept by the contact.
		final org.jbox2d.collision.WorldManifold manifold = new org.jbox2d.collision.WorldManifold();
		this.mContact.getWorldManifold(manifold);
		final Vector2[] points = new Vector2[manifold.points.length];
		for(int i = 0; i < points.length; i++) {
			points[i] = Body.toVector2(manifold.points[i]);
		}
		return new WorldManifold(this.mContact.getManifold().pointCount, points);
	}
}
