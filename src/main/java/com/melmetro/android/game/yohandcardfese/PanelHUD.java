/*
 * Base for HUD panels that show themselves by linking into the engine scene's child chain and that
 * animate in and out. swapIn and swapOut start a 0.7-second timer carried by an invisible line's
 * modifier. While the main scene ignores updates, a registered update handler keeps this panel
 * updating, and when the timer ends the handler is removed and onSwapFinish hides the panel after
 * a swap out. The panel also listens to its own PadButtons and to scene touches, tracking one
 * selected button and cancelling its press on a new down on another button or on any up or cancel.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class PanelHUD extends HUD implements PadButton.IPadButtonListener, StatusNotify, Scene.IOnSceneTouchListener {
	private static final float DURATION = 0.7f;
	
	protected Engine mEngine;
	protected Context mContext;
	protected GameStatusNotifier mNotifier;
	private IEaseFunction mEaseFunction;
	private boolean mIsSwapIn;
	private Line mSlideChecker;
	private IUpdateHandler mSwapUpdator;
	private PanelHUD mBackHUD;
	private PadButton mSelectedButton;
	/**
	 * Ends every swap: it stops the extra updating, then reports whether the swap was in or out.
	 */
	private IModifier.IModifierListener<IShape> mSlideModifierListener = new IModifier.IModifierListener<IShape>() {
		@Override
		public void onModifierFinished(
				IModifier<IShape> pModifier,
				IShape pItem) {
			mEngine.unregisterUpdateHandler(mSwapUpdator);
			PanelHUD.this.onSwapFinish(pModifier, pItem, mIsSwapIn);
		};
	};
	
	/**
	 * The panel starts hidden and unlinked, so show or swapIn must be called to place it in the
	 * chain.
	 */
	public PanelHUD(int layerCount, Engine engine, Context context, GameStatusNotifier notifier) {
		super(layerCount);
		setCamera(engine.getCamera());
		// The updater reads mEngine only when it runs, which is after the assignment below.
		mSwapUpdator = new IUpdateHandler() {
			@Override
			public void reset() {}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Keep this HUD animating while the main scene is paused
				if (mEngine.getScene().isIgnoreUpdate()) {
					PanelHUD.this.onUpdate(pSecondsElapsed);
				}
			}
		};
		mEngine = engine;
		mContext = context;
		mNotifier = notifier;
		// Registers this panel with the notifier, which statusNotify below also forwards to.
		mNotifier.registerStatusNotify(this);
		setVisible(false);
		mEaseFunction = IEaseFunction.DEFAULT;
		setOnSceneTouchListener(this);
	}

	/**
	 * Show this HUD, chain it after current showing HUD
	 */
	public void show() {
		// Walks the child chain to the last PanelHUD and inserts this panel after it, or directly
		// under the current scene if there is none, moving any child that was there beneath this
		// panel. Showing twice does nothing.
		if (!this.isShowing()) {
			setVisible(true);
			Scene currentScene = mEngine.getScene();
			if (currentScene != null) {
				Scene afterScene = null;
				int chainCount = 0;
				Scene child = currentScene.getChildScene();
				while (child != null) {
					if (child instanceof PanelHUD) {
						afterScene = child;
						chainCount++;
					}
					child = child.getChildScene();
				}
				if (afterScene == null) {
					afterScene = currentScene;
				}
				if (afterScene != this) {
					Scene below = afterScene.getChildScene();
					afterScene.setChildScene(this);
					if (below != null && below != this) {
						this.setChildScene(below);
					}
				}
			}
		}
	}

	/**
	 * Hide this HUD, unchain it from current showing HUD, rechain showing HUD
	 */
	public void hide() {
		if (this.isShowing()) {
			this.setVisible(false);
			// Parent and child are read before back() so that the chain can be relinked around
			// this panel, handing its child up to its parent.
			Scene parent = this.mParentScene;
			Scene child = this.getChildScene();
			back();
			if (parent != null && child != null) {
				parent.setChildScene(child);
			}
			mSelectedButton = null;
		}
	}

	/**
	 * The HUD slides out and is hidden when the slide finishes
	 */
	public void swapOut() {
		// The panel stays linked and visible until the timer ends and onSwapFinish hides it.
		mIsSwapIn = false;
		resetSwapChecker();
	}

	/**
	 * The HUD shows and slides in
	 */
	public void swapIn() {
		mIsSwapIn = true;
		// show comes first so that the panel is linked while it animates in.
		show();
		resetSwapChecker();
	}
	
	public void swapOutHUD() {
		// Acts on whatever HUD the camera holds, which need not be this panel, and leaves a HUD
		// that is not a PanelHUD alone.
		HUD hud = mCamera.getHUD();
		if ( hud instanceof PanelHUD ) {
			((PanelHUD)hud).swapOut();
		}
	}
	
	public void swapInHUD() {
		HUD hud = mCamera.getHUD();
		if ( hud instanceof PanelHUD ) {
			((PanelHUD)hud).swapIn();
		}
	}
	
	public boolean isShowing() {
		return this.mParentScene != null;
	}

	public void statusNotify(int status, float value, Object obj) {
		mNotifier.statusNotify(status, value, obj);
	}
	
	/**
	 * Scales between 0.1 and 1.0 over DURATION and clears the target's other modifiers, so a fade
	 * or slide still running on it stops. The start scale is set at once, so the first frame
	 * already shows it.
	 */
	public void scaleAnimator(Shape target, boolean isLarge) {
		float fs, ts;
		if (isLarge) { fs = 0.1f; ts = 1.0f; }
		else { fs = 1.0f; ts = 0.1f; }
		ScaleModifier modi = new ScaleModifier(DURATION, fs, ts, mEaseFunction);
		modi.setRemoveWhenFinished(true);
		target.clearShapeModifiers();
		target.addShapeModifier(modi);
		target.setScale(fs);
	}
	
	/**
	 * Works like scaleAnimator but on alpha, from 0.1 to 1.0 or back.
	 */
	public void fadeAnimator(Shape target, boolean isFadeIn) {
		float fa, ta;
		if (isFadeIn) { fa = 0.1f; ta = 1.0f; }
		else { fa = 1.0f; ta = 0.1f; }
		
		AlphaModifier modifier = new AlphaModifier(DURATION, fa, ta, mEaseFunction);
		modifier.setRemoveWhenFinished(true);
		target.clearShapeModifiers();
		target.addShapeModifier(modifier);
		target.setAlpha(fa);		
	}
	
	/**
	 * Chooses the screen edge from the target's current Y. Above the screen center it moves
	 * between -hhh and edgeLength, and otherwise between screenHeight and screenHeight - hhh -
	 * edgeLength. hhh adds half of the extra height from scaling to the base height, so base 100
	 * at scale 1.2 gives 110. On a 480-high screen with edgeLength 10, a lower panel then slides
	 * in from 480 to 360.
	 */
	public void vertSlideAnimator(Shape target, boolean isSlideIn, int edgeLength) {
		float screenHeight = mCamera.getHeight();
		float screenCenterY = screenHeight * 0.5f;
		
		float oxv = target.getX();
		float oyv = target.getY();
		float hh = target.getHeightScaled();
		float bh = target.getBaseHeight();
		float ty, fy;
		float hhh = bh + (hh - bh) * 0.5f;
		if (isSlideIn) {
			if (oyv < screenCenterY) {
				fy = 0 - hhh;
				ty = edgeLength;
			} else {
				fy = screenHeight;
				ty = screenHeight - hhh - edgeLength;
			}			
		} else {
			if (oyv < screenCenterY) {
				fy = edgeLength;
				ty = 0 - hhh;				
			} else {
				fy = screenHeight - hhh - edgeLength;
				ty = screenHeight;
			}
		}
		
		MoveYModifier modifier = new MoveYModifier(DURATION ,fy, ty, mEaseFunction);
		modifier.setRemoveWhenFinished(true);
		target.clearShapeModifiers();
		target.addShapeModifier(modifier);
		target.setPosition(oxv, fy);
	}
	
	public void resetSwapChecker() {
		// Builds the line once. Its modifier moves Y from 2 to 0 over DURATION and is kept after
		// it finishes, so reset() can rerun it for each swap and its listener ends the swap.
		// Unregistering first stops the updater from being registered twice when swaps overlap.
		if (mSlideChecker == null) {
			// Invisible line whose modifier times the swap animation
			mSlideChecker = new Line(0, 0, 0, 1);
			mSlideChecker.setColor(1, 1, 1, 0);
			getBottomLayer().addEntity(mSlideChecker);
			MoveYModifier modifier = new MoveYModifier(DURATION, 2, 0, mEaseFunction);
			modifier.setRemoveWhenFinished(false);
			modifier.setModifierListener(mSlideModifierListener);
			mSlideChecker.clearShapeModifiers();
			mSlideChecker.addShapeModifier(modifier);
		}
		mSlideChecker.reset();
		mEngine.unregisterUpdateHandler(mSwapUpdator);
		mEngine.registerUpdateHandler(mSwapUpdator);
	}
	
	protected void setBackPanel(Object panel) {
		// Anything that is not a PanelHUD, including null, clears the back panel.
		if (panel instanceof PanelHUD) {
			mBackHUD = (PanelHUD)panel;
		} else {
			mBackHUD = null;
		}
	}
	
	protected void swapBack() {
		// Does nothing without a back panel. Otherwise the back panel slides in while this one
		// slides out, each on its own timer.
		if (mBackHUD != null) {
			mBackHUD.swapIn();
			this.swapOut();
		}
	}
	
	protected boolean hasBackPanel() {
		return mBackHUD != null;
	}
	
	protected void onSwapFinish(IModifier<IShape> pModifier, IShape pItem, boolean isSwapIn) {
		// A finished swap in needs no action here.
		if (!isSwapIn) {
			this.hide();
		}
	}

	@Override
	public void onClicked(PadButton button, TouchEvent touchEvent) {}

	@Override
	public void onPressed(PadButton button, TouchEvent touchEvent) {
		// Only a down on a different button changes the selection, and the previous button's press
		// is cancelled first.
		if (mSelectedButton != button && touchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (mSelectedButton != null) {
				mSelectedButton.onUnselected();
			}
			mSelectedButton = button;
		}
	}
	
	@Override
	public void onReleased(PadButton button, TouchEvent touchEvent) {
		// Clears the selection whichever button was released.
		if (mSelectedButton != null) {
			mSelectedButton = null;
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
		int action = touchEvent.getAction();
		// An up or cancel anywhere on the scene cancels the selected button's press. Returning
		// false reports the event as unhandled.
		if (mSelectedButton != null &&
			(action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL)) {
			mSelectedButton.onUnselected();
			mSelectedButton = null;
		}
		return false;
	}
}
