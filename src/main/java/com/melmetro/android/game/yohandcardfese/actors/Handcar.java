/*
 * Drives a player-controlled handcar: a Box2D chassis box and two motor-jointed wheels, each
 * followed by its own animated sprite, plus brake-spark and explosion sprites. Game-pad actions
 * run the go, brake, jump and direction handlers, which push the bodies with torques, impulses and
 * joint motors, but only while a wheel is near the track. Collision callbacks store pending work
 * in shared counters and flags. The per-frame update then acts on them: every tenth update it
 * checks whether the car has stopped, scans the world's contacts for a crash, and sends ready and
 * finish notices.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.melmetro.android.game.yohandcardfese.Constants;
import com.melmetro.android.game.yohandcardfese.GamePad;
import com.melmetro.android.game.yohandcardfese.LevelMap;
import com.melmetro.android.game.yohandcardfese.StatusNotify;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Positions are in a frame where y grows downward, as the wheels sitting at +y below the chassis
 * and the negative jump speed show; every "higher" test below compares smaller y.
 */
public class Handcar extends Actor implements GamePad.PlayerControlListener {
	/**
	 * A negative Box2D group index means fixtures sharing it never collide, so the chassis and
	 * both wheels pass through each other.
	 */
	public static final int FILTER_GINDEX =-1;
	public static final int DEBRIS_FILTER_GINDEX =-2;
	private static final float chassisDensity = 10.0f;
	private static final float chassisLinearDamping = 0.0f;
	private static final float chassisAngularDamping = 20.0f;
	private static final float wheelDensity = 500.0f;
	private static final float carGoGoSpeed = 4f;// m/s
	private static final float maxCarGoGoSpeed = 13f;// m/s
	private static final float carJumpSpeed = -7.5f;// m/s
	private static final float maxCarSpeed = 12f;// m/s
	private static final float maxKickVelocity = 1.0f;
	private static final float decKickForce = 1.0f;
	private static final float wheelTorqueTime = 3.0f;
	/**
	 * Values for mAnimateState; ANIM_STOP means no chassis animation is running and the chassis
	 * tile is reset.
	 */
	private static final int ANIM_GORIGHT = 0;
	private static final int ANIM_GOLEFT = 1;
	private static final int ANIM_ONAIR = 2;
	private static final int ANIM_BRAKES = 3;
	private static final int ANIM_STOP = -1;
	/**
	 * Chassis tile shown while braking, picked by the current direction.
	 */
	private static final int LEFT_BRAKE_INDEX = 2;
	private static final int RIGHT_BRAKE_INDEX = 4;

	// Physics
	private PhysicsWorld mPhysicsWorld;
	private Body mChassis;
	private Body mWheelLeft;
	private Body mWheelRight;
	private RevoluteJoint mMotorLeft;
	private RevoluteJoint mMotorRight;
	private float mChassisHalfWidth;
	private float mChassisHalfHeight;
	private boolean mCCDEnabled;
	/**
	 * Wheel radius in pixels, half the wheel tile width; compared against sprite-space heights,
	 * and divided by the pixel ratio only for the physics shape.
	 */
	private final float mWheelRadius;
	/**
	 * mCCDEnabled records whether continuous physics is on; mCloseCCD asks the next update to
	 * switch it off.
	 */
	private boolean mCloseCCD;
	private float mCarMass;
	private boolean mCarReady;
	private boolean mNofityFinish;
	/**
	 * Horizontal impulse speed requested by a boost post; consumed and reset to 0 in the next
	 * update.
	 */
	private float mCarGoGo;
	/**
	 * Counts updates; the periodic block runs when it reaches 10. Setting it to -10, -5 or 5
	 * delays or advances that block, e.g. 5 fires after five updates and -10 after twenty.
	 */
	private long mCarNormalTrigger;
	/**
	 * Scratch vector, reassigned to whatever the last body query returned.
	 */
	private Vector2 mVec;
	/**
	 * Crash-check budget: set to 5 by a risky contact and reduced by each checkDetonte() score
	 * until it drops below 2.
	 */
	private int mToCheckDetonte;
	private float mKickVelocity;
	//for check cars stopped.
	private float mLastX;
	private float mLastY;

	/**
	 * Set by clear() after the bodies and sprites are released; the input and update handlers
	 * return early once it is set.
	 */
	private boolean mCleared;

	// Skin
	private AnimatedSprite mChassisSkin;
	private AnimatedSprite mWheelLeftSkin;
	private AnimatedSprite mWheelRightSkin;
	private AnimatedSprite mBrakes;
	private AnimatedSprite mExplosion;
	private long mChassisAnimDuration;
	private int mAnimateState;
	private TiledTextureRegion mChassisRegion;
	private TiledTextureRegion mWheelRegion;
	private TiledTextureRegion mBrakesRegion;
	private TiledTextureRegion mExplosionRegion;
	/**
	 * Milliseconds accumulated toward the next drive frame, and the index into GoRightAnimIndex or
	 * GoLeftAnimIndex.
	 */
	private long mChassisAnimProgress;
	private int mChassisAnimIdex;
	private boolean mGoRight = true;

