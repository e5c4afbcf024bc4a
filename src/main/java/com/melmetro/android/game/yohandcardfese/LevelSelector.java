/*
 * Builds a level-selection panel of 4 rows by 5 columns of numbered level buttons plus back, sound
 * and music buttons, and drives it from status events. The constructor loads the textures and lays
 * the grid out once. Each SHOW_LEVEL_SELECTOR event stores the back panel from the event,
 * recomputes positions and lock state in resetLayout and animates the panel in, while LEVEL_LOADED
 * animates it out. Releases arrive in onReleased, which toggles sound or music through the
 * notifier, goes back, or broadcasts LEVEL_NEXT with the chosen level. Locked levels are drawn as
 * checked buttons without a number.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelSelector extends PanelHUD implements PadButton.IPadButtonListener {
	private static final String TAG = "LevelSelector";
    /**
     * Level n gets id 10 + n (level 1 is 11), which keeps level ids above the three panel button
     * ids.
     */
    private static final int LEVELS_BUTTONID_OFFSET = 10;
    private static final int BUTTON_BACK = 1;
    private static final int BUTTON_SWITCH_SOUND = 2;
    private static final int BUTTON_SWITCH_MUSIC = 3;
    
	private BuildableTexture mTexture;
	private TextureRegion mLevelBoardRegion;
	private TiledTextureRegion mButtonRegion;
	private TiledTextureRegion mBtnBackRegion;
	private TiledTextureRegion mSoundRegion;
	private TiledTextureRegion mMusicRegion;
	
	private Sprite mBackground;
	private ArrayList<PadButton> mLevelButtons;
	private PadButton mBtnBack;
	private PadButton mSwitchSound;
	private PadButton mSwitchMusic;
	
	private Texture mFontTexture;
	private Font mFont;
	
	/**
	 * Inputs of the last resetLayout call, compared there to skip repositioning when nothing
	 * changed.
	 */
	private int mLastLevel;
    private boolean mHasBackLastLayout = false;
    private boolean mHasAD;

    /**
     * Grid size; mLevelButtons holds rows * cols buttons in row-major order, so index i belongs to
     * level i + 1.
     */
    private final int mRows;
    private final int mCols;
	
	public LevelSelector(GameStatusNotifier pNotifier, Context pContext, Engine pEngine) {
		super(1, pEngine, pContext, pNotifier);
		mRows = 4;
		mCols = 5;
		mLevelButtons = new ArrayList<PadButton>();
		
		// setupLayout reads the regions and font created here, so this order is required.
		loadResoure();
		setupLayout();
	}

	private void loadResoure() {
		mTexture = new BuildableTexture(512, 512);
		mLevelBoardRegion = TextureRegionFactory.createFromAsset(mTexture, mContext, "levels_board.png");
		mButtonRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "levels_button.png", 2, 1);
		mBtnBackRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "back.png", 2, 1);
		mSoundRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "switch_sound.png", 2, 1);
		mMusicRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "switch_music.png", 2, 1);
		
		try {
			// Packs every asset image into the one 512 x 512 texture; a packing failure is only
			// printed and construction goes on.
			mTexture.build(new BlackPawnTextureBuilder(2));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			e.printStackTrace();
		}
		
		mFontTexture = new Texture(128, 128, TextureOptions.BILINEAR);
		mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 24, true, Color.WHITE);
		
		mEngine.getTextureManager().loadTextures(mTexture, mFontTexture);
		mEngine.getFontManager().loadFont(mFont);
	}
	
	private void setupLayout() {
		ILayer bottomLayer = getBottomLayer();
		final float half = 0.5f;
		final float cameraWidth = mCamera.getWidth();
		final float cameraHeight = mCamera.getHeight();
		// Reads the score table through the notifier, so the notifier's loadRecords must already
		// have run.
		final int lastLevel = mNotifier.getLastLevelNumber();
		
		mBackground = new Sprite((cameraWidth - mLevelBoardRegion.getWidth()) * half, 
				(cameraHeight - mLevelBoardRegion.getHeight()) * half, mLevelBoardRegion);
		// Stores the board's position and size as base values, which resetLayout later uses as its
		// reference frame.
		mBackground.setBasePosition();
		mBackground.setBaseSize();
		bottomLayer.addEntity(mBackground);

		// Panel buttons start at the origin, hidden and without touch areas; resetLayout places,
		// shows and registers them.
		mBtnBack = new PadButton(0, 0, mBtnBackRegion);
		mBtnBack.setButtonListener(this);
		mBtnBack.setID(BUTTON_BACK);
		mBtnBack.setVisible(false);
		bottomLayer.addEntity(mBtnBack);
		
		mSwitchSound = new PadButton(0, 0, mSoundRegion);
		mSwitchSound.setAsCheckButton(true);
		mSwitchSound.setButtonListener(this);
		mSwitchSound.setID(BUTTON_SWITCH_SOUND);
		mSwitchSound.setVisible(false);
		bottomLayer.addEntity(mSwitchSound);
		
		mSwitchMusic = new PadButton(0, 0, mMusicRegion);
		mSwitchMusic.setAsCheckButton(true);
		mSwitchMusic.setButtonListener(this);
		mSwitchMusic.setID(BUTTON_SWITCH_MUSIC);
		mSwitchMusic.setVisible(false);
		bottomLayer.addEntity(mSwitchMusic);
		
		float btnWidth = mButtonRegion.getWidth();
		float btnHeight = mButtonRegion.getHeight();
		float consideredRight = 48f;
		float consideredHeight = 30f;
		// The board width minus the back button and a 48 px right margin is split into 5 columns,
		// the height minus 30 px into 4 rows, and each button is centred in its cell 20 px in; a
		// 400 px board with a 50 px back button gives cells (400 - 50 - 48) / 5 = 60.4 px wide.
		float gapWidth = (mBackground.getBaseWidth() - mBtnBack.getBaseWidth() - consideredRight) / mCols;
		float gapHeight = (mBackground.getBaseHeight() - consideredHeight) / mRows;
		float baseX = (gapWidth - btnWidth) * half + mBackground.getBaseX() + 20f;
		float baseY = (gapHeight - btnHeight) * half + mBackground.getBaseY() + 20f;
		float x;
		float y;
		
		for (int row=0; row<mRows; row++) {
			for (int col=0; col<mCols; col++) {
				x = col * gapWidth + baseX;
				y = row * gapHeight + baseY;
				// 1-based level number: row 1, column 2 gives 5 * 1 + 2 + 1 = 8.
				int imageIdx = mCols * row + col + 1;
				// Each button gets its own copy of the tiled region, so no two buttons share one
				// region object.
				PadButton btnLevel = new PadButton(x, y, mButtonRegion.clone());
				btnLevel.setID(LEVELS_BUTTONID_OFFSET + imageIdx);
				btnLevel.setText(mFont, String.valueOf(imageIdx));
				btnLevel.setButtonListener(this);
				bottomLayer.addEntity(btnLevel);
				// Every level button takes touches, locked ones too; onReleased ignores checked
				// buttons.
				registerTouchArea(btnLevel);
				btnLevel.setAsCheckButton(true);
				if (imageIdx > lastLevel) {
					btnLevel.setChecked(true);
					btnLevel.setText(mFont, "");
				}
				mLevelButtons.add(btnLevel);
			}
		}
	}

	/**
	 * Recomputes positions and lock state from the board's base geometry. A visible ad moves the
	 * grid down 30 px and shrinks it by 36 px. The toggle states are refreshed before the early
	 * returns, so they match the notifier even when the layout is skipped.
	 */
	private void resetLayout() {
		float baseX = mBackground.getBaseX();
		float baseY = mBackground.getBaseY();
		float baseWidth = mBackground.getBaseWidth();
		float baseHeight = mBackground.getBaseHeight();
		int lastLevel = mNotifier.getLastLevelNumber();

		boolean hasAd = mNotifier.hasShowAd();
		if (hasAd) {
			baseY += 30F;
			baseHeight -= 36F;
		}
		
		boolean soundOn = mNotifier.isSoundOn();
		boolean musicOn = mNotifier.isMusicOn();
		mSwitchSound.setChecked(soundOn);
		mSwitchMusic.setChecked(musicOn);

		float addCol = 0f;
		// With a back panel, the back and switch buttons take an extra column
		if (hasBackPanel()) {
			//如果屏幕布局没有变化，则无需重新设置位置
			if (mHasBackLastLayout && lastLevel == mLastLevel && hasAd == mHasAD)
				return;

			mLastLevel = lastLevel;
			// The panel buttons take a sixth column.
			addCol = 1f;
			
			// Touch areas are registered only while the buttons are visible and unregistered when
			// hidden, so hidden buttons cannot receive presses; a layout that already shows them
			// registers nothing again.
			if (!mHasBackLastLayout) {
				mBtnBack.setVisible(true);
				registerTouchArea(mBtnBack);
				mSwitchSound.setVisible(true);
				registerTouchArea(mSwitchSound);
				mSwitchMusic.setVisible(true);
				registerTouchArea(mSwitchMusic);
			}
			
			mHasBackLastLayout = true;
			mHasAD = hasAd;
		} else {
			// Skips work when the panel was already hidden and neither the last level nor the ad
			// changed; otherwise hides the three panel buttons and removes their touch areas.
			if (!mHasBackLastLayout && lastLevel == mLastLevel && hasAd == mHasAD)
				return;
			
			mLastLevel = lastLevel;
			mBtnBack.setVisible(false);
			unregisterTouchArea(mBtnBack);
			mSwitchSound.setVisible(false);
			unregisterTouchArea(mSwitchSound);
			mSwitchMusic.setVisible(false);
			unregisterTouchArea(mSwitchMusic);
			
			mHasBackLastLayout = false;
			mHasAD = hasAd;
		}

		float x;
		float y;
		float btnWidth = mButtonRegion.getWidth();
		float btnHeight = mButtonRegion.getHeight();
		float consideredWidth = 30f;
		float consideredHeight = 30f;
		// A 420 px base width gives cells of (420 - 30) / 6 = 65 px with the panel and 390 / 5 =
		// 78 px without it.
		float gapWidth = (baseWidth - consideredWidth) / (mCols + addCol);
		float gapHeight = (baseHeight - consideredHeight) / mRows;
		float actualBaseX = (gapWidth - btnWidth) * 0.5f + baseX + 36F;
		float actualBaseY = (gapHeight - btnHeight) * 0.5f + baseY + 20F;
		
		if (addCol != 0) {
			// Panel buttons fill the extra column top-down: sound in row 0, music in row 1, back
			// in row 2.
			x = actualBaseX + mCols * gapWidth;
			y = actualBaseY;
			mSwitchSound.setPosition(x, y);
			y += gapHeight;
			mSwitchMusic.setPosition(x, y);
			y += gapHeight;
			mBtnBack.setPosition(x, y);
		}
		
		for (int row=0; row<mRows; row++) {
			for (int col=0; col<mCols; col++) {
				x = col * gapWidth + actualBaseX;
				y = row * gapHeight + actualBaseY;
				int idx = mCols * row + col;
				PadButton btnLevel = mLevelButtons.get(idx);
				btnLevel.setPosition(x, y);
				idx += 1;
				// Lock state is rewritten for every button, so levels unlocked since the last call
				// show their numbers again.
				if (idx > lastLevel) {
					btnLevel.setChecked(true);
					btnLevel.setText(mFont, "");
				} else {
					btnLevel.setChecked(false);
					btnLevel.setText(mFont, String.valueOf(idx));
				}
			}
		}
	}
	
	@Override
	public void swapIn() {
		super.swapIn();
		showSwap(true);
		swapOutHUD();
	}

	@Override
	public void swapOut() {
		super.swapOut();
		showSwap(false);
	}

	private void showSwap(boolean pSwapIn) {
		scaleAnimator(mBackground, pSwapIn);
		for (PadButton btn : mLevelButtons) {
			scaleAnimator(btn, pSwapIn);
		}
		// Panel buttons are animated only when a back panel exists, matching when resetLayout
		// shows them.
		if (hasBackPanel()) {
			scaleAnimator(mBtnBack, pSwapIn);
			scaleAnimator(mSwitchSound, pSwapIn);
			scaleAnimator(mSwitchMusic, pSwapIn);
		}
	}
	
	@Override
	protected void onSwapFinish(final IModifier<IShape> pModifier, final IShape pItem, boolean pIsSwapIn) {
		super.onSwapFinish(pModifier, pItem, pIsSwapIn);
	}
	
	@Override
	public void onStatusNotify(int pStatus, float pValue, Object pObject) {
		// SHOW_LEVEL_SELECTOR opens the selector with the back panel passed in pObject. LEVEL_LOADED
		// closes it.
		if (pStatus == SHOW_LEVEL_SELECTOR) {
			// setBackPanel comes first because resetLayout decides the layout through
			// hasBackPanel.
			setBackPanel(pObject);
			resetLayout();
			swapIn();
		} 
		else if (pStatus == LEVEL_LOADED) {
			swapOut();
		}
	}

	@Override
	public void onReleased(PadButton pButton, TouchEvent pTouchEvent) {
		super.onReleased(pButton, pTouchEvent);

		int id = pButton.getID();
		if (id == BUTTON_BACK) {
			swapBack();
		} 
		else if (id == BUTTON_SWITCH_SOUND) {
			mNotifier.switchSound();
			// The check state is read back from the notifier after the switch instead of being
			// flipped locally.
			mSwitchSound.setChecked(mNotifier.isSoundOn());
		} 
		else if (id == BUTTON_SWITCH_MUSIC) {
			mNotifier.switchMusic();
			mSwitchMusic.setChecked(mNotifier.isMusicOn());
		}
		
		//Level button ids carry the offset
		if (id > LEVELS_BUTTONID_OFFSET && !pButton.isChecked()) {
			// Only level ids exceed the offset; unchecked means unlocked, and the level number, 3
			// for id 13, is sent as the event value.
			statusNotify(LEVEL_NEXT, id-LEVELS_BUTTONID_OFFSET, null);
		}
	}
	
}
