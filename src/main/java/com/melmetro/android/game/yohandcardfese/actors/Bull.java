/*
 * Makes an enemy with two dynamic bodies, the bull and a bird resting above it, each kept in step
 * with its own sprite by a PhysicsConnector. A state machine in setState drives it: landing on the
 * level map plays the rollover animation. A contact with one of its own bodies starts the ready
 * animation, and when that animation ends the bull takes off as a kinematic body. Once it has
 * climbed mFlyRange above its start, onUpdateBrother switches it to falling and shows the flapping
 * bird. Touching a Handcar calls detonte() on both. While off stage, it keeps updating only when a
 * checkpoint comes within SENSOR_DISTANCE.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.melmetro.android.game.yohandcardfese.LevelMap;
import com.melmetro.android.game.yohandcardfese.SoundEngineer;
import com.melmetro.android.game.yohandcardfese.StatusNotify;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Bull extends Actor {
	/**
	 * STATE_STOP is the state before the first contact and after clear(); setState treats it as
	 * different from every real state.
	 */
	private static final int STATE_STOP = -1;
	private static final int STATE_FLOOR = 0;
	private static final int STATE_FLY_READY = 1;
	private static final int STATE_FLY = 2;
	private static final int STATE_TOP = 3;
	private static final int STATE_FALL = 4;

	/**
	 * Distance on the x axis, in scene pixels, between the checkpoint and the spawn x within which
	 * an off-stage bull keeps updating.
	 */
	private static final int SENSOR_DISTANCE = 540;
	
	/**
	 * Seven 100 ms frames, used with a loop count of 2 for both the ready animation and the floor
	 * animation.
	 */
	private static final long[] FRAMEDURATIONS_ON_FLOOR = new long[] {
			100, 100, 100, 100, 100, 100, 100 };
	/**
	 * Three 100 ms frames, played over tiles 0 to 2 for the flight and tiles 3 to 5 for the fall.
	 */
	private static final long[] FRAMEDURATIONS_ON_AIR = new long[] { 100, 100,
			100 };

	private Vector2 mVec = new Vector2();
	/**
	 * Holds a copy of the body's position at creation, so onUpdateBrother can measure how far the
	 * bull has climbed.
	 */
	private Vector2 mBasePosition = new Vector2();

	private PhysicsWorld mPhysicsWorld;
	private AnimatedSprite mSkin;
	private AnimatedSprite mFlySkin;
	private AnimatedSprite mOnFloorSkin;
	private AnimatedSprite mBirdSkin;
	private Body mBody;
	private Body mBirdBody;
	private PhysicsConnector mBodyPhyConn;
	private PhysicsConnector mBirdPhyConn;

	/**
	 * Upward speed is half the range: 5.625 * 0.5 = 2.8125 per second, so a climb of the full
	 * range takes about two seconds.
	 */
	private float mFlyVelocity;
	private float mFlyRange;
	private int mState;
	private final float mCheckPointX;
	private boolean mEnableBackUpdate;
	
	private TiledTextureRegion mSkinRegion;
	private TiledTextureRegion mOnFloorRegion;
	private TiledTextureRegion mFlyRegion;
	private TiledTextureRegion mBirdRegion;

	public Bull(PhysicsWorld pPhysicsWorld, float pX, float pY,
			TiledTextureRegion pSkinRegion, TiledTextureRegion pOnFloorRegion,
			TiledTextureRegion pFlyRegion, TiledTextureRegion pBirdRegion) {
		mPhysicsWorld = pPhysicsWorld;

		// skins
		mSkin = new AnimatedSprite(pX, pY, pSkinRegion);
		mCheckPointX = pX;
		mFlySkin = new AnimatedSprite(pX, pY, pFlyRegion);
		mFlySkin.setVisible(false);
		mOnFloorSkin = new AnimatedSprite(pX, pY, pOnFloorRegion);
		mOnFloorSkin.setVisible(false);
		// Centres the bird over the skin and sets it directly on top: a 64-wide skin with a
		// 32-wide bird puts the bird at pX + 16 and at pY minus the bird's tile height.
		mBirdSkin = new AnimatedSprite((pSkinRegion.getTileWidth() - pBirdRegion
				.getTileWidth()) / 2 + pX, pY - pBirdRegion.getTileHeight(),
				pBirdRegion);
		mBirdSkin.setVisible(false);
		// createBody sizes both boxes from the sprites, so every skin must exist before it runs.
		createBody();

		mFlyRange = 5.625f;
		mFlyVelocity = mFlyRange * 0.5f;
		mState = STATE_STOP;
		mEnableBackUpdate = false;
		
		mSkinRegion = pSkinRegion;
		mOnFloorRegion = pOnFloorRegion;
		mFlyRegion = pFlyRegion;
		mBirdRegion = pBirdRegion;
	}

	private void createBody() {
		FixtureDef fd = null;

		// Bull body
		fd = PhysicsFactory.createFixtureDef(25.0f, 0.0f, 1.0f);
		// A negative group index puts the bull body in the same collision group as Debris bodies,
		// and Box2D never lets fixtures that share a negative group collide.
		fd.filter.groupIndex = Debris.FILTER_GINDEX;
		mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, mSkin,
				BodyDef.BodyType.DynamicBody, fd);
		mBody.setUserData(this);
		mBody.setFixedRotation(true);
		mBodyPhyConn = new PhysicsConnector(mSkin, mBody, true, true, false,
				false);
		mPhysicsWorld.registerPhysicsConnector(mBodyPhyConn);

		mVec = mBody.getPosition();
		// set copies the coordinates, so mBasePosition keeps the start point even after mVec is
		// reassigned.
		mBasePosition.set(mVec);

		// Bull bird
		fd.density = 5.0f;
		fd.filter.groupIndex = 0;
		mBirdBody = PhysicsFactory.createBoxBody(mPhysicsWorld, mBirdSkin,
				BodyDef.BodyType.DynamicBody, fd);
		mBirdBody.setLinearDamping(3.0f);
		mBirdBody.setUserData(this);
		mBirdBody.setFixedRotation(true);
		mBirdPhyConn = new PhysicsConnector(mBirdSkin, mBirdBody, true, true,
				false, false);
		mPhysicsWorld.registerPhysicsConnector(mBirdPhyConn);
	}

	@Override
	public void beginCollidesWith(Fixture pSelf, Fixture pFixture) {
		Body other = pFixture.getBody();
		Object otherObj = pFixture.getBody().getUserData();
		// The order matters: a Handcar contact detonates both, a map contact lands the bull, and
		// only otherwise does a contact with its own body start the ready state.
		if (otherObj instanceof Handcar) {
			detonte();
			((Handcar) otherObj).detonte();
		} else 	if (otherObj instanceof LevelMap) {
			setState(STATE_FLOOR);
		} else if (other == mBody ||
				   other == mBirdBody) {
			setState(STATE_FLY_READY);
		}
		
	}

	@Override
	public void endCollidesWith(Fixture pSelf, Fixture pOther) {
	}

	private void setState(int pState) {
		// A request for the current state does nothing, so repeated contacts never restart an
		// animation or a sound.
		if (pState != mState) {
			switch (pState) {
			case STATE_FLOOR:
				mOnFloorSkin.setVisible(true);
				mOnFloorSkin.animate(FRAMEDURATIONS_ON_FLOOR, 0,
						FRAMEDURATIONS_ON_FLOOR.length - 1, 2,
						mAnimListener);

				mFlySkin.setVisible(false);
				mSkin.setVisible(false);
				
				if (isOnStage())
					statusNotify(StatusNotify.PLAY_SOUND, SoundEngineer.SOUND_ROLLOVER, null);
				break;

			case STATE_FLY_READY:
				mSkin.setVisible(true);
				mSkin.animate(FRAMEDURATIONS_ON_FLOOR, 0,
						FRAMEDURATIONS_ON_FLOOR.length - 1, 2,
						mAnimListener);
				
				mFlySkin.setVisible(false);
				mOnFloorSkin.setVisible(false);
				mOnFloorSkin.stopAnimation();
				mBirdSkin.setVisible(false);
				mBirdSkin.stopAnimation();
				break;

			case STATE_FLY:
				// A kinematic body ignores gravity and keeps the velocity it is given, so the bull
				// climbs straight up; a negative y is upward in scene coordinates.
				mBody.setType(BodyDef.BodyType.KinematicBody);
				mVec.x = 0;
				mVec.y = -mFlyVelocity;
				mBody.setLinearVelocity(mVec);
				mFlySkin.setVisible(true);
				mFlySkin.animate(FRAMEDURATIONS_ON_AIR, 0,
						FRAMEDURATIONS_ON_AIR.length - 1, 1,
						mAnimListener);
				mSkin.setVisible(false);
				break;

			case STATE_FALL:
				// mVec holds the velocity last read in onUpdateBrother. Negating it turns the
				// climb of -2.8125 into a downward 2.8125, and then the body becomes dynamic again
				// so gravity takes over.
				mVec.y *= -1;
				mVec.x = 0.0f;
				mBody.setLinearVelocity(mVec);
				mBody.setType(BodyDef.BodyType.DynamicBody);
												
				mFlySkin.setVisible(true);
				// Playing tiles 3 to length + 2 gives tiles 3 to 5, the three fall frames after
				// the three take-off frames.
				mFlySkin.animate(FRAMEDURATIONS_ON_AIR, 3,
						FRAMEDURATIONS_ON_AIR.length + 2, 1,
						mAnimListener);
				mSkin.setVisible(false);
				
				mBirdSkin.setVisible(true);
				// The bird flaps in an endless loop at 50 ms a frame.
				mBirdSkin.animate(50, true);
				break;
			}
			mState = pState;
		}
	}

	@Override
	public void blowUp() {
		detonteBomb();
		addToClearList();
	}

	private void detonteBomb() {
		float deltX = mSkin.getX() + mSkin.getWidthScaled();
		float deltY = mSkin.getY();
		Bomb bomb = createBombById(LevelDirector.ACTOR_BULL, deltX, deltY);
		// The bomb is null when no director is set.
		if (bomb != null) {
			bomb.detonte();
		}
	}

	private AnimatedSprite.IAnimationListener mAnimListener = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
			// Only the end of the ready animation changes state; the end of an animation in any
			// other state is ignored.
			switch (mState) {
			case STATE_FLOOR:
				break;
			case STATE_FLY_READY:
				// take off once the ready animation has finished
				setState(STATE_FLY);
				break;
			case STATE_FLY:
				break;
			case STATE_TOP:
				break;
			case STATE_FALL:
				break;
			}
		}
	};

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		if (mState == STATE_FLY ) {
			mVec = mBody.getTransform().getPosition();
			// Only the vertical distance from the start position counts.
			float d = Math.abs(mBasePosition.y - mVec.y);
			
			mVec = mBody.getLinearVelocity();
			
			if (d >= mFlyRange) {
				setState(STATE_FALL);
			}
		}
		
		// The sprites are not child entities, so each visible one is updated here. The floor and
		// fly skins are moved onto mSkin, which the physics connector keeps at the body's
		// position.
		if (mSkin.isVisible())
			mSkin.onUpdate(pSecondsElapsed);
		if (mOnFloorSkin.isVisible()) {
			mOnFloorSkin.setPosition(mSkin);
			mOnFloorSkin.onUpdate(pSecondsElapsed);
		}
		if (mFlySkin.isVisible()) {
			mFlySkin.setPosition(mSkin);
			mFlySkin.onUpdate(pSecondsElapsed);
		}
		if (mBirdSkin.isVisible())
			mBirdSkin.onUpdate(pSecondsElapsed);
	}

	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Drawn in this order, so the bird is painted over the bull sprites.
		mSkin.onDraw(pGL, pCamera);
		mFlySkin.onDraw(pGL, pCamera);
		mOnFloorSkin.onDraw(pGL, pCamera);
		mBirdSkin.onDraw(pGL, pCamera);
	}

	@Override
	public void clear() {
		super.clear();
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		bom.unloadBufferObjects(mSkin.getVertexBuffer(), mFlySkin.getVertexBuffer(), mBirdSkin.getVertexBuffer(), mOnFloorSkin.getVertexBuffer());
		bom.unloadBufferObjects(mSkinRegion.getTextureBuffer(), mOnFloorRegion.getTextureBuffer(), mFlyRegion.getTextureBuffer(), mBirdRegion.getTextureBuffer());

		// The connectors are removed before the bodies are destroyed, so the world stops copying
		// positions from bodies that no longer exist.
		mPhysicsWorld.getPhysicsConnectorManager().remove(mBodyPhyConn);
		mPhysicsWorld.getPhysicsConnectorManager().remove(mBirdPhyConn);

		mPhysicsWorld.destroyBody(mBody);
		mPhysicsWorld.destroyBody(mBirdBody);

		mBodyPhyConn = null;
		mBody = null;
		mBirdBody = null;
		
		mSkin = null;
		mFlySkin = null;
		mOnFloorSkin = null;
		
		mState = STATE_STOP;
	}

	@Override
	public void checkPoint(float pX, float pY) {
		// The flag is worked out again on each call. It is set only if the bull has not landed, is
		// not on a layer, and the checkpoint is within 540 of the spawn x: a spawn at 1400
		// qualifies with a checkpoint at 1000 but not at 1950.
		mEnableBackUpdate = false;
		if (mState != STATE_FLOOR && !isOnStage() && Math.abs(pX-mCheckPointX)<=SENSOR_DISTANCE) {
			mEnableBackUpdate = true;
		}
	}
	
	@Override
	protected void backUpdate(float pSecondsElapsed) {
		// Lets an off-screen bull near the checkpoint go on climbing and falling, since
		// onUpdateBrother works the state machine.
		if (mEnableBackUpdate && !isOnStage()) {
			onUpdateBrother(pSecondsElapsed);
		}
	}
}