	public Handcar(PhysicsWorld pPhysicsWorld, float pX, float pY,
			TiledTextureRegion pChassisRegion, TiledTextureRegion pWheelRegion,final TiledTextureRegion pBrakesRegion,final TiledTextureRegion pExplosionRegion) {
		// Sprites must exist before createBody(), which sizes and places the bodies from the
		// chassis sprite.
		mChassisSkin = new AnimatedSprite(pX, pY, pChassisRegion);
		mChassisSkin.setBaseSize();
		mWheelLeftSkin = new AnimatedSprite(pX, pY, pWheelRegion);
		mWheelLeftSkin.setBaseSize();
		mWheelRightSkin = new AnimatedSprite(pX, pY, pWheelRegion);
		mWheelRightSkin.setBaseSize();
		
		mVec = new Vector2();
		mPhysicsWorld = pPhysicsWorld;		
		// caculate wheelRaduis
		mWheelRadius = pWheelRegion.getTileWidth() / 2;
		createBody();
		mCloseCCD = false;
		mCarReady = false;
		mCleared = false;
		
		mBrakes = new AnimatedSprite(pX, pY, pBrakesRegion);
		mBrakes.setVisible(false);
		mExplosion = new AnimatedSprite(pX, pY, pExplosionRegion);
		mExplosion.setVisible(false);
		
		mChassisAnimDuration = 50L;
		mAnimateState = ANIM_STOP;
		//keep region instance reference.
		mChassisRegion = pChassisRegion;
		mWheelRegion = pWheelRegion;
		mBrakesRegion = pBrakesRegion;
		mExplosionRegion = pExplosionRegion;

	}
	
	public static void  loadResources(BuildableTexture pTexture,Context pContext) {
	
		return;
	}

	/**
	 * Builds the three bodies and two joints from the chassis sprite's size and center, replacing
	 * any earlier set.
	 */
	private void createBody() {

		// Joints go first, while both bodies they link still exist.
		if (mChassis != null) {
			mPhysicsWorld.destroyJoint(mMotorLeft);
			mPhysicsWorld.destroyJoint(mMotorRight);
			mPhysicsWorld.destroyBody(mChassis);
			mPhysicsWorld.destroyBody(mWheelLeft);
			mPhysicsWorld.destroyBody(mWheelRight);
		
		}

		// pixels to meters: 32 pixels per meter
		final float w = mChassisSkin.getBaseWidth() * 0.5f
				/ Constants.PIXEL_TO_METER_RATIO * 0.60f;
		final float h = mChassisSkin.getBaseHeight() * 0.5f
				/ Constants.PIXEL_TO_METER_RATIO * 0.75f;
		float[] bps = mChassisSkin.getSceneCenterCoordinates();
		bps[0] = bps[0] / Constants.PIXEL_TO_METER_RATIO;
		bps[1] = bps[1] / Constants.PIXEL_TO_METER_RATIO;
		mChassisHalfWidth = w;
		mChassisHalfHeight = h;

		// Arguments are density, elasticity and friction, so the chassis does not bounce and
		// slides with friction 0.2.
		final FixtureDef chassisDef = PhysicsFactory.createFixtureDef(
				chassisDensity, 0.0f, 0.2f);
		chassisDef.filter.groupIndex = FILTER_GINDEX;
		BodyDef chassisBodyDef = new BodyDef();
		chassisBodyDef.type = BodyDef.BodyType.DynamicBody;
		chassisBodyDef.position.x = bps[0];
		chassisBodyDef.position.y = bps[1];

		PolygonShape chassis = new PolygonShape();
		chassisDef.shape = chassis;
		chassis.setAsBox(w, h);
		Body body = mPhysicsWorld.createBody(chassisBodyDef);
		body.createFixture(chassisDef);
		body.setAngularDamping(chassisAngularDamping);
		body.setLinearDamping(chassisLinearDamping);
		// User data lets contact handlers recognise this car's bodies.
		body.setUserData(this);

		chassis.dispose();// finished with this
		mChassis = body;

		float radius = (mWheelRadius) / Constants.PIXEL_TO_METER_RATIO;

		CircleShape wheelShape = new CircleShape();
		wheelShape.setRadius(radius);

		final FixtureDef wheelDef = PhysicsFactory.createFixtureDef(
				wheelDensity, 0.0f, 0.5f);
		wheelDef.filter.groupIndex = FILTER_GINDEX;
		// wheel offsets from the chassis center, in meters
		Vector2 vec = mChassis.getWorldCenter();
		final float x1 = vec.x - 0.59375f;
		final float y1 = vec.y + 0.84375f;
		final float x2 = vec.x + 0.59375f;
		final float y2 = y1;
		wheelDef.shape = wheelShape;
		BodyDef wheelBodyDef = new BodyDef();
		wheelBodyDef.type = BodyDef.BodyType.DynamicBody;
		wheelBodyDef.position.x = x1;
		wheelBodyDef.position.y = y1;
		// Keep the wheels awake.
		wheelBodyDef.allowSleep = false;

		// Create left wheel
		body = mPhysicsWorld.createBody(wheelBodyDef);
		body.createFixture(wheelDef);
		body.setUserData(this);

		// Set the position of the right wheel
		wheelBodyDef.position.x = x2;
		wheelBodyDef.position.y = y2;
		// Create right wheel
		Body body2 = mPhysicsWorld.createBody(wheelBodyDef);
		body2.createFixture(wheelDef);
		body2.setUserData(this);

		mWheelLeft = body;
		mWheelRight = body2;
		// Both wheels share one fixture definition and so have equal mass, which is why the left
		// wheel's mass is counted twice; every force below scales with this total.
		mCarMass = mChassis.getMass() + 2 * mWheelLeft.getMass();

		RevoluteJointDef wheelJointDef = new RevoluteJointDef();
		// Each joint pivots at its wheel's center; motors stay enabled so carNormal() and
		// carBrake() can hold or slow the wheels.
		wheelJointDef.enableMotor = true;
		wheelJointDef.initialize(mChassis, mWheelLeft,
				mWheelLeft.getWorldCenter());
		mMotorLeft = (RevoluteJoint) mPhysicsWorld.createJoint(wheelJointDef);
		wheelJointDef.initialize(mChassis, mWheelRight,
				mWheelRight.getWorldCenter());
		mMotorRight = (RevoluteJoint) mPhysicsWorld.createJoint(wheelJointDef);

		// Each sprite follows its body's position and rotation.
		final PhysicsConnector chassisConnector = new PhysicsConnector(
				mChassisSkin, mChassis, true, true, false, false);
		final PhysicsConnector wheelConnector = new PhysicsConnector(
				mWheelLeftSkin, mWheelLeft, true, true, false, false);
		final PhysicsConnector wheelConnector2 = new PhysicsConnector(
				mWheelRightSkin, mWheelRight, true, true, false, false);

		mPhysicsWorld.registerPhysicsConnector(chassisConnector);
		mPhysicsWorld.registerPhysicsConnector(wheelConnector);
		mPhysicsWorld.registerPhysicsConnector(wheelConnector2);

		// Both flags start true so the first update turns continuous physics off.
		mCCDEnabled = true;
		mCloseCCD = true;
	}

