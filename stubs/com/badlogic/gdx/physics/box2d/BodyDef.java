// Stand-in for libgdx's Box2D BodyDef (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class BodyDef {
	public enum BodyType {
		StaticBody(org.jbox2d.dynamics.BodyType.STATIC),
		KinematicBody(org.jbox2d.dynamics.BodyType.KINEMATIC),
		DynamicBody(org.jbox2d.dynamics.BodyType.DYNAMIC);

		final org.jbox2d.dynamics.BodyType mType;

		private BodyType(final org.jbox2d.dynamics.BodyType pType) {
			this.mType = pType;
		}
	}

	public BodyType type = BodyType.StaticBody;
	/** World position of the body origin, in metres. */
	public final Vector2 position = new Vector2();
	/** Angle in radians. */
	public float angle;
	public boolean allowSleep = true;
}
