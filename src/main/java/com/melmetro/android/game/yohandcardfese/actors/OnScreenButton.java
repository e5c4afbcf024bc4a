/*
 * Shows one tiled sprite as a button on a camera's HUD and turns touches on it into pressed,
 * released and clicked callbacks. One pointer at a time owns the button. A down on the sprite
 * claims it, records the down time and shows tile 1. An up or cancel from that pointer releases
 * it, shows tile 0, and fires a click if the press lasted at most the trigger time. The HUD also
 * listens to its own scene touches, where an up from the owning pointer cancels the pending click.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class OnScreenButton extends HUD implements Scene.IOnSceneTouchListener {
	
	private int mID;
	
	/**
	 * −1 marks that no pointer currently owns the button.
	 */
	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerID = INVALID_POINTER_ID;

	/**
	 * Long.MIN_VALUE marks that no click is pending.
	 */
	private long mDownTimeMilliseconds = Long.MIN_VALUE;
	/**
	 * When you release the button, it has to have been pressed for at most this time for the onClick()-callback to be invoked.
	 */
	private long mTriggerClickMaximumMilliseconds = 200;
	
	/**
	 * State variable which indicates whether the button is pressed down.
	 */
	private boolean mPressed = false;	
// ===========================================================
	// Fields
	// ===========================================================

	private AnimatedSprite mControlTexture;
	/**
	 * Receives every callback; it is not null-checked, so it must be set.
	 */
	private IOnScreenButtonListener mListener;

	// ===========================================================
	// Constructors
	// ===========================================================

	public OnScreenButton(final int pX, final int pY, final Camera pCamera, final TiledTextureRegion pTextureRegion, final IOnScreenButtonListener pOnScreenButtonListener) {
		super();

		this.setCamera(pCamera);

		// The sprite forwards its own touches to onHandleControlTouched.
		this.mControlTexture = new AnimatedSprite(pX, pY, pTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				return OnScreenButton.this.onHandleControlTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		final float baseWidth = pTextureRegion.getTileWidth();
		final float baseHeight = pTextureRegion.getTileHeight();

		this.mListener = pOnScreenButtonListener;

		// The HUD acts as its own scene listener, seeing touches that reach the scene.
		this.setOnSceneTouchListener(this);
		this.registerTouchArea(this.mControlTexture);
		final ILayer bottomLayer = this.getBottomLayer();
		bottomLayer.addEntity(this.mControlTexture);
		
		// Binding keeps sending a pointer's later events to the area it went down on, even after
		// the finger leaves it.
		this.setTouchAreaBindingEnabled(true);
	}
	
	public void setButtonId(int pId) {
		mID = pId;
	}
	
	public int getButtonId() {
		return mID;
	}
	
	protected boolean onHandleControlTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		final float relativeX = pSceneTouchEvent.getX();
		final float relativeY = pSceneTouchEvent.getY();

		switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				// A second finger is ignored while another pointer holds the button.
				if (this.mActivePointerID == INVALID_POINTER_ID) {
					this.mDownTimeMilliseconds = pSceneTouchEvent.getMotionEvent().getEventTime();
					this.mListener.onPressed(this, pSceneTouchEvent);
					this.mPressed = true;
					this.mActivePointerID = pointerID;
					// Tile 1 shows the pressed frame.
					mControlTexture.stopAnimation(1);
				}
				break;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				// Ups from pointers other than the owner are ignored.
				if (this.mActivePointerID == pointerID) {
					final long upTimeMilliseconds = pSceneTouchEvent.getMotionEvent().getEventTime();

					this.mListener.onReleased(this, pSceneTouchEvent);
					this.mPressed = false;

					/* If the finger was released within the given time, trigger the onClicked()-callback. The
					 * press time may be Long.MIN_VALUE, so it is not subtracted from. */
					if (upTimeMilliseconds - this.mTriggerClickMaximumMilliseconds <= this.mDownTimeMilliseconds) {
						this.mDownTimeMilliseconds = Long.MIN_VALUE; // make sure that no onClickListener can be triggered anymore for this pointer Id 
						this.mListener.onClicked(this, pSceneTouchEvent);
					}

					this.mActivePointerID = INVALID_POINTER_ID;
					mControlTexture.stopAnimation(0);
				}
				break;
			case TouchEvent.ACTION_MOVE:
				// Only mPressed is checked here, not the pointer, so a move from any pointer
				// repeats onPressed while the button is held.
				if (this.mPressed) {
					this.mListener.onPressed(this, pSceneTouchEvent);
				}
				break;

			default:
				if (this.mActivePointerID == pointerID) {
					// Do nothing now
				}
		}

		// Every touch on the sprite is consumed.
		return true;
	}
	
	public AnimatedSprite getControlTexture() {
		return mControlTexture;
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		final float relativeX = pSceneTouchEvent.getX();
		final float relativeY = pSceneTouchEvent.getY();
		// Only events from the owning pointer act here.
		if (pointerID == this.mActivePointerID) {
			switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_CANCEL:
					this.mDownTimeMilliseconds = Long.MIN_VALUE; // make sure that no onClickListener can be triggered anymore for this pointer Id 
					break;
				case TouchEvent.ACTION_MOVE:
				default:
					// Any other action from the owner shows tile 0 again.
					mControlTexture.stopAnimation(0);
			}
		}
		// Returns false so the scene's own handling continues.
		return false;
	}

		
	/**
	 * Implemented by whoever reacts to the button, which is passed into every callback.
	 */
	static public interface IOnScreenButtonListener {
		public void onPressed(final OnScreenButton pOnScreenButton, final TouchEvent pSceneTouchEvent);
		public void onReleased(final OnScreenButton pOnScreenButton, final TouchEvent pSceneTouchEvent);
		public void onClicked(final OnScreenButton pOnScreenButton, final TouchEvent pSceneTouchEvent);
	}
	
}