	/**
	 * Reports the chassis horizontal speed, or 0 when its position equals the last recorded one.
	 */
	private void statusNotify() {
		mVec = mChassis.getPosition();
		if (mVec.x == mLastX && mVec.y == mLastY) {
			statusNotify(StatusNotify.CAR_VELOCITY, 0, null);
			mVec.x=0;
			mVec.y=0;
		} else {
			mLastX = mVec.x;
			mLastY = mVec.y;
			mVec =  mChassis.getLinearVelocity();
			statusNotify(StatusNotify.CAR_VELOCITY, mVec.x, null);
		}
	}

	/**
	 * Returns the gap between the track and the bottom of the lower wheel, in sprite coordinates.
	 * The wheel with the larger y is the lower one; wy is its bottom edge (top plus diameter) and
	 * wx its center. If getTrackHigh gives -1 the wheel's bottom y is returned instead.
	 */
	private float checkCarOnAirHigh() {
		float lwy = mWheelLeftSkin.getY();
		float rwy = mWheelRightSkin.getY();
		float wy;
		float wx;
		// face to pixel , from bottom to top, the wy always smaller.
		if (lwy > rwy) {
			wy = lwy + mWheelRadius * 2f;
			wx = mWheelLeftSkin.getX() + mWheelRadius;
		} else {
			wy = rwy + mWheelRadius * 2f;
			wx = mWheelRightSkin.getX() + mWheelRadius;
		}
		float ty = getTrackHigh(wx);
		return ((ty == -1) ? wy : ty - wy);
	}

	/**
	 * With a 16-pixel radius and the track at y 300, a wheel bottom at 290 gives a gap of 10,
	 * below 16, so the car counts as on the track.
	 */
	private boolean isOnTrack() {
		float dy = checkCarOnAirHigh();
		// the car is off the track once the wheel is a wheel radius above it
		final float onAirHigh = mWheelRadius;
		return (!(dy >= onAirHigh));
	}

	/**
	 * Runs from the periodic update while the car is moving. The motors hold the wheels at zero
	 * speed with a modest torque cap, so the car coasts to a halt unless driven.
	 */
	private void carNormal() {
		// car on air
		if (mCCDEnabled == false) {
			// Continuous collision is switched back on only while it is off and the car is more
			// than 6.4 units above the track.
			float dy = checkCarOnAirHigh();
			if (dy > 6.4f) {
				mPhysicsWorld.setContinuousPhysics(true);
				mCCDEnabled = true;
				if (mAnimateState != ANIM_ONAIR) {
					playAnimate(ANIM_STOP);
				}

			}
		}

		mMotorLeft.enableMotor(true);
		mMotorRight.enableMotor(true);
		mMotorLeft.setMotorSpeed(0f);
		mMotorLeft.setMaxMotorTorque(mCarMass * 0.3f);
		mMotorRight.setMotorSpeed(0f);
		mMotorRight.setMaxMotorTorque(mCarMass * 0.3f);
		
	}

