// Stand-in for libgdx's Box2D PolygonShape (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

import org.jbox2d.common.Vec2;

import com.badlogic.gdx.math.Vector2;

public class PolygonShape extends Shape {
	public PolygonShape() {
		super(new org.jbox2d.collision.shapes.PolygonShape());
	}

	/** A box of half extents pHalfWidth x pHalfHeight centred on the body origin (metres). */
	public void setAsBox(final float pHalfWidth, final float pHalfHeight) {
		((org.jbox2d.collision.shapes.PolygonShape)this.mShape).setAsBox(pHalfWidth, pHalfHeight);
	}

	/** A two-point edge, in body coordinates (metres). */
	public void setAsEdge(final Vector2 pVertex1, final Vector2 pVertex2) {
		((org.jbox2d.collision.shapes.PolygonShape)this.mShape).setAsEdge(new Vec2(pVertex1.x, pVertex1.y), new Vec2(pVertex2.x, pVertex2.y));
	}
}
