/*
 * Makes a collectible coin centred in a grid cell, with a looping animation and a circular sensor
 * area in the debris collision group. When a Handcar body enters the area, expose() is called.
 * exposed() reports GET_COINS and swaps the coin for a one-shot debris animation centred on it.
 * When that animation ends, the debris hides and the coin queues itself for removal.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.melmetro.android.game.yohandcardfese.Constants;
import com.melmetro.android.game.yohandcardfese.StatusNotify;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Coin extends AreaSensor {
	private AnimatedSprite mSkin;
	private AnimatedSprite mDebris;
	private TiledTextureRegion mSkinRegion;
	private TiledTextureRegion mDebrisRegion;

	public Coin(PhysicsWorld pPhysicsWorld, float pX, float pY,
			TiledTextureRegion pSkinRegion, TiledTextureRegion pDebrisRegion) {
		super(pPhysicsWorld);

		mDebrisRegion = pDebrisRegion;
		mSkin = new AnimatedSprite(pX, pY, pSkinRegion);
		// The coin must be centred before the area and the debris sprite are built, so both use
		// the adjusted position.
		adjustPosition();

		createCircleArea(mSkin, Debris.FILTER_GINDEX);
		mSkin.animate(150, true);
		createBomb();
		
		mSkinRegion = pSkinRegion;
	}

	private void adjustPosition() {
		float rw = mSkin.getWidthScaled();
		float rh = mSkin.getHeightScaled();

		int d = Constants.GRID_SCALE;
		// Centres the skin in a cell: a 32-pixel cell with a 20-wide skin moves x by round(6) = 6.
		float deltaX = Math.round((d - rw) / 2.0f);
		float deltaY = Math.round((d - rh) / 2.0f);

		mSkin.setPosition(mSkin.getX() + deltaX, mSkin.getY() + deltaY);
	}

	private void createBomb() {
		float x = mSkin.getX() + mSkin.getWidthScaled() / 2.0f;
		float y = mSkin.getY() + mSkin.getHeightScaled() / 2.0f;

		// Centres the debris tile on the coin's centre; the integer division drops half a pixel on
		// odd tile sizes.
		x -= mDebrisRegion.getTileWidth() / 2;
		y -= mDebrisRegion.getTileHeight() / 2;

		mDebris = new AnimatedSprite(x, y, mDebrisRegion);
		mDebris.setVisible(false);
	}

	@Override
	public void onManagedDraw(GL10 pGL, Camera pCamera) {
		mSkin.onDraw(pGL, pCamera);
		if (mDebris != null)
			mDebris.onDraw(pGL, pCamera);
	}

	@Override
	public void clear() {
		super.clear();
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		// mDebris is null once clear() has run.
		if (mDebris != null)
			bom.unloadBufferObjects(mDebris.getVertexBuffer(),
					mDebrisRegion.getTextureBuffer());
		
		bom.unloadBufferObjects(mSkin.getVertexBuffer(), mSkinRegion.getTextureBuffer());
		
		mSkin = null;
		mDebris = null;	
		mDebrisRegion = null;
		mSkinRegion = null;
	}

	@Override
	public void enterWith(Body pOther) {
		Object obj = pOther.getUserData();

		if (obj instanceof Handcar) {
			expose();
		}
	}

	@Override
	public void exposed() {
		// Sent here, once, though each of the handcar's bodies enters the area.
		statusNotify(StatusNotify.GET_COINS, 0.0f, null);
		mSkin.setVisible(false);
		mDebris.setVisible(true);
		// Plays once without looping; the listener hides the debris and queues the coin only when
		// the animation has finished.
		mDebris.animate(100, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pSkin) {
				pSkin.setVisible(false);
				addToClearList();
			}
		});
	}

	@Override
	protected void onUpdateBrother(float pSecondsElapsed) {
		if (mSkin.isVisible())
			mSkin.onUpdate(pSecondsElapsed);

		// Checks for null because clear() sets mDebris to null.
		if (mDebris != null && mDebris.isVisible())
			mDebris.onUpdate(pSecondsElapsed);
	}
}
