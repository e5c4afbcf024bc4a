// Stand-in for libgdx's Box2D Transform (stubs/): a snapshot of a body's position.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class Transform {
	private final Vector2 mPosition;

	Transform(final Vector2 pPosition) {
		this.mPosition = pPosition;
	}

	/** Body origin in world metres; the caller may change it freely. */
	public Vector2 getPosition() {
		return this.mPosition;
	}
}
