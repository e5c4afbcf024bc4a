// Stand-in for libgdx's Box2D FixtureDef (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

public class FixtureDef {
	public Shape shape;
	public float density;
	public float friction = 0.2f;
	public float restitution;
	public boolean isSensor;
	public final Filter filter = new Filter();
}
