// Stand-in for libgdx's Box2D Joint (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

public abstract class Joint {
	protected final org.jbox2d.dynamics.joints.Joint mJoint;

	protected Joint(final org.jbox2d.dynamics.joints.Joint pJoint) {
		this.mJoint = pJoint;
	}
}
