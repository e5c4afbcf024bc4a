// Stand-in for libgdx's Box2D ContactListener (stubs/): called during World.step.
package com.badlogic.gdx.physics.box2d;

/**
 * Unlike libgdx, this has no preSolve or postSolve.
 */
public interface ContactListener {
	/** Two fixtures start touching (or overlapping, for sensors). */
	public void beginContact(Contact pContact);

	/** Two fixtures stop touching. */
	public void endContact(Contact pContact);
}
