// Stand-in for libgdx's Box2D RevoluteJoint (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.physics.box2d.Joint;

public class RevoluteJoint extends Joint {
	RevoluteJoint(final org.jbox2d.dynamics.joints.RevoluteJoint pJoint) {
		super(pJoint);
	}

	private org.jbox2d.dynamics.joints.RevoluteJoint getRevoluteJoint() {
		return (org.jbox2d.dynamics.joints.RevoluteJoint)this.mJoint;
	}

	public void enableMotor(final boolean pEnable) {
		this.getRevoluteJoint().enableMotor(pEnable);
	}

	/** Radians per second. */
	public void setMotorSpeed(final float pSpeed) {
		this.getRevoluteJoint().setMotorSpeed(pSpeed);
	}

	public void setMaxMotorTorque(final float pTorque) {
		this.getRevoluteJoint().setMaxMotorTorque(pTorque);
	}
}
