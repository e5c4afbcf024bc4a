/*
 * Marks an area of the level with one of four flag codes, which other code reads through getFlag.
 * It is built as an area sensor with false as the last constructor argument. Its exposure, update
 * and drawing overrides do nothing, so the flag is the only thing it supplies.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Body;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

/**
 * Internal use, not displayed in game scene.
 */
public class Post extends AreaSensor {
	
	/**
	 * Codes passed in as pFlag and returned unchanged by getFlag.
	 */
	public static final int LEVEL_FINISH = 1;
	public static final int GOGO_RIGHT = 2;
	public static final int GOGO_LEFT = 3;
	public static final int ON_OIL = 4;
	
	private final int mFlag;
	private boolean mGogoRight;
	private boolean mGogoLeft;

	public Post(PhysicsWorld pPhysicsWorld,
			Shape pSensorShape, int pFlag) {
		super(pPhysicsWorld, pSensorShape, false);	
		
		mFlag = pFlag;
	}

	@Override
	public void exposed() {
		// Do nothing
	}

	@Override
	public void enterWith(final Body pBody) {
		final Object userData = pBody.getUserData();
		// Only handcar bodies are examined on entry.
		if (userData instanceof Handcar) {
			Handcar handcar = (Handcar)userData;
		}
	}

	public int getFlag() {
		return mFlag;
	}
	
	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		// Do nothing
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Do nothing

	}

}
