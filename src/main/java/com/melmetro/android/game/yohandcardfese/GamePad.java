/*
 * Builds a heads-up display with touch buttons along the bottom and a status bar along the top
 * showing level, timer and coins. It registers itself for game status notifications. Those
 * notifications reset counters on level load, slide the controls in when the car is ready and
 * slide them out when a level ends. Button touches are turned into ACTION_ codes and sent to every
 * registered PlayerControlListener. The pause button is handled internally: it reports a pause,
 * slides the controls out, and once the slide ends it asks the notifier to show the pause panel.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * On-screen controls and a status bar (level, timer, coins). Touches are forwarded to
 * PlayerControlListeners as ACTION_ codes, and the bar reacts to status notifications.
 */
public class GamePad  extends PanelHUD implements StatusNotify {
	/**
	 * Receives one of the public ACTION_ codes together with the touch event that caused it.
	 */
	public interface PlayerControlListener {
		public void onPlayerControl(final int pKeyCode, final TouchEvent pTouchEvent);
	}
	
	private static final String TAG = "GAMEPAD";
	private static final float BUTTON_HDPI_SCALE = 1.5f;
	private static final int BOTTOM_MAGRIN = 4;
	/**
	 * Never sent to PlayerControlListeners. Every handler below maps it to -1 or ignores it.
	 */
	private static final int ACTION_PAUSE = 10;
	public static final int ACTION_GO = 0;
	public static final int ACTION_JUMP = 1;
	public static final int ACTION_BRAKE = 2;
	public static final int ACTION_ATTACK = 3;
	public static final int ACTION_DIRECTION = 4;
	
	/**
	 * While GO is held, repeat events are sent at most once per interval. The interval starts at
	 * 50 ms and grows by 50 ms per sent repeat, up to 300 ms.
	 */
	public static final int GO_PRESS_MINLONG = 50;
	public static final int GO_PRESS_INC = 50;
	public static final int GO_PRESS_MAXLONG = 300;
	private long mLastDownTime;
	private long mLastGoTime;
	private int mGoPressLong;
	/**
	 * Installed on the camera by hide() in place of this pad.
	 */
	private HUD	mEmptyHUD = new HUD();
	private ILayer mButtonLayer;
	private PadButton mJump;
	private PadButton mGo;
	private PadButton mDirection;
	private PadButton mBtnPause;
	private BuildableTexture mTexture;
	private TiledTextureRegion mJumpRegion;
	private TiledTextureRegion mGoRegion;
	private TiledTextureRegion mBrakeRegion;
	private TiledTextureRegion mDirectionRegion;
	private TiledTextureRegion mPauseRegion;
	private PadButton mBrake;
	private ChangeableText mLevelNumText;
	private ChangeableText mCoinText;
	private AnimatedSprite mCoinIcon;
	private TiledTextureRegion mCoinRegion;
	private Texture mFontTexture;
	private Font mStatusFont;
	private int mLevelNum;
	private int mCoinCount;
	private AnimatedSprite mTimerIcon;
	private TiledTextureRegion mTimerRegion;
	private ChangeableText mTimerText;
	private float mGameTime;
	/**
	 * Remembers what to do when the running swap animation ends, with -1 meaning nothing. Only
	 * ACTION_PAUSE triggers anything.
	 */
	private int mSwapFinishAction;
	private ArrayList<PlayerControlListener> mControlListenerList = 
		new ArrayList<PlayerControlListener>();

	public GamePad(final Engine pEngine, final Context pContext,
			GameStatusNotifier pNotifier) {
		super(1, pEngine, pContext, pNotifier);
		setCamera(pEngine.getCamera());
		loadResources();
		setupLayout();
		// Registered after the layout is built, so the text and icon fields used by onStatusNotify
		// already exist.
		mNotifier.registerStatusNotify(this);
	}

