/*
 * Both body factories build a FixtureDef, put it in group FILTER_GINDEX, and then pass it to the
 * DynamicActor version. With auto-clear on, backUpdate queues the actor for removal whenever it
 * runs while the actor is off stage.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Dynamic actor whose bodies are put in the debris collision group. It can
 * clear itself once it has left the stage.
 */
public class Debris extends DynamicActor {
	/**
	 * Box2D never lets two fixtures with the same negative group index collide, so debris pieces
	 * pass through each other and through the Bull's body.
	 */
	public static final int FILTER_GINDEX = -2;
	private boolean mAutoClear;

	public Debris(PhysicsWorld pPhysicsWorld, float pX, float pY,
			TiledTextureRegion pTextureRegion) {
		super(pPhysicsWorld, pX, pY, pTextureRegion);
		mAutoClear = false;
	}

	@Override
	public void createBoxBody(float pDensity, float pElasticity, float pFriction) {
		FixtureDef fd = PhysicsFactory.createFixtureDef(pDensity, pElasticity,
				pFriction);
		fd.filter.groupIndex = FILTER_GINDEX;
		super.createBoxBody(fd);
	}

	@Override
	public void createCircleBody(float pDensity, float pElasticity,
			float pFriction) {
		FixtureDef fd = PhysicsFactory.createFixtureDef(pDensity, pElasticity,
				pFriction);
		fd.filter.groupIndex = FILTER_GINDEX;
		super.createCircleBody(fd);
	}

	public void setAutoClear(boolean pClear) {
		mAutoClear = pClear;
	}
	
	@Override
	protected void backUpdate(float pSecondsElapsed) {
		// Auto-clear is off by default, so pieces that leave the screen stay in the level unless
		// setAutoClear(true) was called.
		if (mAutoClear && !isOnStage()) {
			addToClearList();
		}
	}
}