	/**
	 * Pushes the car in its facing direction when on the track; at or above maxCarSpeed it only
	 * plays the drive animation and releases the motors.
	 */
	private void carGo() {
	
		if (!isOnTrack())
			return;
		
		final int dirX=mGoRight ? 1 : -1;
		if (mGoRight) {
			playAnimate(ANIM_GORIGHT);
		} else {
			playAnimate(ANIM_GOLEFT);
		}
		
		mVec = mChassis.getLinearVelocity();

		// Disabling the motors keeps them from resisting the torque applied below; carNormal()
		// enables them again.
		mMotorLeft.enableMotor(false);
		mMotorRight.enableMotor(false);
		// Check the speed. Watch out for the sign!
		if (Math.abs(mVec.x) >= maxCarSpeed) {
			// already at top speed
		} else {

			// If the leading wheel is higher, the car is going uphill
			Vector2 wpl = mWheelLeft.getWorldCenter();
			Vector2 wpr = mWheelRight.getWorldCenter();
			boolean sloping=false;
			// Going right, a larger left-wheel y means the leading right wheel is higher, so the
			// car faces uphill; going left the comparison is reversed.
			if(mGoRight){
				if(wpl.y > wpr.y){
					sloping = true;
				}
			}else {
				if(wpl.y < wpr.y){
					sloping = true;
				}
				
			}
			
			// On level or downhill track the wheels are spun by torque, e.g. mass 100 gives 300 on
			// each wheel.
			if (!sloping) {
				// Apply torque and roll the wheels!!!!
				mWheelLeft.applyTorque(mCarMass * wheelTorqueTime * dirX);
				mWheelRight.applyTorque(mCarMass * wheelTorqueTime * dirX);
			} else {
				// apply a horizontal kick to the wheels
				mKickVelocity = 0.7f;
				mVec = mChassis.getLinearVelocity();
				// Uphill, a horizontal impulse goes to each wheel instead: with mass 100 it is 100
				// from near standstill (speed under 1 m/s) and 70 once moving.
				if (Math.abs(mVec.x) < 1.0f) {
					mVec.x = mCarMass * dirX;
				} else {
					mVec.x = mCarMass * mKickVelocity * dirX;
				}
				mVec.y = 0;
				mWheelLeft.applyLinearImpulse(mVec,
						mWheelLeft.getWorldCenter());
				mWheelRight.applyLinearImpulse(mVec,
						mWheelRight.getWorldCenter());
			}
		
		}
	}
	
	/**
	 * Returns false, doing nothing, when off the track; the caller then skips the brake sound and
	 * animation.
	 */
	private boolean carBrake() {
		
		if (!isOnTrack())
			return false;
		
		
		final int dirX=mGoRight ? 1 : -1;
		
			
		mVec = mChassis.getLinearVelocity();

			// slow the car down
			mMotorLeft.enableMotor(true);
			mMotorRight.enableMotor(true);

			// The motors drag the wheels toward a slow 0.3 rad/s with torque up to the car's mass.
			mMotorLeft.setMotorSpeed(0.3f);
			mMotorLeft.setMaxMotorTorque(mCarMass * 1.0f);
			mMotorRight.setMotorSpeed(0.3f);
			mMotorRight.setMaxMotorTorque(mCarMass * 1.0f);

			mWheelLeft.applyTorque(0.2f * dirX);
			mWheelLeft.applyAngularImpulse(0.1f);
			mWheelRight.applyTorque(0.2f * dirX);
			mWheelRight.applyAngularImpulse(0.1f);
	
			// Halves the chassis velocity on every call, e.g. (8, -2) becomes (4, -1); velocity is
			// not copied to the wheels.
			mVec.mul(0.5f);
			mChassis.setLinearVelocity(mVec);


		return true;
	}

	/**
	 * Jumps only from the track, along the chassis' up direction.
	 */
	private void carJump() {
		if (!isOnTrack())
			return;
		Body body = mChassis;
		// jump impulse along the chassis' up direction
		mVec = body.getLinearVelocity();
		// With the chassis level the angle is 0, so the impulse is (0, mass * -7.5), straight up;
		// a tilted chassis rotates the impulse with it.
		float an = mChassis.getAngle() * -1f;
		mVec.x = (float) (Math.sin(an) * mCarMass * carJumpSpeed);
		mVec.y = (float) (Math.cos(an) * mCarMass * carJumpSpeed);

		body.applyLinearImpulse(mVec, body.getWorldCenter());

		statusNotify(StatusNotify.CAR_JUMP, 0, null);

		playAnimate(ANIM_ONAIR);
		

	}