	private void loadResources() {
		// All button, coin and timer images are packed into one 512x256 texture. If packing fails,
		// the stack trace is printed and loading continues.
		mTexture = new BuildableTexture(512, 256, TextureOptions.BILINEAR);
		mJumpRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, 
				"jump.png", 2, 1);
		mGoRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, 
				"go.png", 2, 1);
		mBrakeRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, 
				"brake.png", 2, 1);
		mDirectionRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, 
				"direction.png", 2, 1);
		mPauseRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, 
				"pause.png", 2, 1);

		mCoinRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, 
				"coin.png", 3, 2);
		mTimerRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, 
				"timer.png", 6, 1);

		try {
			mTexture.build(new BlackPawnTextureBuilder(0));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			e.printStackTrace();
		}	
		
		mFontTexture = new Texture(128, 128, TextureOptions.BILINEAR);
		mStatusFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT,
				Typeface.BOLD), 16, true, Color.BLACK);
	
		mEngine.getTextureManager().loadTextures(mTexture, mFontTexture);
	    mEngine.getFontManager().loadFont(mStatusFont);
	}

	private void setupLayout() {
		// Starts invisible; show() makes it visible and installs it as the camera's HUD.
		super.setVisible(false);
		final float camw = mCamera.getWidth();
		final float camh = mCamera.getHeight();
		float bx, by;
		setButtonLayer(getTopLayer());
		bx = 0;
		by = camh;
		mJump = new PadButton(bx, by, mJumpRegion);
		setupButton(mJump, ACTION_JUMP);
		bx = mJump.getX() + mJump.getWidthScaled() + 8; 
		by = camh;
		mDirection = new PadButton(bx, by, mDirectionRegion);
		setupButton(mDirection, ACTION_DIRECTION);
		
		bx = camw - mGoRegion.getTileWidth();
		by = camh;
		mGo = new PadButton(bx, by, mGoRegion);
		setupButton(mGo, ACTION_GO);
		// Offsets by the go button's width, so the 8-pixel gap to go holds only when both images
		// are equally wide.
		bx = mGo.getX() - mGo.getWidthScaled() - 8;
		by = camh;
		mBrake = new PadButton(bx, by, mBrakeRegion);
		setupButton(mBrake, ACTION_BRAKE);
		
		// Centers the pause button horizontally.
		bx = (camw - mPauseRegion.getTileWidth()) * 0.5f;
		by = camh;
		mBtnPause = new PadButton(bx, by, mPauseRegion);
		setupButton(mBtnPause, ACTION_PAUSE);

		final ILayer tlayer = getTopLayer();
		bx = 8;
		by = 6;
		mLevelNumText = new ChangeableText(bx, by, mStatusFont, 
				"Level: ", "Level: 000".length());
		tlayer.addEntity(mLevelNumText);
		
		final float hcw = camw * 0.5f;
		bx = 8;
		by = 6;
		mTimerText = new ChangeableText(bx, by, mStatusFont, "000");
		// With a 720-pixel camera, hcw is 360. The timer text ends 24 pixels left of center with
		// its icon 2 pixels further left, and the coin icon starts at center with its count 2
		// pixels to its right.
		bx = hcw - mTimerText.getWidthScaled() - 24;
		mTimerText.setPosition(bx, by);
		tlayer.addEntity(mTimerText);
		
		mTimerIcon = new AnimatedSprite(bx, by, mTimerRegion);
		bx = mTimerText.getX() - mTimerIcon.getWidthScaled() - 2;
		by = 4;
		mTimerIcon.setPosition(bx, by);
		tlayer.addEntity(mTimerIcon);
		
		bx = hcw;
		by = 4;
		mCoinIcon = new AnimatedSprite(bx, by, mCoinRegion); 
		tlayer.addEntity(mCoinIcon);
		
		bx = mCoinIcon.getX() + mCoinIcon.getWidthScaled() + 2;
		by = 8;	
		mCoinText = new ChangeableText(bx, by, mStatusFont, "00000", 6);
		tlayer.addEntity(mCoinText);
	}
	
	private void setButtonLayer(final ILayer pLayer) {
		// A null layer is ignored and the previous button layer is kept.
		if (pLayer != null) {
			mButtonLayer = pLayer;
		}
	}
	
	
	private void setupButton(PadButton pButton, int pID) {
		pButton.setID(pID);
		pButton.setButtonListener(this);
		mButtonLayer.addEntity(pButton);
		// The HUD passes touches only to registered touch areas, so an unregistered button would
		// never be pressed.
		this.registerTouchArea(pButton);
	}

	private void setupSlide(boolean pSlideIn) {
		vertSlideAnimator(mBrake, pSlideIn, BOTTOM_MAGRIN);
		vertSlideAnimator(mDirection, pSlideIn, BOTTOM_MAGRIN);
		vertSlideAnimator(mGo, pSlideIn, BOTTOM_MAGRIN);
		vertSlideAnimator(mJump, pSlideIn, BOTTOM_MAGRIN);
		vertSlideAnimator(mBtnPause, pSlideIn, 0);
	}
	
	private void setupFade(boolean pFadeIn) {
		fadeAnimator(mLevelNumText, pFadeIn);
		fadeAnimator(mTimerIcon, pFadeIn);
		fadeAnimator(mTimerText, pFadeIn);
		fadeAnimator(mCoinIcon, pFadeIn);
		fadeAnimator(mCoinText, pFadeIn);
	}

	private void showSwap(boolean pSwapIn) {
		setupSlide(pSwapIn);
		setupFade(pSwapIn);
	}
	
	//======================================================
	// PanelHUD
	//======================================================
	@Override
	public void hide() {
		// Acts only when this pad is the camera's current HUD, and then swaps in the empty HUD.
		if (isShowing()) {
			setVisible(false);
			if (mCamera.hasHUD()) {
				HUD hud = mCamera.getHUD();
				if (hud == this) {
					mCamera.setHUD(mEmptyHUD);
				}
			}
		}
	}

	@Override
	public void show() {
		if (! isShowing()) {
			setVisible(true);
			mCamera.setHUD(this);
		}
	}
	
	@Override
	public void swapIn() {
		super.swapIn();
		showSwap(true);
	}
	
	@Override
	public void swapOut() {
		super.swapOut();
		showSwap(false);
	}
	
	@Override
	public boolean isShowing() {
		// Depends only on whether the camera's HUD is this object, not on the visible flag.
		return (mCamera.hasHUD() && mCamera.getHUD() == this);
	}

	@Override
	protected void onSwapFinish(IModifier<IShape> pModifier, IShape pItem, boolean pIsSwapIn) {
		super.onSwapFinish(pModifier, pItem, pIsSwapIn);
		// Sends a resume notification after each finished swap while this pad is the camera's HUD.
		if (isShowing()) {
			statusNotify(GAME_PAUSED, PAUSED_LEVEL_RESUME, null);
		}
		switch (mSwapFinishAction) {
		case ACTION_PAUSE:
			mNotifier.statusNotify(SHOW_PAUSEPANEL, 0, this);
			break;
		}
		// Cleared so that the pause panel is requested once per pause click.
		mSwapFinishAction = -1;
	}

	
	public void registerControlListener(PlayerControlListener pListener)
	{
		mControlListenerList.add(pListener);
	}
	
	public void unregisterControlListener(PlayerControlListener pListener)
	{
		mControlListenerList.remove(pListener);
	}
	
	//======================================================
	// StatusNotify Interface
	//======================================================
	
	@Override
	public void onStatusNotify(int pStatus, float pValue, Object pObject) {
		switch (pStatus) {
		case LEVEL_LOADED:
			mCoinCount = 0;
			mCoinText.setText(String.valueOf(mCoinCount));
			
			mLevelNum = (int)pValue;
			mLevelNumText.setText("Level: " + mLevelNum);
			
			mGameTime = 0;
			mTimerText.setText(String.valueOf(mGameTime));
			// Loops the timer icon's frames at 100 ms each until a level end stops it.
			mTimerIcon.animate(100, true);
			
			break;
		case CAR_READY:
			swapIn();
			break;
		case GET_COINS:
			// The count comes from the notifier's total and is not counted up here. The icon then
			// plays two loops at 60 ms per frame.
			mCoinCount = mNotifier.getCoinScore();
			mCoinText.setText(String.valueOf(mCoinCount));
			
			mCoinIcon.animate(60, 2);
			
			break;

		case LEVEL_FINISH:
		case LEVEL_RESTART:
		case CAR_EXPLOSION:
			mTimerIcon.stopAnimation();
			swapOut();
			break;
			
		case LEVEL_FAILED:
			// Only the field is zeroed; the on-screen text keeps its value until the next
			// LEVEL_LOADED or GET_COINS.
			mCoinCount = 0;
			break;
		}
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		mGameTime = mNotifier.getPlayedTime();
		// Redraws the timer text on every update, truncating the notifier's played time to an int.
		mTimerText.setText(String.valueOf((int)(mGameTime)));
		
		if (mCoinIcon.isAnimationRunning() == false) {
			// When the coin animation ends, the icon is put back on its first tile.
			mCoinIcon.setCurrentTileIndex(0);
		}
	
	}

	
	//======================================================
	// ButtonListener
	//======================================================
	@Override
	public void onClicked(PadButton pButton, TouchEvent pTouchEvent) {
		super.onClicked(pButton, pTouchEvent);
		int bid = pButton.getID();
		switch (bid) {
		case ACTION_BRAKE:
		case ACTION_ATTACK:
		// Brake, attack and direction clicks are forwarded. Jump and go clicks go only through
		// onPressed.
		case ACTION_DIRECTION:
			break;

		case ACTION_PAUSE:
			statusNotify(GAME_PAUSED, PAUSED_LEVEL_PAUSE, null);
			swapOut();
			// Has no break, so it falls into default, which sets bid to -1 and keeps the pause
			// click from the listeners.
			mSwapFinishAction = bid;
		default:
			bid = -1;
			break;
		}
		
		if (bid >= 0) {
			for (PlayerControlListener listener : mControlListenerList) 
			{
				listener.onPlayerControl(bid, pTouchEvent);
			}
		}
	}

	@Override
	public void onPressed(PadButton pButton, TouchEvent pTouchEvent) {
		super.onPressed(pButton, pTouchEvent);
		int bid = pButton.getID();
		int action = pTouchEvent.getAction();
		
		if (action == MotionEvent.ACTION_DOWN) {
			// Recorded for every button so that GO can start its repeat timing from it.
			mLastDownTime = pTouchEvent.getMotionEvent().getEventTime();
		}

		switch (bid) {
		case ACTION_JUMP:
			// Jump is forwarded only on the initial down, not on moves.
			if (action != MotionEvent.ACTION_DOWN) {
				bid = -1;
			}
			break;
		case ACTION_GO:
			// A down always goes through and resets the repeat interval. A move goes through only
			// after more than mGoPressLong ms since the last forwarded GO. Example: down at 0 ms;
			// a move at 40 is dropped; a move at 60 is sent and the interval becomes 100; a move
			// at 150 is dropped; a move at 170 is sent and the interval becomes 150. Other actions
			// pass unchanged.
			if (action == MotionEvent.ACTION_DOWN) {
				mLastGoTime = mLastDownTime;
				mGoPressLong = GO_PRESS_MINLONG;
			}
			else if (action == MotionEvent.ACTION_MOVE) {
				long eventTime = pTouchEvent.getMotionEvent().getEventTime();
				if ((eventTime - mLastGoTime) > mGoPressLong) {
					mLastGoTime = eventTime;
					// From 250 the interval steps to 300 and then stays there.
					if (mGoPressLong < GO_PRESS_MAXLONG) {
						mGoPressLong += GO_PRESS_INC;
					}
				}
				else {
					bid = -1;
				}
			}
			break;
		case ACTION_BRAKE:
			// Brake is forwarded for every pressed action.
			break;
		default:
			bid = -1;
			break;
		}
		
		if (bid >= 0) {
			for (PlayerControlListener listener : mControlListenerList) 
			{
				listener.onPlayerControl(bid, pTouchEvent);
			}
		}
	}

	@Override
	public void onReleased(PadButton pButton, TouchEvent pTouchEvent) {
		super.onReleased(pButton, pTouchEvent);
		int action = pTouchEvent.getAction();
		if (action == MotionEvent.ACTION_UP ||
			action == MotionEvent.ACTION_CANCEL) 
		{
			// Clears the down and repeat times so that the next GO hold starts from the minimum
			// interval again.
			mLastDownTime = Long.MIN_VALUE;
			mLastGoTime = Long.MIN_VALUE;
			mGoPressLong = GO_PRESS_MINLONG;
		}

		int bid = pButton.getID();
		switch (bid) {
		// Only brake reports its release, for any action delivered to onReleased.
		case ACTION_BRAKE:
			for (PlayerControlListener listener : mControlListenerList) 
			{
				listener.onPlayerControl(bid, pTouchEvent);
			}
			break;
		}
	}

}
