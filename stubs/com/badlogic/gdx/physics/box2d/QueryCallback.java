// Stand-in for libgdx's Box2D QueryCallback (stubs/): called synchronously by World.QueryAABB.
package com.badlogic.gdx.physics.box2d;

public interface QueryCallback {
	/** Returns false to stop the query. */
	public boolean reportFixture(Fixture pFixture);
}