	/**
	 * Shared by the brake and explosion sprites: finished sparks are hidden, and a finished
	 * explosion hides itself and queues the car for removal.
	 */
	private AnimatedSprite.IAnimationListener mAnimListener = new AnimatedSprite.IAnimationListener(){
		@Override
		public void onAnimationEnd(AnimatedSprite pAnimated) {
			
			if(pAnimated == mBrakes){
				mBrakes.setVisible(false);
			}
			
			if(pAnimated == mExplosion ){
					mExplosion.setVisible(false);
					addToClearList();
			}
				
			
		}
	};

	/**
	 * Switches the chassis animation and records the new state. Stopping, or reversing between the
	 * two drive states, resets the chassis to tile 0 with a 30 ms frame period; repeating the same
	 * drive state keeps the current frame cycle.
	 */
	private void playAnimate(int pAnimateID) {
		
		boolean restChassis=false;
		
		switch (pAnimateID) {
		case ANIM_STOP:
			restChassis = true;
			break;
		case ANIM_GORIGHT:
			if (mAnimateState == ANIM_GOLEFT) {
				restChassis = true;
			}
			break;
		case ANIM_GOLEFT:
			if (mAnimateState == ANIM_GORIGHT) {
				restChassis = true;
			}
			break;
		case ANIM_ONAIR:
			 // In the air the chassis loops tiles 5 to 7 at 100 ms each.
			 mChassisSkin.animate(CarOnAirAnimDuration, 5, 7, true);
			break;
		case ANIM_BRAKES:
			// A brake press is ignored while the previous spark animation is still running.
			if (!mBrakes.isAnimationRunning()) {
				int aidx;
				updateBrakesPosition();
				if (mGoRight) {
					// Flipping changes the texture region shared with the brake sprite, so the
					// sparks face away from the direction of travel.
					mBrakes.getTextureRegion().setFlippedHorizontal(false);
					aidx = RIGHT_BRAKE_INDEX;
				} else {
					mBrakes.getTextureRegion().setFlippedHorizontal(true);
					aidx = LEFT_BRAKE_INDEX;
				}

				mBrakes.setVisible(true);
				mBrakes.animate(30, 2, mAnimListener);
				mChassisSkin.setCurrentTileIndex(aidx);
			}
			break;
		default:
			break;
		}
		
		if(restChassis){
			mChassisAnimIdex = 0;
			mChassisSkin.stopAnimation(0);
			mChassisAnimDuration = 30L;
		}
		
		mAnimateState = pAnimateID;
	}
	
	/**
	 * Places the sparks behind the trailing wheel with their bottom at that wheel's center height,
	 * then rotates them about their bottom-right corner to match the chassis.
	 */
	private void updateBrakesPosition(){
		float bw = mBrakes.getWidth();
		float bh = mBrakes.getHeight();

		float px ;
		float py ;
		if (mGoRight) {
			px = mWheelLeftSkin.getX()-bw;
			py = mWheelLeftSkin.getY()-bh + mWheelRadius;
		} else {
			px = mWheelRightSkin.getX()+mWheelRightSkin.getWidth();
			py = mWheelRightSkin.getY()-bh + mWheelRadius;
			
		}
		
		mBrakes.setPosition(px, py);
		mBrakes.setRotationCenter(bw, bh);
		mBrakes.setRotation(mChassisSkin.getRotation());
	}

	public boolean isChassisBody(Body pBody) {
		return (mChassis == pBody);
	}

	/**
	 * Applies a one-off horizontal impulse of mass times pVel to each wheel, e.g. 400 for mass 100
	 * and pVel 4. It does nothing off the track or above 13 m/s.
	 */
	private void carGoGo(float pVel) {
		if (!isOnTrack())
			return;
		mVec = mChassis.getLinearVelocity();
		if (Math.abs(mVec.x) > maxCarGoGoSpeed) {
			return;
		}

		mVec.x = mCarMass * pVel;
		mVec.y = 0;

		mWheelLeft.applyLinearImpulse(mVec, mWheelLeft.getWorldCenter());
		mWheelRight.applyLinearImpulse(mVec, mWheelRight.getWorldCenter());
	}
	
	/**
	 * Shows the explosion with its left edge at the chassis center and its bottom at the left
	 * wheel's top. Deactivating the three bodies removes them from the simulation so the wreck
	 * neither moves nor collides.
	 */
	public void detonteBomb(){
		float x = mChassisSkin.getX()+mChassisSkin.getWidth()*0.5f ;
		float y = mChassisSkin.getY();
		
		mExplosion.setPosition(x,mWheelLeftSkin.getY()-mExplosion.getHeight());
		mExplosion.setVisible(true);
		mExplosion.animate(100, false,mAnimListener);
		//stop motion.	
		mChassis.setActive(false);
		mWheelLeft.setActive(false);
		mWheelRight.setActive(false);
		
		Bomb bomb = createBombById(LevelDirector.ACTOR_HANDCAR, x, y);
		if(bomb !=null) bomb.detonte();
		

	}
	
	
	@Override
	public void blowUp(){
		this.statusNotify(StatusNotify.CAR_EXPLOSION, 0,null);	
		this.detonteBomb();
	}
	

