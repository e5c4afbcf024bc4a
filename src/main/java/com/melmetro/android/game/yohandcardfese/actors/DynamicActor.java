/*
 * Wraps an AnimatedSprite in a Box2D dynamic body that a subclass builds on demand by calling one
 * of the create methods; the constructor makes only the sprite. Each create method tags the body
 * with this actor as user data and registers a PhysicsConnector, so the physics world moves the
 * sprite from then on. Drawing and updating go straight to the sprite, and the collision callbacks
 * do nothing. clear releases the sprite's GPU buffers and, if a body was made, removes it from the
 * world.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Until one of the create methods runs, mBody and mPhysicsConnector are null.
 */
public class DynamicActor extends Actor{

	private PhysicsWorld mPhysicsWorld;
	private AnimatedSprite mSkin;
	private TiledTextureRegion mSkinRegion;
	private Body mBody;    
	private PhysicsConnector mPhysicsConnector;
    
    public DynamicActor(PhysicsWorld physicsWorld, float x, float y, TiledTextureRegion skinRegion) {
		mPhysicsWorld = physicsWorld;
		mSkin = new AnimatedSprite(x, y, skinRegion);
		mSkinRegion = skinRegion;
	}

    protected void createBoxBody(float density, float elasticity, float friction) {
        // The factory arguments are density, restitution and friction, in that order.
        final FixtureDef fd = PhysicsFactory.createFixtureDef(density, elasticity, friction);
        final Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, mSkin, BodyDef.BodyType.DynamicBody, fd);
        // The user data lets contact handlers find this actor from a fixture's body.
        body.setUserData(this);
        // The two true flags copy the body's position and rotation onto the sprite on each physics
        // step; the sprite's own velocity is left alone.
        mPhysicsConnector = new PhysicsConnector(mSkin, body, true, true, false, false);
        mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
        // Calling a create method a second time builds and registers a new body, and mBody then
        // refers only to the newest one.
        mBody = body;
    }
    
    protected void createBoxBody(FixtureDef pFixtureDef) {
        final Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, mSkin, BodyDef.BodyType.DynamicBody, pFixtureDef);
        body.setUserData(this);
        mPhysicsConnector = new PhysicsConnector(mSkin, body, true, true, false, false);
        mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
        mBody = body;
    }
    
    protected void createCircleBody(float density, float elasticity, float friction) {
        final FixtureDef fd = PhysicsFactory.createFixtureDef(density, elasticity, friction);
        final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld, mSkin, BodyDef.BodyType.DynamicBody, fd);
        body.setUserData(this);
        mPhysicsConnector = new PhysicsConnector(mSkin, body, true, true, false, false);
        mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
        mBody = body;
    }
    
    protected void createCircleBody(FixtureDef pFixtureDef) {
        final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld, mSkin, BodyDef.BodyType.DynamicBody, pFixtureDef);
        body.setUserData(this);
        mPhysicsConnector = new PhysicsConnector(mSkin, body, true, true, false, false);
        mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
        mBody = body;
    }
    
    /**
     * This must run after a create method, or mBody is null. In Box2D, fixtures that share a
     * positive group index always collide, and fixtures that share a negative one never do. The
     * short cast keeps only the low 16 bits of index.
     */
    protected void setContactGroupIndex(int index) {
    	ArrayList<Fixture> fixtures = mBody.getFixtureList();
    	for(Fixture fixture : fixtures) {
    		// getFilterData gives a copy, so the changed filter is set back on the fixture.
    		Filter filter = fixture.getFilterData();
    		filter.groupIndex = (short)index;
    		fixture.setFilterData(filter);
    	}
    }

    public Body getBody() {
    	return mBody;
    }
    
    public AnimatedSprite getSkin() {
    	return mSkin;
    }
    
	@Override
	public void beginCollidesWith(Fixture self, Fixture other) {
	}

	@Override
	public void blowUp() {
	}

	@Override
	public void endCollidesWith(Fixture self, Fixture other) {
	}

	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		mSkin.onDraw(pGL, pCamera);
	}

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		mSkin.onUpdate(pSecondsElapsed);
	}

	@Override
	public void clear() {
		// The superclass cleanup runs before the buffers and body are released.
		super.clear();
		
        final BufferObjectManager bom = BufferObjectManager.getActiveInstance();
        bom.unloadBufferObjects(mSkin.getVertexBuffer(), mSkinRegion.getTextureBuffer());
        
        // The guard covers actors whose body was never created. mPhysicsWorld is nulled only on
        // this path.
        if (mBody != null) {
            mPhysicsWorld.destroyBody(mBody);
            mPhysicsWorld.getPhysicsConnectorManager().remove(mPhysicsConnector);
            mBody = null;
            mPhysicsConnector = null;
            mPhysicsWorld = null;
        }
        
        // After clear, drawing or updating the actor would hit a null sprite, so it must leave the
        // scene first.
        mSkin = null;
	}
}
