// Stand-in for libgdx's Vector2 (stubs/): a mutable 2-D float vector.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(final float pX, final float pY) {
		this.x = pX;
		this.y = pY;
	}

	/** Copies pVector into this vector. */
	public Vector2 set(final Vector2 pVector) {
		this.x = pVector.x;
		this.y = pVector.y;
		return this;
	}

	public Vector2 set(final float pX, final float pY) {
		this.x = pX;
		this.y = pY;
		return this;
	}

	/** Scales this vector in place. */
	public Vector2 mul(final float pScalar) {
		this.x *= pScalar;
		this.y *= pScalar;
		return this;
	}

	@Override
	public String toString() {
		return "[" + this.x + ":" + this.y + "]";
	}
}