	/**
	 * Only records pending work; the effects happen in onUpdateBrother().
	 */
	@Override
	public void beginCollidesWith(Fixture self, Fixture other) {	

		final Body oBody=other.getBody();
		final Body myBody=self.getBody();
		Object obj = oBody.getUserData();
		final boolean isChassis = (self.getBody() == mChassis );
		

		if (obj instanceof Post) {
			// Post flags count only when the chassis touches the post, not a wheel.
			if (isChassis){
				final int flag=((Post)obj).getFlag();
				switch(flag){
				case Post.GOGO_RIGHT:
					mCarGoGo = carGoGoSpeed;
					break;
				case Post.GOGO_LEFT:
					mCarGoGo = -carGoGoSpeed;			
					break;
				case Post.LEVEL_FINISH:
					mNofityFinish = true;
					mCarNormalTrigger = -10;
					break;
				case Post.ON_OIL:
					mCarNormalTrigger = -5;
					break;
				}	
			}

		} else if (obj instanceof LevelMap) {
			final LevelMap map = (LevelMap) obj;
			boolean checkDetonte = false;
			
			// A death zone always flags a crash check; a track contact flags one for the chassis,
			// or for a wheel moving at 5 m/s or more on either axis.
			if(map.isDeathZone(oBody) ){		
				checkDetonte = true;	
			}else if(map.isTrackPath(oBody)){		
				if (myBody == mChassis) {
					checkDetonte = true;
				}else {
					mVec = myBody.getLinearVelocity();
					if(Math.abs(mVec.x) >= 5f || Math.abs(mVec.y) >= 5f){
						checkDetonte = true;
					}
				}

			}
			
			if(checkDetonte){
				// An already pending check keeps its remaining budget; setting the trigger to 5
				// runs the periodic check five updates later.
				if(mToCheckDetonte < 1) mToCheckDetonte = 5;
				
				 mCarNormalTrigger=5;
			}
			
			// stop car CCD to let car can be controlled.
			mCloseCCD = true;
			// if car on track,then animation will be stop
			if (mAnimateState == ANIM_ONAIR) {
				playAnimate(ANIM_STOP);
			}
		}

	}
	
	/**
	 * Scans every touching contact between this car and the level map and scores the worst one: 0
	 * nothing, 1 a light chassis hit, 2 chassis in a death zone, 3 a hard chassis hit, 6 a wheel
	 * crash, when detonte() is also called directly.
	 */
	private int checkDetonte(){
		int detonate=0;
		int ctc = mPhysicsWorld.getContactCount(); 
		if (ctc != 0) {
			List<Contact> ctlist = mPhysicsWorld.getContactList();
			int wheelOnDeath=0;
			for (Contact contact : ctlist) {
				if (!contact.isTouching()) {
					continue;
				}

				Object objA, objB;
				Body bdA = contact.getFixtureA().getBody();
				Body bdB = contact.getFixtureB().getBody();

				if (null == bdA || null == bdB) {
					continue;
				}
				objA = bdA.getUserData();
				objB = bdB.getUserData();
				Body carBody;// only car
				Body mapBody;// only platform
				LevelMap map; // map object

				if (objA instanceof LevelMap) {
					map = (LevelMap) objA;
					carBody = bdB;
					mapBody = bdA;
				} else if(objB instanceof LevelMap){
					map = (LevelMap) objB;
					carBody = bdA;
					mapBody = bdB;
				} else continue;
				
				
				if(map.isDeathZone(mapBody)){
					if(carBody == mChassis){
						detonate = 2;
						break;
					}
					// wheelOnDeath counts across the whole loop, so two wheel contacts in death
					// zones end the scan.
					if(carBody == mWheelLeft || carBody == mWheelRight){
						wheelOnDeath++;
					}
					// both wheels in the death zone
					if(wheelOnDeath > 1){
						detonate = 6;
						detonte();
						break;
					}
					continue;
				}
								
				if(!map.isTrackPath(mapBody))	continue;

				if(carBody == mChassis){
					WorldManifold wm = contact.GetWorldManifold();
					int cp = wm.getNumberOfContactPoints();
					
					// Two contact points mean a chassis edge lies flat on the track.
					if(cp==2){
						detonate = 3;
					}else if(cp==0){
						continue;
					}else{
						Vector2 cpt = new Vector2();
					
						// The contact point is taken into chassis-local coordinates, where
						// negative y is the upper half.
						cpt.set(carBody.getLocalPoint(wm.getPoints()[0]));
						// chassis angle in degrees
						float an=Math.abs(carBody.getAngle() * 57.295776f) % 360.0f;
						float dx = cpt.x;
										
						if(cpt.y < 0) {
							detonate = 1;
						} else {
							if(cpt.x < 0) dx = -cpt.x;
							// dx and dy are the point's distances from the center as fractions of
							// the half extents. Only a point near the lower edge (dy at least 0.9)
							// and toward an end (dx at least 0.5) is checked further: with half
							// extents 1 and 0.5, the point (0.8, 0.48) gives dx 0.8 and dy 0.96,
							// and is ignored unless the chassis is turned between 70 and 110
							// degrees or past 180.
							dx = dx / mChassisHalfWidth;
							float dy = cpt.y/mChassisHalfHeight;
							if(dy < 0.9f || dx < 0.5f) {
								detonate = 1;
							}else if (an > 70 && an < 110 || an > 180) {
								detonate = 3;
							}else {
								continue;
							}
						}
						
					}
					// Reached only after a score was set, so the first scored chassis contact ends
					// the scan.
					break;
				}	
				//wheel
				if((carBody == mWheelLeft || carBody == mWheelRight)){
					WorldManifold wm = contact.GetWorldManifold();
					Vector2 cen = carBody.getWorldCenter();
					Vector2[] cpts = wm.getPoints();
					
					// A wheel scores when its contact point is at or above the wheel's center, so
					// the track is pressing on it from above or from the side rather than from
					// below.
					if(cen.y >= cpts[0].y){
						detonate = 6;
						detonte();
						break;
					}
				}
				
				
			}//each conact
		}

		return detonate;
	}
		
