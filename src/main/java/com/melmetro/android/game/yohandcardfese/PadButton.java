/*
 * A sprite button that also acts as a menu item. Touches reach onHandleButtonTouched only when a
 * listener is set and the button is visible, and that method follows a single pointer from down to
 * up, reporting onPressed, onReleased and, for a short hold, onClicked. With exactly two tiles,
 * the sprite shows tile 1 while pressed and tile 0 otherwise, unless check mode is on, in which
 * case the tiles follow setChecked instead. An optional text label is centered over the sprite,
 * re-centered when the button moves, faded along with it and drawn on top of it.
 */
package com.melmetro.android.game.yohandcardfese;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class PadButton extends AnimatedSprite implements IMenuItem {
	/**
	 * On the same up event, onReleased fires before onClicked, and onPressed fires on the accepted
	 * down and again on each move while the button is pressed.
	 */
	public interface IPadButtonListener {
		void onClicked(final PadButton button, final TouchEvent touchEvent);
		void onPressed(final PadButton button, final TouchEvent touchEvent);
		void onReleased(final PadButton button, final TouchEvent touchEvent);
	}
	
	/**
	 * Means no finger owns the button, and a down is accepted only while the owner has this value.
	 */
	private static final int INVALID_POINTER_ID = -1;
	private final int mTileCount;
	
	private int mActivePointerID = INVALID_POINTER_ID;
	/**
	 * Event time of the accepted down. It is Long.MIN_VALUE when no press is pending and is set
	 * back to that value after a click.
	 */
	private long mDownTimeMilliseconds = Long.MIN_VALUE;
	private boolean mPressed = false;
	private IPadButtonListener mListener;
	
	/**
	 * Longest hold in milliseconds that still counts as a click. It is 300 unless
	 * setTriggerClickMaxTime changes it.
	 */
	private long mTriggerClickMaximumMilliseconds = 300;
	private boolean mAsCheckButton;
	private boolean mChecked;
	private Text mText;
	private int mID;						// Menu Item ID	

	public PadButton(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		mTileCount = pTiledTextureRegion.getTileCount();
		mAsCheckButton = false;
	}
	
	/**
	 * Replaces any earlier label and centers it using base sizes, so scaling does not shift it.
	 * For example, a 100-wide button at x 50 with a 40-wide label places the label at x 80.
	 */
	public void setText(final Font pFont, final String pText) {
		mText = new Text(0, 0, pFont, pText);
		final float x = this.getX() + (this.getBaseWidth() - mText.getBaseWidth()) / 2;
		final float y = this.getY() + (this.getBaseHeight() - mText.getBaseHeight()) / 2;
		mText.setPosition(x, y);
	}
	
	@Override
	public void setPosition(final float pX, final float pY) {
		// Re-centers the label with the same formula as setText, so the label follows the button.
		super.setPosition(pX, pY);
		if (mText != null) {
			final float x = pX + (this.getBaseWidth() - mText.getBaseWidth()) / 2;
			final float y = pY + (this.getBaseHeight() - mText.getBaseHeight()) / 2;
			mText.setPosition(x, y);
		}
	}
	
	@Override
	public void setAlpha(float pAlpha) {
		super.setAlpha(pAlpha);
		if (mText != null) {
			mText.setAlpha(pAlpha);
		}
	}
	
	@Override
	public int getID() {
		return mID;
	}
	
	public void setID(int ID) {
		mID = ID;
	}

	@Override
	public void onSelected() {}
	
	@Override
	public void onUnselected() {
		if (mPressed) {
			mPressed = false;
			mActivePointerID = INVALID_POINTER_ID;
			mDownTimeMilliseconds = Long.MIN_VALUE;
			setSkin(false);
		}
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		// The label is drawn after the sprite so that it appears on top.
		if (mText != null) {
			mText.onDraw(pGL, pCamera);			
		}
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Without a listener, or while the button is hidden, the touch falls back to the default
		// sprite handling.
		return mListener != null && isVisible() ?
				this.onHandleButtonTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY) :
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	public void setButtonListener(IPadButtonListener l) {
		mListener = l;
	}

	/**
	 * Returns true for every event, so each touch that reaches it counts as handled.
	 */
	protected boolean onHandleButtonTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		final int action = pSceneTouchEvent.getAction();
		
		switch(action) {
			case TouchEvent.ACTION_DOWN:
				// A second finger going down while another finger holds the button is ignored.
				if (mActivePointerID == INVALID_POINTER_ID) {
					mDownTimeMilliseconds = pSceneTouchEvent.getMotionEvent().getEventTime();
					mListener.onPressed(this, pSceneTouchEvent);
					mPressed = true;
					mActivePointerID = pointerID;
		        	setSkin(mPressed);
				}
			break;

			case TouchEvent.ACTION_MOVE:
				// Move events from any pointer are passed on while the button is pressed, because
				// the pointer ID is not checked here.
				if (mPressed) {
					mListener.onPressed(this, pSceneTouchEvent);
				}
				break;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				// Only the finger that pressed the button can release it.
				if (mActivePointerID == pointerID) {
					final long upTimeMilliseconds = pSceneTouchEvent.getMotionEvent().getEventTime();
					mListener.onReleased(this, pSceneTouchEvent);
					mPressed = false;
					mActivePointerID = INVALID_POINTER_ID;
					setSkin(mPressed);
					// A short press counts as a click
					final long holdTimeMilliseconds = upTimeMilliseconds - mDownTimeMilliseconds;
					// For example, a down at 1000 ms and an up at 1250 ms give 250, which is
					// within 300, so onClicked runs. An up at 1400 ms gives 400, so only
					// onReleased is reported.
					if (holdTimeMilliseconds <= mTriggerClickMaximumMilliseconds) {
						mDownTimeMilliseconds = Long.MIN_VALUE;
						mListener.onClicked(this, pSceneTouchEvent);
					}
				}
			break;
			
			default:
				 if (mActivePointerID == pointerID) {
				 }
			break;
		}
		return true;
	}
	
	private void setSkin(boolean isOn) {
		// Press feedback applies only to two-tile buttons outside check mode, and any other button
		// keeps its current tile.
		if (mTileCount == 2 && !mAsCheckButton) {
			if (isOn) {
				setCurrentTileIndex(1);
			} else {
				setCurrentTileIndex(0);
			}
		}
	}
	
	public void setAsCheckButton(boolean isCheckButton) {
		mAsCheckButton = isCheckButton;
	}
	
	/**
	 * Stores the flag in either mode but changes the tile only for a two-tile check button.
	 */
	public void setChecked(boolean isChecked) {
		mChecked = isChecked;
		if (mTileCount == 2 && mAsCheckButton) {
			if (mChecked) {
				setCurrentTileIndex(1);
			} else {
				setCurrentTileIndex(0);
			}
		}
	}
	
	public boolean isChecked() {
		// Reports false outside check mode, even after setChecked(true).
		return mChecked && mAsCheckButton;
	}
	
	public void setTriggerClickMaxTime(long time) {
		mTriggerClickMaximumMilliseconds = time;
	}
}
