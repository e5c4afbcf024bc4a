// Stand-in for libgdx's Box2D RevoluteJointDef (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;

/**
 * Private here, unlike libgdx's public localAnchorA, localAnchorB and referenceAngle; only
 * initialize sets them.
 */
public class RevoluteJointDef extends JointDef {
	public boolean enableMotor;

	private final Vector2 mLocalAnchorA = new Vector2();
	private final Vector2 mLocalAnchorB = new Vector2();
	private float mReferenceAngle;

	/** Joins pBodyA and pBodyB at pWorldAnchor (world metres), at their current angles. */
	public void initialize(final Body pBodyA, final Body pBodyB, final Vector2 pWorldAnchor) {
		this.mBodyA = pBodyA;
		this.mBodyB = pBodyB;
		this.mLocalAnchorA.set(pBodyA.getLocalPoint(pWorldAnchor));
		this.mLocalAnchorB.set(pBodyB.getLocalPoint(pWorldAnchor));
		this.mReferenceAngle = pBodyB.getAngle() - pBodyA.getAngle();
	}

	@Override
	protected org.jbox2d.dynamics.joints.JointDef toJBox2D() {
		// No motor speed, torque or limits here: JBox2D defaults apply.
		final org.jbox2d.dynamics.joints.RevoluteJointDef def = new org.jbox2d.dynamics.joints.RevoluteJointDef();
		def.localAnchorA.set(this.mLocalAnchorA.x, this.mLocalAnchorA.y);
		def.localAnchorB.set(this.mLocalAnchorB.x, this.mLocalAnchorB.y);
		def.referenceAngle = this.mReferenceAngle;
		def.enableMotor = this.enableMotor;
		return def;
	}

	@Override
	protected Joint newJoint(final org.jbox2d.dynamics.joints.Joint pJoint) {
		return new RevoluteJoint((org.jbox2d.dynamics.joints.RevoluteJoint)pJoint);
	}
}
