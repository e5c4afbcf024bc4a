// Stand-in for libgdx's Box2D WorldManifold (stubs/): the contact points of a Contact.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class WorldManifold {
	private final int mPointCount;
	private final Vector2[] mPoints;

	WorldManifold(final int pPointCount, final Vector2[] pPoints) {
		this.mPointCount = pPointCount;
		this.mPoints = pPoints;
	}

	/** 0, 1 or 2. */
	public int getNumberOfContactPoints() {
		return this.mPointCount;
	}

	/** World points in metres; only the first getNumberOfContactPoints() are valid. */
	public Vector2[] getPoints() {
		return this.mPoints;
	}
}
