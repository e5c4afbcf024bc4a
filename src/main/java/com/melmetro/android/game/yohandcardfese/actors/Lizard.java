/*
 * Drives a patrolling enemy made of a Box2D circle body and two animated sprites, one for standing
 * and one for walking, whose visibility is swapped as it moves. A state machine runs stand left,
 * walk right, stand right, walk left, and round again. Each state plays one pass of an animation,
 * and the shared listener moves to the next state when that pass ends. While the lizard walks,
 * each update tops its horizontal velocity back up to the walk speed. The cycle starts when the
 * lizard enters the stage or when a check point comes within the sensor distance of its start x,
 * and touching a handcar detonates both.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Lizard extends Actor {
	
	/**
	 * Idle state. It holds before the cycle starts and after clear(); setState never switches into
	 * it, and the listener has no case for it.
	 */
	private static final int STATE_STOP = -1;
	
	// stand face to camera	
	private static final int STATE_STAND_LEFT = 0;
	// run from left to right
	private static final int STATE_WALK_RIGHT = 1;
	
	// stand face back to camera
	private static final int STATE_STAND_RIGHT = 2;
	// run from right to left
	private static final int STATE_WALK_LEFT = 3;
	
	/**
	 * Compared against the horizontal distance between a check point and the start x, in the same
	 * units as the x passed to the constructor.
	 */
	private static final int SENSOR_DISTANCE = 540;	
	
	/**
	 * The sprite's start x, kept only for the check point distance test.
	 */
	private final float mCheckPointX;
		
	private PhysicsWorld mPhysicsWorld;
	private AnimatedSprite mSkin;
	private TiledTextureRegion mSkinRegion;
	private TiledTextureRegion mWalkRegion;
	
	private AnimatedSprite mWalkSkin;
	
	private Body mBody;
	private float mBodyMass;	
	private PhysicsConnector mBodyPhyConn;
	
	private float mWalkRange; // meter unit
	private float mWalkVelocity;
		
	private int mState;
	
	// Cycles stand left -> walk right -> stand right -> walk left -> stand left
	private AnimatedSprite.IAnimationListener mAnimListener = new AnimatedSprite.IAnimationListener() {

		@Override
		public void onAnimationEnd(AnimatedSprite pAnimated) {
			// Each animate call in setState plays a single pass with this listener attached, so
			// the end of a pass advances the cycle by one step.
			switch (mState) {
			case STATE_WALK_LEFT:
				setState(STATE_STAND_LEFT);
				break;
			case STATE_STAND_LEFT:
				setState(STATE_WALK_RIGHT);
				break;
			case STATE_WALK_RIGHT:
				setState(STATE_STAND_RIGHT);
				break;
			case STATE_STAND_RIGHT:
				setState(STATE_WALK_LEFT);
				break;
			}
		}
	};
	
	/**
	 * Scratch vector for velocities and impulses; createBody and onUpdateBrother rebind it to
	 * vectors returned by the body.
	 */
	private Vector2 mVec = new Vector2();
	private Vector2 mBasePosition = new Vector2();
	
	public Lizard(PhysicsWorld pPhysicsWorld, float pX, float pY, TiledTextureRegion pSkinRegion,
			TiledTextureRegion pWalkRegion) {
		mPhysicsWorld = pPhysicsWorld;
		
		mSkin = new AnimatedSprite(pX, pY, pSkinRegion);		
		mCheckPointX = pX;
				
		mWalkSkin = new AnimatedSprite(pX, pY, pWalkRegion);
		mWalkSkin.setVisible(false);
		// Must run after mSkin and mPhysicsWorld are set, because the body is sized and placed
		// from the sprite.
		createBody();
				
		mWalkRange = 5.625f; 
		// 5.625 × 0.3 gives a walk speed of 1.6875 meters per second.
		mWalkVelocity = mWalkRange * 0.3f;
		mState = STATE_STOP;
		
		mSkinRegion = pSkinRegion;
		mWalkRegion = pWalkRegion;
	}
	
	private void createBody() {
		// Density 25, elasticity 0, friction 1; the high density gives a large mass, which the
		// walk impulses scale by.
		FixtureDef fd = PhysicsFactory.createFixtureDef(25.0f, 0.0f, 1.0f);
		// Shares the collision group index used by Debris, so Box2D's group rule for that index
		// decides whether these bodies touch each other.
		fd.filter.groupIndex = Debris.FILTER_GINDEX;
		// The circle is built from the sprite at 80% scale, so the body is smaller than the drawn
		// sprite; the scale is restored straight after.
		mSkin.setScale(0.8f);
		mBody = PhysicsFactory.createCircleBody(mPhysicsWorld, mSkin, 
				BodyDef.BodyType.DynamicBody, fd);
		mSkin.setScale(1.0f);
				
		// Collision handlers look at this user data to recognize the lizard.
		mBody.setUserData(this);
		// Keeps the circle from rolling, so the connected sprite stays upright.
		mBody.setFixedRotation(true);
		
		mBodyPhyConn = new PhysicsConnector(mSkin, mBody,
				true, true, false, false);
		mPhysicsWorld.registerPhysicsConnector(mBodyPhyConn);
		
		mVec = mBody.getPosition();
		mBasePosition.set(mVec);
		// Cached so that impulses can be computed as mass × velocity change.
		mBodyMass = mBody.getMass();
	}
	
	private void setState(int pState) {
		// Re-entering the current state would restart its animation and impulse, so a repeat is
		// ignored.
		if (pState == mState) {
			return;
		}
		switch (pState) {
		case STATE_STAND_LEFT:
			mVec.set(0, 0);
			mBody.setLinearVelocity(mVec);
			
			mWalkSkin.stopAnimation();
			// The flip is stored on the texture region rather than the sprite, so every stand and
			// walk state sets it again.
			mSkin.getTextureRegion().setFlippedHorizontal(false);
			mSkin.setVisible(true);
			// Frames last 100 ms, and one loop is played before the listener fires.
			mSkin.animate(100, 1, mAnimListener);
			mWalkSkin.setVisible(false);			
			break;
		case STATE_WALK_RIGHT:
			mSkin.stopAnimation();
			mWalkSkin.getTextureRegion().setFlippedHorizontal(true);
			mWalkSkin.setVisible(true);
			mWalkSkin.animate(100, 1, mAnimListener);		
			mSkin.setVisible(false);
			// Stand right made the body kinematic; it must be dynamic again to respond to impulses
			// and gravity.
			mBody.setType(BodyDef.BodyType.DynamicBody);
			// The velocity is zero at this point, so an impulse of mass × 1.6875 yields exactly
			// the walk speed to the right.
			mVec.set(mWalkVelocity * mBodyMass, 0);
			mBody.applyLinearImpulse(mVec, mBody.getWorldCenter());
			break;
		case STATE_STAND_RIGHT:
			mVec.set(0, 0);
			mBody.setLinearVelocity(mVec);
			// A kinematic body ignores gravity and contact forces, so the lizard holds still at
			// the right end; standing left stays dynamic.
			mBody.setType(BodyDef.BodyType.KinematicBody);
			
			mWalkSkin.stopAnimation();
			mSkin.setVisible(true);
			mSkin.getTextureRegion().setFlippedHorizontal(true);
			mSkin.animate(100, 1, mAnimListener);
			mWalkSkin.setVisible(false);
			break;
		case STATE_WALK_LEFT:
			mSkin.stopAnimation();
			mWalkSkin.getTextureRegion().setFlippedHorizontal(false);
			mWalkSkin.setRotation(0);
			mWalkSkin.setVisible(true);
			mWalkSkin.animate(100, 1, mAnimListener);		
			mSkin.setVisible(false);
			mBody.setType(BodyDef.BodyType.DynamicBody);
			// Mirror of walk right: a negative impulse gives −1.6875 m/s.
			mVec.set(-mWalkVelocity * mBodyMass, 0);
			mBody.applyLinearImpulse(mVec, mBody.getWorldCenter());
			break;
		}
		mState = pState;
	}	

	@Override
	public void beginCollidesWith(Fixture pSelf, Fixture pFixture) {
		// Only contacts with a handcar body act; all other contacts are ignored.
		Object userData = pFixture.getBody().getUserData();
		if (userData instanceof Handcar) {
			detonte();
			((Handcar)userData).detonte();
		}
	}

	@Override
	public void blowUp() {
		detonteBomb();
		addToClearList();
	}
	
	private void detonteBomb() {
		// The bomb spawns at the sprite's right edge, at the sprite's top.
		float x = mSkin.getX() + mSkin.getWidthScaled();
		float y = mSkin.getY();
		
		Bomb bomb = createBombById(LevelDirector.ACTOR_LIZARD, x, y);
		if (bomb != null) {
			bomb.detonte();
		}
	}

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		// keep a constant walking speed while walking
		if (mState == STATE_WALK_LEFT) {
			mVec = mBody.getLinearVelocity();
			// Impulse = mass * (target - current), so only the missing horizontal velocity is
			// added; friction and slopes cannot slow the walk down over time, and falls are left to
			// gravity.
			mVec.set((- mWalkVelocity - mVec.x) * mBodyMass, 0);
			mBody.applyLinearImpulse(mVec, mBody.getWorldCenter());
		} else if (mState == STATE_WALK_RIGHT) {
			mVec = mBody.getLinearVelocity();
			// Example: at 1.2 m/s the impulse is (1.6875 − 1.2) × mass = 0.4875 × mass, which
			// brings the speed back to 1.6875.
			mVec.set((mWalkVelocity - mVec.x) * mBodyMass, 0);
			mBody.applyLinearImpulse(mVec, mBody.getWorldCenter());
		}
		
		// The standing sprite updates first so the walking sprite copies its fresh position.
		mSkin.onUpdate(pSecondsElapsed);

		if (mWalkSkin.isVisible()) {
			// Only the visible walking sprite is moved onto the standing sprite's position.
			mWalkSkin.setPosition(mSkin);
		}
		mWalkSkin.onUpdate(pSecondsElapsed);		
	}

	@Override
	public void endCollidesWith(Fixture pSelf, Fixture pFixture) {
		// Do nothing
	}

	@Override
	public void clear() {
		// Releases the vertex and texture buffers, then unregisters the connector before
		// destroying the body, so the connector stops reading from that body.
		super.clear();
		
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();

		bom.unloadBufferObject(mSkin.getVertexBuffer());
		bom.unloadBufferObject(mWalkSkin.getVertexBuffer());
		bom.unloadBufferObjects(mSkinRegion.getTextureBuffer(),
				mWalkRegion.getTextureBuffer());

		mPhysicsWorld.unregisterPhysicsConnector(mBodyPhyConn);
		mPhysicsWorld.destroyBody(mBody);
		
		mBodyPhyConn = null;
		mBody = null;
		
		mSkin = null;
		mWalkRegion = null;
		mSkinRegion = null;
		// With STOP set, the listener switch and the walk branches in the update do nothing.
		mState = STATE_STOP;
	}

	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Both sprites are drawn every frame, and each sprite's visibility decides which one
		// appears.
		mSkin.onDraw(pGL, pCamera);
		mWalkSkin.onDraw(pGL, pCamera);
	}

	@Override
	public void onEnterStage(ILayer pLayer) {
		// Run in any postion
		if (mState == STATE_STOP) {
			setState(STATE_STAND_LEFT);
		}
	}

	@Override
	public void checkPoint(float pX, float pY) {
		if (mState == STATE_STOP) {
			// Example: with a start x of 1000, a check point at x 500 gives a delta of 500 ≤ 540,
			// which starts the cycle; a check point at 400 gives 600, which does not. pY is not
			// used.
			float delta = Math.abs(pX - mCheckPointX);
			if (delta <= SENSOR_DISTANCE) {
				setState(STATE_STAND_LEFT);
			}
		}		
	}

	@Override
	protected void backUpdate(float pSecondsElapsed) {
		// While off stage the same update runs here, so the walk speed and the walking sprite's
		// position keep being maintained.
		if (!isOnStage()) {
			onUpdateBrother(pSecondsElapsed);
		}
		
	}
}
