// Stand-in for AndEngine's BaseGameActivity (stubs/): an Activity that builds the Engine, its
// resources, view and scene, and starts/stops the engine with the activity.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mLoadComplete;

	public Engine getEngine() {
		return mEngine;
	}

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	public void onGamePaused() {
	}

	public void onGameResumed() {
	}

	public void onUnloadResources() {
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();
		applyEngineOptions(mEngine.getEngineOptions());
		// Resources and scene load here in onCreate, while AndEngine's version loads them on the
		// first resume; onLoadComplete still runs after both, on the first onResume.
		onLoadResources();
		onSetContentView();
		mEngine.setScene(onLoadScene());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mLoadComplete) {
			mLoadComplete = true;
			onLoadComplete();
		}
		mEngine.start();
		onGameResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEngine.stop();
		onGamePaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onUnloadResources();
	}

	/** Shows a RenderSurfaceView driven by the engine. */
	protected void onSetContentView() {
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
	}

	/** A new match-parent FrameLayout.LayoutParams on each call. */
	protected FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void applyEngineOptions(final EngineOptions pEngineOptions) {
		if (pEngineOptions.isFullscreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Only landscape is requested here; AndEngine's version also requests portrait when the
		// options ask for it.
		if (pEngineOptions.getScreenOrientation() == EngineOptions.ScreenOrientation.LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
