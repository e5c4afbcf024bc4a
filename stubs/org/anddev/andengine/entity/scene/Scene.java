// Stand-in for AndEngine's Scene (stubs/): layers, background, child-scene chain and touch routing.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene {
	private final Layer[] mLayers;
	/**
	 * Null until set, so nothing clears the screen each frame; AndEngine's Scene starts with a
	 * black ColorBackground.
	 */
	private ColorBackground mBackground;
	private boolean mBackgroundEnabled = true;
	/** Parent in the child-scene chain, null when detached. */
	protected Scene mParentScene;
	private Scene mChildScene;
	private boolean mIgnoreUpdate;
	private boolean mVisible = true;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingEnabled;
	/** Pointer id -> the area that took its ACTION_DOWN (binding on only). */
	private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();

	/** Calls nothing overridable: subclasses are not initialised yet. */
	public Scene(final int pLayerCount) {
		mLayers = new Layer[pLayerCount];
		for (int i = 0; i < pLayerCount; i++) {
			mLayers[i] = new Layer();
		}
	}

	public ILayer getLayer(final int pIndex) {
		return mLayers[pIndex];
	}

	public ILayer getBottomLayer() {
		return mLayers[0];
	}

	public ILayer getTopLayer() {
		return mLayers[mLayers.length - 1];
	}

	public void setBackground(final ColorBackground pBackground) {
		mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		mBackgroundEnabled = pEnabled;
	}

	public Scene getChildScene() {
		return mChildScene;
	}

	/** Links pChildScene after this scene; a replaced child loses its parent. */
	public void setChildScene(final Scene pChildScene) {
		if (mChildScene != null) {
			mChildScene.mParentScene = null;
		}
		mChildScene = pChildScene;
		if (pChildScene != null) {
			pChildScene.mParentScene = this;
		}
	}

	/** Unlinks this scene from its parent and from its own child (callers relink the child). */
	public void back() {
		setChildScene(null);
		if (mParentScene != null) {
			mParentScene.mChildScene = null;
			mParentScene = null;
		}
	}

	public boolean isIgnoreUpdate() {
		return mIgnoreUpdate;
	}

	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		// A repeated registration is ignored here; AndEngine adds the area again.
		if (!mTouchAreas.contains(pTouchArea)) {
			mTouchAreas.add(pTouchArea);
		}
	}

	public void unregisterTouchArea(final ITouchArea pTouchArea) {
		mTouchAreas.remove(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
		mTouchAreaBindings.clear();
	}

	// ===========================================================
	// Frame
	// ===========================================================

	/** Does nothing while updates are ignored (child scenes included). */
	public void onUpdate(final float pSecondsElapsed) {
		if (!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/** Updates the layers in order, then the child scene. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final Layer layer : mLayers) {
			layer.onUpdate(pSecondsElapsed);
		}
		if (mChildScene != null) {
			mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Background (screen space), layers, then the child-scene chain. */
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		if (mVisible) {
			if (mBackgroundEnabled && mBackground != null) {
				pCamera.onApplyPositionIndependentMatrix(pGL);
				mBackground.onDraw(pGL, pCamera);
			}
			for (final Layer layer : mLayers) {
				onApplyLayerMatrix(pGL, pCamera);
				layer.onDraw(pGL, pCamera);
			}
		}
		if (mChildScene != null) {
			mChildScene.onDraw(pGL, pCamera);
		}
	}

	/** Layers of a plain Scene are drawn in world space. */
	protected void onApplyLayerMatrix(final GL10 pGL, final Camera pCamera) {
		pCamera.onApplyMatrix(pGL);
	}

	// ===========================================================
	// Touch
	// ===========================================================

	/**
	 * Offers the touch to the child scene, then to the touch areas (the first that returns true
	 * takes it), then to the scene touch listener. Returns true when consumed.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (mChildScene != null && mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		final int action = pSceneTouchEvent.getAction();
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		ITouchArea boundArea = null;
		if (mTouchAreaBindingEnabled && action != TouchEvent.ACTION_DOWN) {
			final Integer pointerID = pSceneTouchEvent.getPointerID();
			boundArea = (action == TouchEvent.ACTION_MOVE) ? mTouchAreaBindings.get(pointerID) : mTouchAreaBindings.remove(pointerID);
		}
		if (boundArea != null) {
			if (onAreaTouchEvent(boundArea, pSceneTouchEvent)) {
				return true;
			}
		} else {
			for (final ITouchArea area : mTouchAreas.toArray(new ITouchArea[mTouchAreas.size()])) {
				if (area.contains(x, y) && onAreaTouchEvent(area, pSceneTouchEvent)) {
					if (mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) {
						mTouchAreaBindings.put(pSceneTouchEvent.getPointerID(), area);
					}
					return true;
				}
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private static boolean onAreaTouchEvent(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}

	// ===========================================================
	// Inner interfaces
	// ===========================================================

	public interface ITouchArea {
		public boolean contains(float pX, float pY);

		public float[] convertSceneToLocalCoordinates(float pX, float pY);

		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
