// Stand-in for AndEngine's FixedStepPhysicsWorld (stubs/): steps the world in fixed time steps.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class FixedStepPhysicsWorld extends PhysicsWorld {
	/** A long frame runs at most this many steps; the time beyond them is dropped. */
	static final int MAXIMUM_STEPS_PER_UPDATE = 4;

	private final float mTimeStep;
	private float mSecondsElapsedAccumulator;

	public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep) {
		super(pGravity, pAllowSleep);
		this.mTimeStep = 1.0f / pStepsPerSecond;
	}

	/** Runs one step per whole time step that has passed (the remainder is kept), then moves the shapes. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsedAccumulator += pSecondsElapsed;
		int steps = 0;
		while(this.mSecondsElapsedAccumulator >= this.mTimeStep && steps < MAXIMUM_STEPS_PER_UPDATE) {
			this.mWorld.step(this.mTimeStep, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
			this.mSecondsElapsedAccumulator -= this.mTimeStep;
			steps++;
		}
		if(this.mSecondsElapsedAccumulator >= this.mTimeStep) {
			this.mSecondsElapsedAccumulator %= this.mTimeStep;
		}
		this.getPhysicsConnectorManager().onUpdate();
	}

	@Override
	public void reset() {
		this.mSecondsElapsedAccumulator = 0;
	}
}
