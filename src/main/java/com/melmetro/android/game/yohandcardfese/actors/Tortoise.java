/*
 * A ground sensor with an animated skin that blows up when a Handcar enters its area. On entry it
 * calls expose and makes the handcar detonte. The exposed callback then sets off a tortoise bomb
 * at the skin's right edge and queues the actor for clearing, while update, draw and clear all
 * work on the skin.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.melmetro.android.game.yohandcardfese.Constants;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Tortoise extends AreaSensor {

	private TiledTextureRegion mSkinRegion = null;
	private AnimatedSprite mSkin = null;

	public Tortoise(PhysicsWorld pPhysicsWorld, float pX, float pY,
			TiledTextureRegion pSkinRegion) {
		super(pPhysicsWorld);
		// Centres the tile inside a grid cell: if the cell is 10 wider than the tile, the sprite
		// moves right by 5.
		float x = pX + Math.round( ( Constants.GRID_SCALE - pSkinRegion.getTileWidth())/2.0f);
		mSkin = new AnimatedSprite(x, pY,pSkinRegion);
		// The sensor area is built from the sprite, so the sprite must already exist and be
		// placed.
		super.createBoxArea(mSkin);
		mSkin.animate(150,true);
		mSkinRegion = pSkinRegion;
	}
	
	public void detonteBomb(){
		float x = mSkin.getX() + mSkin.getWidthScaled();
		float y = mSkin.getY();
		Bomb bomb = this.createBombById(LevelDirector.ACTOR_TORTOISE,x,y);
		// createBombById can give null, and in that case no bomb goes off.
		if(bomb != null){
			bomb.detonte(20.0f);
		}
			
	}

	@Override
	public void enterWith(Body pOther) {
		Object obj = pOther.getUserData();
		if(obj instanceof Handcar){
			this.expose();
			((Handcar) obj).detonte();
		}
	}

	@Override
	public void exposed() {
		detonteBomb();
		this.addToClearList();
	}

	@Override
	public void clear() {
		super.clear();
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		bom.unloadBufferObjects(mSkin.getVertexBuffer(), mSkinRegion.getTextureBuffer());
		mSkin = null;
		mSkinRegion = null;
	}

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		mSkin.onUpdate(pSecondsElapsed);
	}

	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		mSkin.onDraw(pGL, pCamera);
	}
	
}
