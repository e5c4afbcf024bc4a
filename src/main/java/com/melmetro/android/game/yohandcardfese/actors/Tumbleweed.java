/*
 * Drives a bouncing, ball-like obstacle that stays still until the player comes near or it enters
 * the stage, then falls, bounces off the level map and moves left. Collision callbacks and
 * triggers only record a wanted state in mPreSetState. onUpdateBrother applies that state,
 * switching the body between kinematic and dynamic and setting its velocity, and it turns a jump
 * back into a fall once the body is back at its start height. Touching a Handcar makes both
 * detonte, and blowUp fires a bomb and queues the actor for clearing.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Transform;
import com.melmetro.android.game.yohandcardfese.LevelMap;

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
 * 
 * 风滚草
 *
 */
public class Tumbleweed extends Actor{

	private AnimatedSprite mSkin;
	private TiledTextureRegion mSkinRegion;
	
	private Body mBody;				//物理体
	private PhysicsConnector mPhysicsConnector;
	private PhysicsWorld mPhysicsWorld;
	
	private Vector2 mVec = new Vector2();
	private Vector2 mBasePosition = new Vector2();	//基准坐标
	
	/**
	 * Counts contacts with the level map; after more than 15 the tumbleweed is dropped if it is
	 * off stage.
	 */
	private int mJumpCount = 0;
	/**
	 * The spawn x, which checkPoint uses to measure how near the player is.
	 */
	private final float mCheckPointX;
	
	//跳动的垂直速度和水平速度
	private static final float JUMP_VELOCITY_Y = 2.0f;
	private static final float JUMP_VELOCITY_X = 5.0f;
	
	private static final int STATE_STOP = -1;	//静止状态
	private static final int STATE_FALL = 0;	//下坠状态
	private static final int STATE_JUMP = 1;	//跳动状态
	private static final int STATE_BLOWUP = 3;	//炸毁状态
	/**
	 * mPreSetState uses STATE_STOP to mean that no change is waiting.
	 */
	private int mState;
	private int mPreSetState;
	//相隔的距离
	private static final int SENSOR_DISTANCE = 480;
	
	public Tumbleweed(PhysicsWorld pPhysicsWorld,float pX, float pY,
			TiledTextureRegion pSkinRegion) {
		super();
		mPhysicsWorld = pPhysicsWorld;
		mSkin = new AnimatedSprite(pX, pY, pSkinRegion);
		mCheckPointX = pX;
		/***add body*/
		this.createBody();
		mSkin.animate(100,true);
		mState = STATE_STOP;
		mPreSetState = STATE_STOP;
		mJumpCount = 0;
		mSkinRegion = pSkinRegion;
	}
	
	private void createBody(){
		
		FixtureDef fd = PhysicsFactory.createFixtureDef(1.0f, 0.99f, 0.3f);
		fd.filter.groupIndex = Debris.FILTER_GINDEX;
		// The circle is made from the sprite at 0.8 scale, so the body is smaller than the drawn
		// image; the scale is then set back for drawing.
		mSkin.setScale(0.8f);
		// Starting as a kinematic body keeps gravity from moving it before it is triggered.
		mBody = PhysicsFactory.createCircleBody(mPhysicsWorld,mSkin, BodyDef.BodyType.KinematicBody, fd);
		mSkin.setScale(1);
		mBody.setUserData(this);
		mPhysicsConnector = new PhysicsConnector(mSkin,mBody,true,true,false,false);
		mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
		mBody.setFixedRotation(true);
		mBody.setSleepingAllowed(true);
		mVec = mBody.getPosition();
		// Records the spawn height that onUpdateBrother compares against to end a jump.
		mBasePosition.set(mVec);
	}
	
	@Override
	public void beginCollidesWith(Fixture pSelf, Fixture pFixture) {
		
		Body otherBody = pFixture.getBody();
		Object otherObj = otherBody.getUserData();
		if(otherObj instanceof Handcar){
			this.detonte();
			((Handcar)otherObj).detonte();
		}else if(otherObj instanceof LevelMap){
			mJumpCount++;
			// For example, the 16th bounce while off stage removes it; on stage it keeps bouncing
			// whatever the count.
			if(mJumpCount > 15 && isOnStage() == false){
				this.addToClearList();
			}else{
				this.preSetState(STATE_JUMP);
			}
		}
	}

	private void preSetState(int state){
		mPreSetState = state;
	}
	
	private void setState(int state){
		// Ignoring a repeat of the current state stops a second call from resetting the velocity
		// partway through a move.
		if(state == mState){
			return;
		}
		switch(state){
			case STATE_FALL:
				// As a dynamic body it now falls under gravity, starting with a push to the left.
				mBody.setType(BodyDef.BodyType.DynamicBody);
				mVec.x = -JUMP_VELOCITY_X;
				mVec.y = JUMP_VELOCITY_Y;
				mBody.setLinearVelocity(mVec);
				break;
			case STATE_JUMP:
				mBody.setType(BodyDef.BodyType.KinematicBody);
				mVec.x = -JUMP_VELOCITY_X;
				mVec.y = -JUMP_VELOCITY_X;
				mBody.setLinearVelocity(mVec);
				break;
		}
		mState = state;
	}
	
	@Override
	public void blowUp() {
		detonteBomb();
		this.addToClearList();
	}

	/**爆炸*/
	private void detonteBomb() {
		float x = mSkin.getX() + mSkin.getWidthScaled();
		float y = mSkin.getY();
		Bomb bomb = this.createBombById(LevelDirector.ACTOR_TUMBLEWEED, x, y);
		if(bomb != null){
			bomb.detonte();
		}
	}

	@Override
	public void endCollidesWith(Fixture pSelf, Fixture pFixture) {
		
	}

	@Override
	public void clear() {
		super.clear();
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		
		bom.unloadBufferObjects(mSkin.getVertexBuffer(), mSkinRegion.getTextureBuffer());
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
		
		// Applying the waiting state here keeps body type and velocity changes out of the
		// collision callbacks.
		if(this.mPreSetState != STATE_STOP){
			this.setState(mPreSetState);
			mPreSetState = STATE_STOP;
		}
		/**跳回基准高度时转为下坠*/
		if(this.mState == STATE_JUMP){
			Transform transform = mBody.getTransform();
			mVec = transform.getPosition();
			// This is true once the y position is at or below the base y; for example, base 3.0
			// and current 2.9 give 0.1, so the fall starts again.
			if((mBasePosition.y - mVec.y) >= 0){
				this.setState(STATE_FALL);
			}
		}
		
		mSkin.onUpdate(pSecondsElapsed);
	}

	@Override
	public void onEnterStage(ILayer pLayer) {
		if(mState == STATE_STOP){
			preSetState(STATE_FALL);
		}
	}
	
	@Override
	public void onLeaveStage(ILayer pLayer) {
		
	}
	@Override
	public void checkPoint(float pX, float pY) {
		if(mState == STATE_STOP){
			// This triggers when the point is within 480 of the spawn x in either direction; for
			// example, spawn 1000 and point 600 give 400, which starts the fall.
			if( Math.abs(pX - mCheckPointX) <= SENSOR_DISTANCE) {
				preSetState(STATE_FALL);
			}
		}
	}

	@Override
	protected void backUpdate(float pSecondsElapsed) {
		// Runs the same update only while off stage, so a tumbleweed that has left the stage keeps
		// moving and can reach its bounce limit.
		if(isOnStage() == false){
			onUpdateBrother(pSecondsElapsed);
		}
	}

}
