/*
 * Models a train as a box chassis and two circular wheels, each joined to the chassis by a
 * revolute joint, with every fixture given Debris.FILTER_GINDEX. The train sits still until one of
 * its fixtures touches a body whose user data is a LevelMap. From then on, each update pushes the
 * chassis toward a target speed that rises to VELOCITY_MAX, and a horn sound is requested about
 * once a second while on stage. Touching a Handcar detonates both actors. blowUp spawns a bomb at
 * the train's right edge and queues the train for removal, and clear destroys the joints before
 * the bodies.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.melmetro.android.game.yohandcardfese.Constants;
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

public class EvilTrain extends Actor {

	private PhysicsWorld mPhysicsWorld;
	private Vector2 mVec = new Vector2();
	private Vector2 mBasePosition = new Vector2();
	private AnimatedSprite mSkin;
	private TiledTextureRegion mSkinRegion;
	private Body mBody, mWheelLeft, mWheelRight;
	private PhysicsConnector mPhysicsConnector;
	private RevoluteJoint mWheelJointLeft, mWheelJointRight;
	private float mCarMass;
	/**
	 * mVelocity is the target horizontal speed in meters per second. It starts at 0.5 and grows by
	 * 0.5 per update while on track.
	 */
	private float mVelocity;
	private float mHornTime;
	/**
	 * onTrack is set by the first LevelMap contact and is never reset.
	 */
	private boolean onTrack;
	
	private static final float VELOCITY_MAX = 4.0f;
	
	public EvilTrain(PhysicsWorld physicsWorld, float x, float y, TiledTextureRegion skinRegion) {
		mPhysicsWorld = physicsWorld;
		mSkin = new AnimatedSprite(x, y, skinRegion);
		createBody();
		mVelocity = 0.5f;
		mSkin.animate(100, true);
		mSkinRegion = skinRegion;
	}
	
	private void createBody() {
		
		// car body, sized from the skin in meters (32 pixels per meter)
		float chw = mSkin.getWidthScaled() * .5f / Constants.PIXEL_TO_METER_RATIO * 0.6f;
		float chh = mSkin.getHeightScaled() * .5f / Constants.PIXEL_TO_METER_RATIO * 0.6f;
		float[] bps = mSkin.getSceneCenterCoordinates();
		bps[0] /= Constants.PIXEL_TO_METER_RATIO;
		bps[1] /= Constants.PIXEL_TO_METER_RATIO;
		
		FixtureDef fixDef = PhysicsFactory.createFixtureDef(30, 0, 0.2f);
		fixDef.filter.groupIndex = Debris.FILTER_GINDEX;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.x = bps[0];
		bodyDef.position.y = bps[1];
	
		PolygonShape box = new PolygonShape();
		fixDef.shape = box;
		// createFixture copies the shape, so the box can be disposed once the chassis fixture
		// exists.
		box.setAsBox(chw, chh);
		
		Body chassis = mPhysicsWorld.createBody(bodyDef);
		chassis.createFixture(fixDef);
		chassis.setUserData(this);
		
		mBody = chassis;
		box.dispose();
		
		// The wheel offsets below are measured from the chassis's world center in meters, with
		// positive y lying below the chassis center.
		float radius = 0.53125f;
		CircleShape wheel = new CircleShape();
		wheel.setRadius(radius);
		
		Vector2 vec = chassis.getWorldCenter();
		
			
		FixtureDef wfDef = PhysicsFactory.createFixtureDef(100, 0, 1.0f);
		wfDef.filter.groupIndex = Debris.FILTER_GINDEX;
		wfDef.shape = wheel;
		BodyDef wbDef = new BodyDef();
		wbDef.type = BodyDef.BodyType.DynamicBody;
		wbDef.position.x = vec.x - 0.71875f;
		wbDef.position.y = vec.y + 1.34375f;
		// allowSleep stays false for both wheels, because wbDef is reused for the second wheel.
		wbDef.allowSleep = false;
		Body wheel1 = mPhysicsWorld.createBody(wbDef);
		wheel1.createFixture(wfDef);
		wheel1.setUserData(this);
		
		// wfDef, wbDef and the CircleShape are reused for the second wheel. Changing them after
		// wheel1.createFixture does not affect wheel1, since its fixture holds its own copy.
		wfDef.density = 200;
		radius = 0.3125f;
		wheel.setRadius(radius);
		wbDef.position.x = vec.x + 0.9375f;
		wbDef.position.y = vec.y + 1.53125f;
		Body wheel2 = mPhysicsWorld.createBody(wbDef);
		wheel2.createFixture(wfDef);
		wheel2.setUserData(this);
		wheel.dispose();
		
		mWheelLeft = wheel1;
		mWheelRight = wheel2;
		
		mCarMass = mBody.getMass() + mWheelLeft.getMass() * 2;
		
	
		RevoluteJointDef rjDef = new RevoluteJointDef();
		// Anchoring each joint at the wheel's center makes the wheel turn freely on an axle fixed
		// to the chassis.
		rjDef.initialize(chassis, wheel1, wheel1.getWorldCenter());

		mWheelJointLeft = (RevoluteJoint) mPhysicsWorld.createJoint(rjDef);
		rjDef.initialize(chassis, wheel2, wheel2.getWorldCenter());
		mWheelJointRight = (RevoluteJoint) mPhysicsWorld.createJoint(rjDef);
		
		// The sprite follows only the chassis, not the wheels.
		mPhysicsConnector = new PhysicsConnector(mSkin, mBody, true, true, false, false);
		mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
		
		mVec.x = 0;
		mVec.y = 0;
		mBody.setLinearVelocity(mVec);
		mWheelLeft.setLinearVelocity(mVec);
		mWheelRight.setLinearVelocity(mVec);
	}
	
	@Override
	public void beginCollidesWith(Fixture it, Fixture other) {
		Body otherBody = other.getBody();
		
		Object otherObj = otherBody.getUserData();
		
		// Both actors are detonated, in either order of contact.
		if(otherObj instanceof Handcar) {
			detonte();
			((Handcar)otherObj).detonte();
		}
		else if (otherObj instanceof LevelMap) {
			onTrack = true;
		}
	}

	@Override
	public void blowUp() {
		// The bomb is spawned before the train is queued for removal, so the sprite's position is
		// still valid.
		detonteBomb();
		addToClearList();
		
	}
	
	private void detonteBomb() {	// create bomb around
		float x = mSkin.getX() + mSkin.getWidthScaled();
		float y = mSkin.getY();
		
		Bomb bomb = createBombById(LevelDirector.ACTOR_EVILTRAIN, x, y);
		if(bomb != null)
			bomb.detonte();
	}

	@Override
	public void endCollidesWith(Fixture it, Fixture other) {
	}
	
	@Override
	public void clear() {
		super.clear();
		
        final BufferObjectManager bom = BufferObjectManager.getActiveInstance();
        bom.unloadBufferObjects(mSkin.getVertexBuffer(), mSkinRegion.getTextureBuffer());
        
        // The connector is removed first, so it stops reading the chassis before the chassis is
        // destroyed.
        mPhysicsWorld.getPhysicsConnectorManager().remove(mPhysicsConnector);
        // The joints are destroyed before their bodies. Destroying a body in Box2D also destroys
        // its joints, so the reverse order would free each joint twice.
        mPhysicsWorld.destroyJoint(mWheelJointLeft);
        mPhysicsWorld.destroyJoint(mWheelJointRight);
        mPhysicsWorld.destroyBody(mBody);
        mPhysicsWorld.destroyBody(mWheelLeft);
        mPhysicsWorld.destroyBody(mWheelRight);
        
        mPhysicsConnector = null;
        mWheelJointLeft = null;
        mWheelJointRight = null;
        mWheelLeft = null;
        mWheelRight = null;
        mBody = null;
        mSkin = null;
        mSkinRegion = null;
	}


	@Override
	protected void onUpdateBrother(float s) {
		// Nothing here pushes the train before it touches the track, so until then it moves only
		// under the world's forces.
		if(onTrack) {
			mVec = mBody.getLinearVelocity();
			// From 0.5 the target reaches 4.0 after seven on-track updates and then holds there.
			if(mVelocity < VELOCITY_MAX)
				mVelocity += 0.5f;
			// The x impulse is the speed shortfall times the stored mass. For example, with a
			// target of 4.0 and a current vx of 1.5, mVec.x is 2.5 × mCarMass, and it is applied
			// once at each wheel center.
			mVec.x = (mVelocity - mVec.x)*mCarMass;
			mBody.applyLinearImpulse(mVec, mWheelLeft.getWorldCenter());
			mBody.applyLinearImpulse(mVec, mWheelRight.getWorldCenter());
			mHornTime += s;
			// mHornTime keeps growing while off stage, so the horn sounds on the first update
			// after the train comes on stage.
			if(isOnStage() && mHornTime >= 1.f) {
				statusNotify(StatusNotify.PLAY_SOUND, SoundEngineer.SOUND_TRAIN_HORN, null);
				mHornTime = 0f;
			}
		}
		mSkin.onUpdate(s);
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		mSkin.onDraw(pGL, pCamera);
	}
	
	@Override
	protected void backUpdate(float s) {
		// When off stage, the normal update still runs here, so the train keeps moving and
		// animating out of view.
		if(!isOnStage())
			onUpdateBrother(s);
	}
}
