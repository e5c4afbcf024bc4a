// Stand-in for libgdx's Box2D JointDef (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

public abstract class JointDef {
	protected Body mBodyA;
	protected Body mBodyB;

	/** The JBox2D def, filled in except for its bodies. */
	protected abstract org.jbox2d.dynamics.joints.JointDef toJBox2D();

	/** Wraps the joint JBox2D made from this def. */
	protected abstract Joint newJoint(org.jbox2d.dynamics.joints.Joint pJoint);
}
