/*
 * Drives a hanging enemy made of a kinematic box body at its start point and a static sensor box
 * below it that reaches down by the shot range. When a handcar chassis enters the sensor, the body
 * turns dynamic and drops. When the body hits the level map, it flies back up kinematically until
 * it reaches its start height, where it stops. Collision callbacks only record the wanted state,
 * and the next update applies it. A chassis touching the body itself detonates both.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.melmetro.android.game.yohandcardfese.Constants;
import com.melmetro.android.game.yohandcardfese.LevelMap;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Locust extends Actor {
	
	private static final int STATE_STOP = -1;
	
	private static final int STATE_FALL = 0;
	private static final int STATE_FLYUP = 1;
	private static final int STATE_ONTOP = 2;
	private static final int STATE_BLOWUP = 3;
	
	private PhysicsWorld mPhysicsWorld;
	private AnimatedSprite mSkin;
	private TiledTextureRegion mSkinRegion;
	
	private Body mBody;
	private PhysicsConnector mPhysicsConnector;
	
	private Body mSensor;
	
	private int mState;
	/**
	 * Pending state recorded by collision callbacks; STATE_STOP means nothing is pending.
	 */
	private int mPreSetState;
	
	private final float mShotRange;
	private final float mShotVelocity;
	private Vector2 mVec;
	private Vector2 mBasePosition;
	
	public Locust(PhysicsWorld pPhysicsWorld, float pX, float pY,
			TiledTextureRegion pSkinRegion, float pRange) {
		// The pixel range is converted to meters, and the speed reuses that number per second. For
		// example, a range of 320 px at a ratio of 32 gives 10 m and 10 m/s.
		mShotRange = pRange / Constants.PIXEL_TO_METER_RATIO; // meter unit
		mShotVelocity = mShotRange;
		
		mVec = new Vector2();
		mBasePosition = new Vector2();
		
		mPhysicsWorld = pPhysicsWorld;
		
		// Centers the tile horizontally in a grid cell; for example, a cell of 64 and a tile of 40
		// give an offset of round(12) = 12.
		float skinX = pX + Math.round((Constants.GRID_SCALE - (float)pSkinRegion.getTileWidth()) / 2); 		
		mSkin = new AnimatedSprite(skinX, pY, pSkinRegion);
		createBody();
				
		mState = STATE_STOP;
		mPreSetState = STATE_STOP;
		// Loops the animation forever, independent of the state machine.
		mSkin.animate(100, true);
		
		mSkinRegion = pSkinRegion;
	}
	
	private void createBody() {
		// Density 10, elasticity 0, friction 0.
		FixtureDef fd = PhysicsFactory.createFixtureDef(10.0f, 0.0f, 0.0f);
		fd.filter.groupIndex = Debris.FILTER_GINDEX;
		Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, mSkin,
				BodyDef.BodyType.KinematicBody, fd);
		body.setUserData(this);
		
		mPhysicsConnector = new PhysicsConnector(mSkin, body,
				true, true, false, false);
		mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
		
		mBody = body;
		mVec = mBody.getPosition();
		// The start height that the fly-up check compares against.
		mBasePosition.set(mVec);
		
		// create sensor body
		fd.isSensor = true;
		// Reuses fd with isSensor set, so the sensor reports contacts without pushing anything. It
		// spans the sprite's width from the sprite's bottom edge, and its height converts the
		// range back to pixels, giving the original pRange.
		Rectangle rect = new Rectangle(
				mSkin.getX(),
				mSkin.getY() + mSkin.getHeightScaled(),
				mSkin.getWidthScaled(),
				mShotRange * Constants.PIXEL_TO_METER_RATIO);
		mSensor = PhysicsFactory.createBoxBody(mPhysicsWorld, rect, 
				BodyDef.BodyType.StaticBody, fd);
		// Both bodies carry the same user data, so beginCollidesWith tells them apart by comparing
		// bodies.
		mSensor.setUserData(this);
	}

	@Override
	public void clear() {
		super.clear();
		
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		bom.unloadBufferObjects(
				mSkin.getVertexBuffer(),				
				mSkinRegion.getTextureBuffer());
		
		// The connector is removed before the body it reads from is destroyed; the sensor body is
		// destroyed as well.
		mPhysicsWorld.getPhysicsConnectorManager().remove(mPhysicsConnector);
		mPhysicsWorld.destroyBody(mBody);
		mPhysicsWorld.destroyBody(mSensor);
		
		mPhysicsConnector = null;
		mBody = null;
		mSensor = null;
		
		mSkin = null;
		mSkinRegion = null;
	}

	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		mSkin.onDraw(pGL, pCamera);
	}

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		if (mPreSetState != STATE_STOP) {
			// Box2D locks the world during contact callbacks, so the body type change is applied
			// here, in the update.
			setState(mPreSetState);
			mPreSetState = STATE_STOP;
		}
		if (mState == STATE_FLYUP) {
			mVec = mBody.getTransform().getPosition();
			// Positive y points down (falling uses +velocity), so the difference reaches ≥ 0 once
			// the body is back at or above its start. For example, a base of 5 and a current 5.1
			// keep it rising; 4.98 stops it.
			if (mBasePosition.y - mVec.y >= 0) {
				setState(STATE_ONTOP);
			}
		}
		mSkin.onUpdate(pSecondsElapsed);
	}
	
	// state change is deferred to the next update, outside the collision callback
	private void preSetState(int state) {
		mPreSetState = state;
	}
	
	private void setState(int pState) {
		if (pState == mState) {
			return;
		}
		switch (pState) {
		case STATE_FALL:
			// The velocity is set before the type change to dynamic, and gravity then adds to the
			// downward speed.
			mVec.y = mShotVelocity;
			mVec.x = 0;
			mBody.setLinearVelocity(mVec);			
			
			mBody.setType(BodyDef.BodyType.DynamicBody);
			break;
		case STATE_FLYUP:
			// As a kinematic body it ignores gravity and rises at a constant shot velocity.
			mBody.setType(BodyDef.BodyType.KinematicBody);
			mVec.y = -mShotVelocity;
			mVec.x = 0;
			mBody.setLinearVelocity(mVec);
			
			break;
		case STATE_ONTOP:
			mBody.setType(BodyDef.BodyType.KinematicBody);
			mVec.set(0, 0);
			mBody.setLinearVelocity(mVec);
			break;
		case STATE_BLOWUP:
			break;
		}
		mState = pState;
	}

	@Override
	public void beginCollidesWith(Fixture pSelf, Fixture pFixture) {
		Body myBody = pSelf.getBody();
		Body otherBody = pFixture.getBody();
		Object userData = pFixture.getBody().getUserData();
		if (userData instanceof Handcar) {
			Handcar car = (Handcar)userData;
			// Only the handcar's chassis body counts; other handcar parts are ignored.
			if (car.isChassisBody(otherBody)) {
				if (myBody == mSensor) {
					preSetState(STATE_FALL);
				} else if (myBody == mBody) {
					detonte();
					car.detonte();
				}
			}			
		} else if (userData instanceof LevelMap) {
			// Contacts between the sensor and the level map are ignored; only the body landing
			// triggers the fly-up.
			if (myBody == mBody) {
				preSetState(STATE_FLYUP);
			}
		}
	}	

	@Override
	public void blowUp() {
		detonteBomb();
		addToClearList();
	}
	
	private void detonteBomb() {
		float x = mSkin.getX() + mSkin.getWidthScaled();
		float y = mSkin.getY();
		
		Bomb bomb = createBombById(LevelDirector.ACTOR_LOCUST, x, y);
		if (bomb != null) {
			bomb.detonte();
		}
	}

	@Override
	public void endCollidesWith(Fixture pSelf, Fixture pFixture) {		
	}

	@Override
	public void backUpdate(float pSecondsElapsed) {
		// Runs off stage only while a fall or a rise is under way. An idle or resting locust is
		// skipped, so a fall recorded while idle waits until the base class updates it.
		if (mState != STATE_STOP && mState != STATE_ONTOP && !isOnStage()) {
			onUpdateBrother(pSecondsElapsed);
		}
	}

}
