/*
 * Turns a grid-cell area sensor into a gopher that cycles its tile through AnimateFrameIndex, one
 * entry every mAnimationDuration milliseconds. A Handcar entering the area is detonated at once,
 * and the gopher exposes itself, unless the tile shown is 0. In that case a flag is set, and later
 * updates scan the world's contacts once the tile is no longer 0. exposed spawns a bomb with a
 * 20.F argument and queues the gopher for removal.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.melmetro.android.game.yohandcardfese.Constants;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Gopher extends AreaSensor {
	
	private PhysicsWorld mPhysicsWorld;
	private AnimatedSprite mSkin;
	private TiledTextureRegion mSkinRegion;
	private boolean mCheckDetonte;
	
	private long mAnimationProgress;
	private long mAnimationDuration;
	private long mCurrentAnimatedIndex;
	
	private final static long MILLISECONDSPERSECOND = 1000L;
	
	/**
	 * Fifteen entries of tile 0 come first, then tiles 1 to 6, a run back and forth between 4 and
	 * 6, and a fall back to 1. That is 38 entries, or 3.8 s per cycle at 100 ms each.
	 */
	private static final int[] AnimateFrameIndex = {
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 1,
		2, 3, 4, 5, 6, 5, 4, 5,
		6, 5, 4, 5, 6, 5, 4, 5,
		6, 5, 4, 3, 2, 1
	};
	
	private static final int AnimateLength = AnimateFrameIndex.length;
	
	public Gopher(PhysicsWorld physicsWorld, float x, float y, TiledTextureRegion skinRegion) {
		
		super(physicsWorld);
		
		mPhysicsWorld = physicsWorld;
		mSkin = new AnimatedSprite(x, y, skinRegion);
		// Positioning happens before the sensor is built, so the area is created at the adjusted
		// spot.
		adjustPosition();
		// The sensor area is created while the sprite is scaled to 0.8, and then the scale is set
		// back to 1.
		mSkin.setScale(0.80f);
		createBoxArea(mSkin);
		mSkin.setScale(1.0f);
		mAnimationDuration = 100;
		mSkinRegion = skinRegion;
	}
	
	private void adjustPosition() {
		float rw = mSkin.getWidthScaled();
		float rh = mSkin.getHeightScaled();
		// This centers the sprite horizontally in a GRID_SCALE cell. A sprite 10 px narrower than
		// the cell moves right by 5. It also places the sprite's bottom edge 20 px below the
		// cell's bottom.
		float dx = Math.round((Constants.GRID_SCALE-rw) / 2);
		float dy = Constants.GRID_SCALE - rh + 20.0f;
		
		mSkin.setPosition(mSkin.getX() + dx, mSkin.getY()+dy);
	}
	
	public int getTileIndex() {
		return mSkin.getCurrentTileIndex();
	}
	
	public void detonteBomb() {	// create bomb around
		float x = mSkin.getX() + mSkin.getWidthScaled();
		float y = mSkin.getY();
		
		Bomb bomb = createBombById(LevelDirector.ACTOR_GOPHER, x, y);
		if(bomb != null) {
			bomb.detonte(20.F);	
		}
	}

	@Override
	public void exposed() {
		detonteBomb();
		addToClearList();
	}

	@Override
	public void clear() {
		super.clear();
		
        final BufferObjectManager bom = BufferObjectManager.getActiveInstance();
        bom.unloadBufferObjects(mSkin.getVertexBuffer(), mSkinRegion.getTextureBuffer());
        
        mSkin = null;
        mSkinRegion = null;
	}

	@Override
	protected void onUpdateBrother(float s) {
		mSkin.onUpdate(s);
		long milliSecondsElapsed = (long)(MILLISECONDSPERSECOND * s);
		mAnimationProgress += milliSecondsElapsed;
		// At most one entry advances per update, even if several durations have passed. For
		// example, at 16 ms per update the progress reaches 112 on the seventh update, wraps to
		// 12, and the next entry is shown.
		if(mAnimationProgress > mAnimationDuration) {
			mAnimationProgress %= mAnimationDuration;
			mSkin.setCurrentTileIndex(AnimateFrameIndex[(int)(mCurrentAnimatedIndex++ % AnimateLength)]);
		}
		// A deferred check waits until the tile leaves 0.
		if(mCheckDetonte && getTileIndex() != 0)
			checkDetonte();
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		mSkin.onDraw(pGL, pCamera);
	}

	@Override
	protected void backUpdate(float s) {
		if(!isOnStage())
			onUpdateBrother(s);
	}

	@Override
	public void enterWith(Body other) {
		Object obj = other.getUserData();
		if(obj instanceof Handcar) {
			int tidx = getTileIndex();
			// Tile 0 means no hit yet. The entry is recorded so that update can re-test by contact
			// once the tile changes.
			if(tidx != 0) {
				this.expose();
				((Handcar)obj).detonte();
			}
			else 
				mCheckDetonte = true;
		}
	}
	
	public void checkDetonte() {
		
		int ctc = mPhysicsWorld.getContactCount();
		// The flag is cleared only when the world has contacts, so with no contacts the check is
		// retried on the next update.
		if(ctc != 0) {
			List<Contact> ctlist = mPhysicsWorld.getContactList();
			Handcar car = null;
			for(Contact contact : ctlist) {
				
				// Only contacts that are actually touching count. The first one that pairs this
				// gopher with a Handcar, in either fixture order, ends the scan.
				if(!contact.isTouching())
					continue;
				Body bdA = contact.getFixtureA().getBody();
				Body bdB = contact.getFixtureB().getBody();
				
				if(bdA == null || bdB == null)
					continue;
				
				Object objA = bdA.getUserData();
				Object objB = bdB.getUserData();
				if(objA == this && objB instanceof Handcar) {
					car = (Handcar) objB;
					break;
				} else if(objB == this && objA instanceof Handcar) {
					car = (Handcar) objA;
					break;
				}
			}
			if(car != null) {
				this.expose();
				car.detonte();
			}
			mCheckDetonte = false;
		}
	}
}
