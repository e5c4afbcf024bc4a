// Stand-in for libgdx's Box2D ContactFilter (stubs/): never installed, so never called.
package com.badlogic.gdx.physics.box2d;

public interface ContactFilter {
	public boolean shouldCollide(Fixture pFixtureA, Fixture pFixtureB);
}
