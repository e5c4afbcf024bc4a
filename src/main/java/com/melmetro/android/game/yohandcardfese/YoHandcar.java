/*
 * Runs the game as an AndEngine activity. onLoadEngine fixes a 480x320 camera on a landscape
 * engine. onLoadComplete shows the startup screen and queues loadGame on the update thread, which
 * builds textures, sounds and every game panel and joins them to one GameStatusNotifier. Game
 * events come back through mStatusNotify, which loads the background textures on the first
 * LEVEL_LOADED and shows or hides the ad banner. The banner sits in a FrameLayout over the render
 * surface and is only attached or detached by runnables posted to mHandler. Pause and resume
 * callbacks pass through mGamePaused, so each one reaches the notifier once.
 */
package com.melmetro.android.game.yohandcardfese;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.baida2.ads.AdSenseSpec;
import com.baida2.ads.baida2AdView;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder.TextureSourcePackingException;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class YoHandcar extends BaseGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final float HILLS_FILL_R = 238f / 255f;
	private static final float HILLS_FILL_G = 118f / 255f;
	private static final float HILLS_FILL_B = 0f / 255f;

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean mGamePaused = false;
	private boolean mGameLoaded = false;
	private GameStatusNotifier mStatusNotifier;

	private Camera mCamera;
	private Scene mScene;

	private BuildableTexture mBackTexture;
	/**
	 * Stays false until the first LEVEL_LOADED hands both textures to the texture manager.
	 */
	private boolean mBackTextureLoaded;
	private TextureRegion mSkyRegion;
	private TextureRegion mHillsRegion;

	private BuildableTexture mFrontTexture;

	private Startup mStartup;
	private Foreground mForeground;
	private Background mBackground;
	private LevelMap mLevelMap;
	private LevelSelector mLevelSelector;
	private GamePad mGamePad;
	private ScoreBoard mScoreBoard;
	private PausePanel mPausePanel;
	private LoadingPanel mLoadingPanel;

	private SoundEngineer mSoundEngineer;
	private FrameLayout.LayoutParams mAdLayoutParams;
	private FrameLayout mRootLayout;
	private baida2AdView mAdView;
	private boolean mShowAd;
	private Handler mHandler;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onSetContentView() {
		// The surface view is added first, so the ad view, added later by mToggleAd, draws on top
		// of the game.
		mRootLayout = new FrameLayout(this);
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setEGLConfigChooser(false);
		mRenderSurfaceView.setRenderer(mEngine);

		mRootLayout.addView(mRenderSurfaceView, createSurfaceViewLayoutParams());

		setContentView(mRootLayout, createSurfaceViewLayoutParams());

		// The ad wraps its content and is anchored top-centre.
		mAdLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// The ad view is created and started here but not attached; the first showAd attaches it.
		mAdView = new baida2AdView(this);
		mAdView.setAutoRefreshSeconds(30);
		AdSenseSpec adSenseSpec = new AdSenseSpec("YOUR_ADSENSE_CLIENT_ID");
		adSenseSpec.setCompanyName("Samplestudio").setAppName("Yo Handcar").setChannel("YOUR_CHANNEL_ID")
													.setAdType(AdSenseSpec.AdType.TEXT_IMAGE).setAdTestEnabled(false)
													.setKeywords(
															"android mobile game application shopping music video movie finance fun free kid");
		mAdView.showAds(adSenseSpec);
		// Starting false lets the first showAd, in loadGame, pass its guard and post the attach.
		mShowAd = false;
	}

	@Override
	public Engine onLoadEngine() {
		mStatusNotifier = new GameStatusNotifier(this);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// On screens wider than 480 the size is rescaled to 3:2 from the height. For example,
		// 800x480 gives s = 1.5, so cw = 720 and ch = 480; narrower screens keep their own size.
		int cw = dm.widthPixels;
		int ch = dm.heightPixels;
		if (cw > 480) {
			float s = (float)ch / 320.0f;
			cw = (int)(480.0f * s);
			ch = (int)(320.0f * s);
		}
		
		// The camera always shows 480x320 world units, whatever resolution the policy picks.
		mCamera = new Camera(0, 0, 480, 320);
		final EngineOptions engOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(cw, ch), mCamera);
		engOptions.setNeedsSound(true).setNeedsMusic(true);

		final Engine engine = new Engine(engOptions);

		/* Create a Scene. */
		mScene = new Scene(Constants.LAYER_MAX);
		mScene.setBackgroundEnabled(true);
		engine.setScene(mScene);

		return engine;
	}

	@Override
	public void onLoadResources() {
		TextureRegionFactory.setAssetBasePath("gfx/");
		// mHandler must exist before loadGame calls showAd, which posts to it.
		mHandler = new Handler();
	}

	@Override
	public Scene onLoadScene() {
		return mScene;
	}

	@Override
	public void onLoadComplete() {
		// The startup screen is shown at once, and the heavy loading is queued to run on the
		// update thread.
		mStartup = new Startup(mEngine, this, mStatusNotifier);
		mStartup.swapIn();
		mEngine.runOnUpdateThread(new Runnable() { public void run() { loadGame(); } });
	}

	private void loadGame() {
		// load and build textures
		mBackTexture = new BuildableTexture(1024, 512, TextureOptions.NEAREST);
		mSkyRegion = TextureRegionFactory.createFromAsset(mBackTexture, this, "sky.png");// Load from assets/gfx
		mHillsRegion = TextureRegionFactory.createFromAsset(mBackTexture, this, "hills.png");// Load from assets/gfx

		mFrontTexture = new BuildableTexture(1024, 256, TextureOptions.DEFAULT);
		final TextureRegion frontRegion = TextureRegionFactory.createFromAsset(mFrontTexture, this, "front.png");// Load from assets/gfx
		mForeground = new Foreground(-2.0f, frontRegion);

		try {
			// BlackPawn packing with 0 and 2 pixels of spacing between regions; on a packing error
			// the trace is printed and loading goes on.
			this.mBackTexture.build(new BlackPawnTextureBuilder(0));
			this.mFrontTexture.build(new BlackPawnTextureBuilder(2));
			
		} catch (final TextureSourcePackingException e) {
			e.printStackTrace();
		}

		// The back textures are handed to the texture manager later, on the first LEVEL_LOADED.
		mBackTextureLoaded = false;

		mStatusNotifier.loadRecords();
		// Registered as an update handler, so the notifier is ticked on every engine update.
		mEngine.registerUpdateHandler(mStatusNotifier);

		mSoundEngineer = new SoundEngineer(mEngine, this);
		mSoundEngineer.loadGameSounds();
		mStatusNotifier.setSoundEngineer(mSoundEngineer);

		mStatusNotifier.registerStatusNotify(mStatusNotify);	// First
		mStatusNotifier.registerStatusNotify(mSoundEngineer);

		mBackground = new Background(HILLS_FILL_R, HILLS_FILL_G, HILLS_FILL_B, -0.2f, mSkyRegion, mHillsRegion);
		mLevelMap = new LevelMap(mEngine, this, mStatusNotifier);

		mLevelSelector = new LevelSelector(mStatusNotifier, this, mEngine);

		mGamePad = new GamePad(mEngine, this, mStatusNotifier);
		/* Register the LevelMap director as control listener */
		mGamePad.registerControlListener(mLevelMap.getDirector());

		mScoreBoard = new ScoreBoard(mEngine, this, mStatusNotifier);
		mPausePanel = new PausePanel(mEngine, this, mStatusNotifier);
		mLoadingPanel = new LoadingPanel(mEngine, this, mStatusNotifier);

		mEngine.getScene().setBackgroundEnabled(true);
		mEngine.getScene().getLayer(Constants.LAYER_FOREGROUND).addEntity(mForeground);
		
		// GAME_LOADED is sent only after every panel exists and is registered; mGameLoaded and the
		// ad follow.
		mStatusNotifier.statusNotify(StatusNotify.GAME_LOADED, 0, null);
		mGameLoaded = true;
		showAd();
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// The menu key is swallowed, and back opens the quit dialog instead of leaving the
		// activity.
		if (pKeyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	@Override
	public void onGameResumed() {
		super.onGameResumed();
		if (mGamePaused) {
			mGamePaused = false;
			// The resume notice is queued to the update thread, while the pause notice in
			// onGamePaused is sent straight from this thread.
			mEngine.runOnUpdateThread(onResumed);
			// Null while loadGame has not yet built it on the update thread.
			if (mSoundEngineer != null) mSoundEngineer.resume();
		}
	}

	@Override
	public void onGamePaused() {
		super.onGamePaused();
		// Guarded so repeated pause callbacks pause sounds and notify GAME_PAUSED only once.
		if (!mGamePaused) {
			if (mSoundEngineer != null) mSoundEngineer.pause();
			mStatusNotifier.statusNotify(StatusNotify.GAME_PAUSED, StatusNotify.PAUSED_LEVEL_PAUSE, null);
			mGamePaused = true;
			System.gc();
		}
	}

	@Override
	public void onUnloadResources() {
		super.onUnloadResources();
		// Without a finished loadGame, mSoundEngineer is still null, so nothing is released.
		if (mGameLoaded) {
			mSoundEngineer.release();
			mStatusNotifier.release();
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	private StatusNotify mStatusNotify = new StatusNotify() {
		@Override
		public void onStatusNotify(int pStatus, float pValue, Object pObject) {
			switch (pStatus) {
				case LEVEL_LOADED:
					/* Load the background textures once */
					if (!mBackTextureLoaded) {
						// Both textures go to the texture manager together, and the background is
						// set on the scene only then.
						mEngine.getTextureManager().loadTextures(mBackTexture, mFrontTexture);
						mBackTextureLoaded = true;
						mEngine.getScene().setBackground(mBackground);
					}
					/* Place dynamic ground at the base of the map */
					mBackground.setDynamicBaseY(mLevelMap.mapHeight, 160);
					mEngine.getScene().setBackgroundEnabled(true);

					mForeground.setBaseY(mLevelMap.mapHeight, 180);
					mForeground.setEnable(true);

					hideAd();
					
					break;
				case LEVEL_FINISH:
				case LEVEL_FAILED:
					showAd();
					break;
				case LEVEL_NEXT:
				case LEVEL_RESTART:
					hideAd();
					break;
				case SHOW_MORE_GAMES: {
					showMoreGames();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Queued by onGameResumed, so the resume notice is sent from the update thread.
	 */
	private Runnable onResumed = new Runnable() {
		@Override
		public void run() {
			mStatusNotifier.statusNotify(StatusNotify.GAME_PAUSED, StatusNotify.PAUSED_GAME_RESUME, null);
		}
	};

	/**
	 * Attaches or detaches the ad as mShowAd asks; it must run on the UI thread, hence the Handler
	 * posts. Views are changed only here, and a run that finds the ad as asked changes nothing.
	 */
	private Runnable mToggleAd = new Runnable() {
		@Override
		public void run() {
			if (!mShowAd) {
				mAdView.setVisibility(View.GONE);
				mRootLayout.removeView(mAdView);
			} else if (mAdView.getParent() == null) {
				mRootLayout.addView(mAdView, mAdLayoutParams);
				mAdView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Acts only when the ad was last asked hidden, so repeated calls post nothing; the null check
	 * covers calls made before onLoadEngine creates the notifier.
	 */
	public void showAd() {
		// mShowAd is what was asked last; the posted runnable brings the view in line with it.
		if (!mShowAd) {
			mShowAd = true;
			mHandler.post(mToggleAd);
			
			if (mStatusNotifier != null) mStatusNotifier.setAdVisible(true);
		}
	}
	
	public void hideAd() {
		if (mShowAd) {
			mShowAd = false;
			mHandler.post(mToggleAd);
			
			if (mStatusNotifier != null) mStatusNotifier.setAdVisible(false);
		}
	}

	private void showMoreGames() {
		// startActivity is posted to mHandler, since SHOW_MORE_GAMES arrives through the status
		// listener.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse("http://www.samplestudio.example/m/mobile-games/index.html");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}

	private void showQuitDialog() {
		// The dialog cannot be cancelled, so only its two buttons close it; yes finishes the
		// activity and then kills the process.
		Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name)
				.setMessage(R.string.msg_quit_game).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// User clicked Cancel - do nothing
					}
				}).setCancelable(false).create();
		dialog.show();
	}
}
