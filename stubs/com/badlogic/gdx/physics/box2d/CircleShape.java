// Stand-in for libgdx's Box2D CircleShape (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

public class CircleShape extends Shape {
	public CircleShape() {
		super(new org.jbox2d.collision.shapes.CircleShape());
	}

	/** Radius in metres; the circle is centred on the body origin. */
	public void setRadius(final float pRadius) {
		this.mShape.m_radius = pRadius;
	}
}