	@Override
	public void endCollidesWith(Fixture self, Fixture other) {
	}

	// For PlayerControlListener
	@Override
	public void onPlayerControl(int pAction, TouchEvent pTouchEvent) {
		// After clear() the bodies are gone, so input is ignored.
		if(mCleared) return;
		int tAction = pTouchEvent.getAction();
		switch (pAction) {
		case GamePad.ACTION_GO:
			carGo();
			break;
		case GamePad.ACTION_JUMP:
			carJump();
			break;
		case GamePad.ACTION_BRAKE:
			if (carBrake()) {
				if (tAction == TouchEvent.ACTION_DOWN) {
					statusNotify(StatusNotify.CAR_BRAKE, 0, null);

					playAnimate(ANIM_BRAKES);					
				}else if (tAction == TouchEvent.ACTION_CANCEL || tAction == TouchEvent.ACTION_UP){
					playAnimate(ANIM_STOP);
				}

			}
			break;
		case GamePad.ACTION_DIRECTION:
			// Turning around also brakes the car and reports the new direction as 1 for right, 0
			// for left.
			mGoRight = !mGoRight;
			carBrake();
			statusNotify(StatusNotify.SWITCH_DIRECTION, mGoRight ? 1 : 0, null);
			break;
		}
	}

	@Override
	public float getX() {
		return mChassisSkin.getX();
	}

	@Override
	public float getY() {
		return mChassisSkin.getY();
	}
	
	/**
	 * Fills the caller's array with the chassis width and its height plus half a wheel; arrays
	 * shorter than 2 are left untouched.
	 */
	public void getCarSize(float[] pSize){
		if(pSize.length < 2) return;
		
		pSize[0]=mChassisSkin.getWidth();
		pSize[1]=(mChassisSkin.getHeight() + mWheelLeftSkin.getHeight()*0.5f);
	}



