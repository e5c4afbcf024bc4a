/*
 * Wraps an animated sprite in an actor that can get a static Box2D body sized from that sprite.
 * The constructor only builds the sprite. A subclass then calls createBoxBody or createCircleBody
 * to add the body, whose user data points back to the actor and which is tied to the sprite by a
 * registered physics connector. Drawing and updating go straight to the sprite, and the collision
 * and blow-up hooks do nothing. clear releases the GPU buffers and any body that was made.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * 
 * 静止不动的物体
 *
 */
public class StaticActor extends Actor{

	protected AnimatedSprite mSkin;	//皮肤
	//皮肤显示资源
	private TiledTextureRegion mSkinRegion;
	private Body mBody;	//物体刚体
	private PhysicsConnector mPhysicsConnector;
	private PhysicsWorld mPhysicsWorld;	//物理世界
	
	/**
	 * The texture region is kept so clear can unload its texture buffer; no body exists until one
	 * of the create methods is called.
	 */
	public StaticActor(float pX, float pY,
			TiledTextureRegion pTextureRegion,PhysicsWorld pPhysicsWorld) {
		mPhysicsWorld = pPhysicsWorld;
		mSkin = new AnimatedSprite(pX, pY, pTextureRegion);
		mSkinRegion = pTextureRegion;
	}
	
	/**添加边框体*/
	protected void createBoxBody(float pDensity, float pElasticity,
			float pFriction){
		FixtureDef fd = PhysicsFactory.createFixtureDef(pDensity, pElasticity, pFriction);
		// The body takes its size and place from mSkin, and as a static body it stays where the
		// sprite was placed.
		Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, mSkin, BodyDef.BodyType.StaticBody
				, fd);
		// Setting user data lets collision code on the other side find this actor from its body.
		body.setUserData(this);
		mPhysicsConnector = new PhysicsConnector(mSkin,body,true,true,false,false);
		mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
		// clear checks mBody to decide whether there is physics to tear down.
		mBody = body;		
	}
	
	/**添加圆形体*/
	protected void createCircleBody(float pDensity, float pElasticity,
			float pFriction){
		FixtureDef fd = PhysicsFactory.createFixtureDef(pDensity, pElasticity, pFriction);
		Body body = PhysicsFactory.createCircleBody(mPhysicsWorld, mSkin, BodyDef.BodyType.StaticBody
				, fd);
		body.setUserData(this);
		mPhysicsConnector = new PhysicsConnector(mSkin,body,true,true,false,false);
		mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
		mBody = body;		
	}
	
	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		mSkin.onDraw(pGL, pCamera);
	}

	@Override
	public void beginCollidesWith(Fixture pSelf, Fixture pOther) {
	}

	@Override
	public void blowUp() {
	}

	@Override
	public void endCollidesWith(Fixture pSelf, Fixture pOther) {
	}

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		mSkin.onUpdate(pSecondsElapsed);
	}


	@Override
	public void clear() {
		super.clear();
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		bom.unloadBufferObjects(mSkin.getVertexBuffer(), mSkinRegion.getTextureBuffer());
		
		// If no create method was ever called there is no body or connector, so only the sprite
		// buffers are released and mPhysicsWorld is kept.
		if(mBody != null){
			mPhysicsWorld.destroyBody(mBody);
			mPhysicsWorld.getPhysicsConnectorManager().remove(mPhysicsConnector);
			mBody = null;
			mPhysicsConnector = null;
			mPhysicsWorld = null;
		}
		
		mSkin = null;
	}

}
