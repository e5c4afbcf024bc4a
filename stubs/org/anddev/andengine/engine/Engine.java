// Stand-in for AndEngine's Engine (stubs/): runs the frames (queued runnables, update handlers,
// scene, camera HUD, draw pass) and routes touches; everything runs on the main thread.
package org.anddev.andengine.engine;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public class Engine {
	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final MusicManager mMusicManager;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private Scene mScene;
	private boolean mRunning;
	private RenderSurfaceView mRenderSurfaceView;

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
		mCamera = pEngineOptions.getCamera();
		mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
		mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
	}

	public EngineOptions getEngineOptions() {
		return mEngineOptions;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	/**
	 * Gives null when sound is off in the EngineOptions; AndEngine throws IllegalStateException
	 * here instead.
	 */
	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	/**
	 * Likewise null when music is off, where AndEngine throws IllegalStateException.
	 */
	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Runs pRunnable once, at the start of the next frame. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	// ===========================================================
	// Running
	// ===========================================================

	/** Called by the RenderSurfaceView given this engine as its renderer. */
	public void setRenderSurfaceView(final RenderSurfaceView pRenderSurfaceView) {
		mRenderSurfaceView = pRenderSurfaceView;
	}

	public boolean isRunning() {
		return mRunning;
	}

	/** Starts the frames of the RenderSurfaceView. */
	public void start() {
		if (!mRunning) {
			mRunning = true;
			if (mRenderSurfaceView != null) {
				mRenderSurfaceView.onEngineStarted();
			}
		}
	}

	public void stop() {
		mRunning = false;
	}

	/** The update half of a frame; handlers and runnables may (un)register others meanwhile. */
	public void onTickUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables = mUpdateThreadRunnables.toArray(new Runnable[mUpdateThreadRunnables.size()]);
		mUpdateThreadRunnables.clear();
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[mUpdateHandlers.size()])) {
			handler.onUpdate(pSecondsElapsed);
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
		if (mCamera.hasHUD()) {
			mCamera.getHUD().onUpdate(pSecondsElapsed);
		}
	}

	/** The draw half of a frame: the scene, then the camera HUD on top. */
	public void onDrawFrame(final GL10 pGL) {
		if (mScene != null) {
			mScene.onDraw(pGL, mCamera);
		}
		if (mCamera.hasHUD()) {
			mCamera.getHUD().onDraw(pGL, mCamera);
		}
	}

	/** The camera HUD gets the touch first, then the scene. Returns true when consumed. */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		if (mCamera.hasHUD() && mCamera.getHUD().onSceneTouchEvent(pTouchEvent)) {
			return true;
		}
		return mScene != null && mScene.onSceneTouchEvent(pTouchEvent);
	}
}