	// Entity // onManagedDraw
	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Draw order puts the wheels over the chassis, and the sparks and explosion over both.
		mChassisSkin.onDraw(pGL, pCamera);
		mWheelLeftSkin.onDraw(pGL, pCamera);
		mWheelRightSkin.onDraw(pGL, pCamera);
		mBrakes.onDraw(pGL,pCamera);
		mExplosion.onDraw(pGL, pCamera);
	}

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		if(mCleared) return;
		
		// Runs once per update. Most checks run only every tenth call, while the
		// continuous-physics switch, boosts and sprite updates run every call.
		mCarNormalTrigger++;

		
		if (mCarNormalTrigger == 10) {
			mCarNormalTrigger=0;
		
			mVec = mChassis.getPosition();
			// 0-> car stopped
			if (mVec.x == mLastX && mVec.y == mLastY) {
				playAnimate(ANIM_STOP);
				
			} else {
				mLastX = mVec.x;
				mLastY = mVec.y;
				carNormal();
			}
			
			if(mToCheckDetonte > 0){
				int dc = checkDetonte();
				// Each check reduces the budget by its score, and a budget under 2 triggers the
				// explosion. Starting from 5, a score of 6 explodes at once, while scores 3 then 1
				// give 2 and then 1, exploding on the second check. A check that scores 0 cancels
				// the pending check.
				mToCheckDetonte -= dc;
				if(mToCheckDetonte <2){
					detonte();
					mToCheckDetonte = 0;
				}else if(dc == 0){
					mToCheckDetonte = 0;
				}
			}
			
			// CAR_READY is sent once, on the first periodic pass.
			if(!mCarReady){
				mCarReady = true;	this.statusNotify(StatusNotify.CAR_READY, 0, null);
			}
			if (mNofityFinish) {
				statusNotify(StatusNotify.LEVEL_FINISH, 0, null);
				mNofityFinish =false;
			}

		}

		if (mCloseCCD && mCCDEnabled) {
			mPhysicsWorld.setContinuousPhysics(false);
			mCloseCCD = false;
			mCCDEnabled = false;
		}

		// Apply impulse from post !!!
		if( mCarGoGo != 0 ){
			carGoGo(mCarGoGo);
			mCarGoGo =0;
		}

		this.mChassisSkin.onUpdate(pSecondsElapsed);
		
		if(mBrakes.isVisible()) {
			this.updateBrakesPosition();
			mBrakes.onUpdate(pSecondsElapsed);
		}
		
		if(mExplosion.isVisible()){
			mExplosion.onUpdate(pSecondsElapsed);
			mChassisSkin.setVisible(false);
			mWheelLeftSkin.setVisible(false);
			mWheelRightSkin.setVisible(false);
		}
		
		
		// The two drive states advance their frames by hand here; other states rely on the
		// sprite's own animation.
		if ((mAnimateState == ANIM_GORIGHT || mAnimateState == ANIM_GOLEFT)) {
			this.updateChassisAnimate(pSecondsElapsed);
		}
		
	}
	
	/**
	 * Advances one drive frame per elapsed period. The period follows speed at 15 ms per m/s,
	 * clamped to 50..150 ms: 2 m/s gives 50, 5 m/s gives 75 and 12 m/s gives 150. The period only
	 * grows; a slower target marks the cycle to stop at frame 0, and playAnimate(ANIM_STOP) then
	 * resets the period to 30 ms.
	 */
	private void updateChassisAnimate(float pSecondsElapsed){
		
		final long msElapsed=(long)(pSecondsElapsed*1000);
		mChassisAnimProgress += msElapsed;
		if(mChassisAnimProgress>mChassisAnimDuration){
			mChassisAnimProgress %= mChassisAnimDuration;
		}else return;
			
		float cv = Math.abs(mChassis.getLinearVelocity().x);

		// frame period grows with speed, clamped to 50..150 ms
		int dt = (int)(15f*cv);
		
		if(dt < 50){
			dt = 50;
		}else if (dt >150){
			dt = 150;
		}
		
		boolean tobeStop = false;
		if(dt >= mChassisAnimDuration ){
			mChassisAnimDuration = dt;
		}else {
			tobeStop =true;
		}
		

		switch(mAnimateState){
		case Handcar.ANIM_GORIGHT:
			if(mChassisAnimIdex>= Handcar.GoRightAnimIndex.length) {
				mChassisAnimIdex = 0;
			}
			
			mChassisSkin.setCurrentTileIndex(GoRightAnimIndex[mChassisAnimIdex]);
			break;
		case Handcar.ANIM_GOLEFT:
			if(mChassisAnimIdex>=Handcar.GoLeftAnimIndex.length) {
				mChassisAnimIdex = 0;
			}
			mChassisSkin.setCurrentTileIndex(GoLeftAnimIndex[mChassisAnimIdex]);
			break;
		}
		
		if(tobeStop == true && mChassisAnimIdex == 0){
			playAnimate(ANIM_STOP);
		}else {
			mChassisAnimIdex++;
		}
			
		
	}
	
	/**
	 * Tile sequences for one drive cycle in each direction, mirrored by swapping tiles 1 and 3.
	 */
	private final static int[] GoRightAnimIndex= new int[]{0,3,3,0,1,1};
	private final static int[] GoLeftAnimIndex= new int[]{0,1,1,0,3,3};
	private final static long[] CarOnAirAnimDuration ={ 100,100,100};

	@Override
	public void clear() {
		super.clear();

		mPhysicsWorld.destroyJoint(mMotorLeft);
		mPhysicsWorld.destroyJoint(mMotorRight);
		mPhysicsWorld.destroyBody(mChassis);
		mPhysicsWorld.destroyBody(mWheelLeft);
		mPhysicsWorld.destroyBody(mWheelRight);
		
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		bom.unloadBufferObjects(mChassisSkin.getVertexBuffer(), mWheelLeftSkin.getVertexBuffer(), mWheelRightSkin.getVertexBuffer());
		bom.unloadBufferObjects(mBrakes.getVertexBuffer(), mExplosion.getVertexBuffer());
		bom.unloadBufferObjects(mChassisRegion.getTextureBuffer(), mWheelRegion.getTextureBuffer(),
				mBrakesRegion.getTextureBuffer(),mExplosionRegion.getTextureBuffer());
		

		// CleanUp ref!! to gc and get mem
		mChassisSkin = null;
		mWheelLeftSkin = null;
		mWheelRightSkin = null;
		mChassis = null;
		mWheelLeft = null;
		mWheelRight = null;
		mBrakes = null;
		mExplosion = null;
		mExplosionRegion = null;
		mBrakesRegion = null;
		mWheelRegion = null;
		mChassisRegion = null;
		
	
		
		mCleared = true;
	}



}
