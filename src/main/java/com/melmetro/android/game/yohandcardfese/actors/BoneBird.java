/*
 * Kinematic actor that stays still until the player nears its start or it enters the stage, then
 * flies left at a fixed speed. While it moves, onUpdateBrother spawns a bone egg for each 3 metres
 * travelled since the last drop. After more than 15 drops, it puts itself on the clear list once
 * off stage. Touching a Handcar arms both, and blowUp sends a bone-egg bomb from the sprite's
 * right edge.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.melmetro.android.game.yohandcardfese.Constants;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Kinematic bird that flies left once near the player, dropping bone eggs every 3 meters.
 */
public class BoneBird extends Actor {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final float EGG_DISTANCE = 3.0f;
	/**
	 * Clearing starts once the count goes past this value, that is, from the 16th step.
	 */
	private static final int EGG_MAXCOUNT = 15;
	private static final int SENSOR_DISTANCE = 540;	// 480 + 60 OutCamera pixels
	private static final int STATE_STOP = -1;
	private static final int STATE_FLYING = 0;

	/**
	 * Starting x in pixels, compared with the player's x in checkPoint.
	 */
	private final float mCheckPointX;

	// ===========================================================
	// Fields
	// ===========================================================

	private PhysicsWorld mPhysicsWorld;
	private AnimatedSprite mSkin;
	private TiledTextureRegion mSkinRegion;
	private Body mBody;
	private PhysicsConnector mPhysicsConnector;
	/**
	 * Body position in metres at the last egg drop, or at creation.
	 */
	private Vector2 mBasePosition;
	private Vector2 mVec;
	private int mEggCount;
	private int mState;

	// ===========================================================
	// Constructors
	// ===========================================================

	public BoneBird(PhysicsWorld pPhysicsWorld, float pX, float pY, TiledTextureRegion pSkinRegion) {
		mVec = new Vector2();
		
		mBasePosition = new Vector2();
		
		mPhysicsWorld = pPhysicsWorld;
		mSkin = new AnimatedSprite(pX, pY, pSkinRegion);
		mCheckPointX = pX;
		
		createBody();
		
		mEggCount = 0;

		// Loops the sprite animation at 100 ms per frame.
		mSkin.animate(100, true);

		mState = STATE_STOP;
		
		mEggCount = 0;
		
		/* save for clear()*/
		mSkinRegion = pSkinRegion;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	private void createBody() {
		// Density 5; it shares Debris's group index, so Box2D's group rule decides whether the two
		// collide.
		FixtureDef fd = PhysicsFactory.createFixtureDef(5, 0, 0);
		fd.filter.groupIndex = Debris.FILTER_GINDEX;
		mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, mSkin, BodyDef.BodyType.KinematicBody, fd);
		mBody.setUserData(this);
		// The registered connector makes the sprite follow the body on each physics step.
		mPhysicsConnector = new PhysicsConnector(mSkin, mBody, true, true, false, false);
		mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);

		// The start position becomes the reference point for the first egg distance.
		mVec = mBody.getPosition();
		mBasePosition.set(mVec);
	}

	@Override
	public void beginCollidesWith(Fixture pSelf, Fixture pOther) {
		final Body other = pOther.getBody();
		final Object otherObj = other.getUserData();
		
		// Only a Handcar contact counts; both sides are armed and blow up on their next managed
		// update.
		if (otherObj instanceof Handcar) {
			detonte();
			((Handcar)otherObj).detonte();
		}
	}
	
	@Override
	public void blowUp() {
		detonteBomb();
	}

	private void detonteBomb() {
		// The bomb starts at the sprite's top-right corner, in pixels.
		float x = mSkin.getX() + mSkin.getWidthScaled();
		float y = mSkin.getY();
		Bomb bomb = createBombById(LevelDirector.ACTOR_BONEEGG, x, y);
		if (bomb != null) {
			bomb.detonte();
		}
	}

	@Override
	public void endCollidesWith(Fixture pSelf, Fixture pOther) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void clear() {
		super.clear();
		
		// The sprite's buffers are unloaded first, then the connector and body are removed from
		// the world, and all references are dropped.
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		bom.unloadBufferObject(mSkin.getVertexBuffer());
		bom.unloadBufferObject(mSkinRegion.getTextureBuffer());

		mPhysicsWorld.getPhysicsConnectorManager().remove(mPhysicsConnector);
		mPhysicsWorld.destroyBody(mBody);
		mPhysicsConnector = null;
		mBody = null;
		mSkin = null;
		mSkinRegion = null;
	}

	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		mSkin.onDraw(pGL, pCamera);
	}

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		/*
		 * 1 meter is 32 pixels
		 */

		if (mEggCount >= 0) {
			// Position in metres, from the body's transform.
			mVec = mBody.getTransform().getPosition();
			// Example: base x 10 and body x 7.0 give a distance of 3, which is at least 3, so an
			// egg drops and the base becomes 7.
			if (Math.abs(mVec.x - mBasePosition.x) >= EGG_DISTANCE) {
				if (isOnStage()) {
					mBasePosition.set(mVec);
					mVec.mul(Constants.PIXEL_TO_METER_RATIO);	// The generated position of Brother object is in pixel length.
					createBrotherById(LevelDirector.ACTOR_BONEEGG, mVec.x, mVec.y);
				}
				// The count grows even off stage, so drops skipped off screen still count toward the
				// 15 below.
				++mEggCount;
			}

			// Past 15 drops the bird is marked for clearing once it is off stage.
			if (mEggCount > EGG_MAXCOUNT) {
				if (!isOnStage()) {
					addToClearList();	// Mark out of bounds.
				}
			}
		}

		mSkin.onUpdate(pSecondsElapsed);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void setState(int pState) {		
		if (pState != mState) {
			switch (pState) {
				case STATE_STOP:{
					// Setting zero velocity holds the kinematic body still.
					mVec.x = 0;
					mVec.y = 0;
					mBody.setLinearVelocity(mVec);
				}
				break;
				case STATE_FLYING:{
					// Kinematic bodies ignore forces, so this velocity alone moves the bird, 2
					// metres per second toward negative x.
					mVec.x = -2;
					mVec.y = 0;
					mBody.setLinearVelocity(mVec);
				}
				break;
			}
			
			mState = pState;
		}
	}
	
	@Override
	public void onEnterStage(ILayer pLayer) {
		// Entering the stage starts the flight even if checkPoint never did.
		if (mState != STATE_FLYING) {
			setState(STATE_FLYING);
		}
	}

	@Override
	public void onLeaveStage(ILayer pLayer) {
	}

	@Override
	public void checkPoint(float pPlayerPositionX, float pPlayerPositionY) {
		// Acts only while the bird is stopped and off stage. Example: start x 2000 and player x
		// 1460 differ by 540, which is within range, so it starts flying.
		if (mState != STATE_FLYING && ! isOnStage()) {
			if (Math.abs(pPlayerPositionX - mCheckPointX) <= SENSOR_DISTANCE) {
				setState(STATE_FLYING);
			}
		}
	}

	@Override
	protected void backUpdate(float pSecondsElapsed) {
		// Keeps egg counting and the clear check running off stage once the bird has started
		// flying.
		if (! isOnStage() && mState != STATE_STOP) {
			onUpdateBrother(pSecondsElapsed);
		}
	}

}
