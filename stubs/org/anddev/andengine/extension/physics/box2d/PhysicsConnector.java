// Stand-in for AndEngine's PhysicsConnector (stubs/): copies a body's position and angle onto a shape.
package org.anddev.andengine.extension.physics.box2d;

import org.anddev.andengine.entity.shape.Shape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class PhysicsConnector {
	private final Shape mShape;
	private final Body mBody;
	private final boolean mUpdatePosition;
	private final boolean mUpdateRotation;

	/** The last two flags (velocities) are not used. */
	public PhysicsConnector(final Shape pShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation, final boolean pUpdateLinearVelocity, final boolean pUpdateAngularVelocity) {
		this.mShape = pShape;
		this.mBody = pBody;
		this.mUpdatePosition = pUpdatePosition;
		this.mUpdateRotation = pUpdateRotation;
	}

	/** Centres the shape on the body (pixels) and turns it to the body's angle (degrees). */
	void onUpdate() {
		if(this.mUpdatePosition) {
			final Vector2 position = this.mBody.getPosition();
			this.mShape.setPosition(position.x * PhysicsWorld.PIXEL_TO_METER_RATIO - this.mShape.getWidth() * 0.5f,
					position.y * PhysicsWorld.PIXEL_TO_METER_RATIO - this.mShape.getHeight() * 0.5f);
		}
		if(this.mUpdateRotation) {
			this.mShape.setRotation((float)Math.toDegrees(this.mBody.getAngle()));
		}
	}
}
