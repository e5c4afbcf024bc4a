/*
 * Shows the start screen: a centred background image with a "Loading..." label, and start and
 * more-games buttons that stay hidden. Resources are packed into one atlas and a font texture when
 * the screen is built, and the layout is then placed around the background. A GAME_LOADED status
 * swaps the label for the buttons and starts the start button's animation. A button release is
 * passed on through the notifier as a status event. The swap-in and swap-out scale animations run
 * only once the buttons are visible.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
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

public class Startup extends PanelHUD implements PadButton.IPadButtonListener, StatusNotify {
	private static final int BUTTON_START = 1;
	private static final int BUTTON_MORE_GAMES = 2;

	private TextureRegion mBGRegion;
	private TiledTextureRegion mBtnStartRegion;
	private TiledTextureRegion mBtnMoreRegion;
	private Sprite mBackground;
	private PadButton mBtnStart;
	private PadButton mBtnMore;

	private Text mLoading;

	private BuildableTexture mTexture;
	private Texture mFontTexture;
	private Font mFont;

	public Startup(Engine pEngine, Context pContext, GameStatusNotifier pNotifier) {
		// Resources must be loaded before setupLayout, because the layout reads the regions' sizes
		// and the font.
		super(1, pEngine, pContext, pNotifier);
		loadResoure();
		setupLayout();
	}

	private void loadResoure() {
		// load textures and cut up them
		mTexture = new BuildableTexture(512, 512, TextureOptions.NEAREST);
		mBGRegion = TextureRegionFactory.createFromAsset(mTexture, mContext, "startup.png");
		// start.png is cut into two tiles side by side, giving the start button two frames to
		// animate; more_games.png is a single tile.
		mBtnStartRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "start.png", 2, 1);
		mBtnMoreRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "more_games.png", 1, 1);
		// texture builder
		try {
			// Packs the three images into the shared 512x512 atlas. If packing fails, only a stack
			// trace is printed and construction goes on.
			mTexture.build(new BlackPawnTextureBuilder(2));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			e.printStackTrace();
		}
		mFontTexture = new Texture(128, 128, TextureOptions.BILINEAR);
		mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 16, true, Color.WHITE);
		// load texture
		mEngine.getTextureManager().loadTextures(mTexture, mFontTexture);
		mEngine.getFontManager().loadFont(mFont);
	}

	private void setupLayout() {
		final ILayer layer = getBottomLayer();
		float pcw = mCamera.getWidth();
		float pch = mCamera.getHeight();
		float pw = mBGRegion.getWidth();
		float ph = mBGRegion.getHeight();
		// Centres the background, for example a 480x320 camera and a 400x240 image give px = 40
		// and py = 40.
		float px = (pcw - pw) * 0.5f;
		float py = (pch - ph) * 0.5f;
		//background
		mBackground = new Sprite(px, py, mBGRegion);
		mBackground.setBasePosition();
		mBackground.setBaseSize();
		layer.addEntity(mBackground);
		// ex and ey mark the background's bottom-right corner, 440 and 280 in that example, and
		// the label and buttons are placed against it.
		float ex = mBackground.getBaseX() + pw;
		float ey = mBackground.getBaseY() + ph;
		//loading
		mLoading = new Text(0, 0, mFont, "Loading...");
		// The label is inset 16 pixels from the corner; its scaled size is measured after the text
		// is created.
		px = ex - mLoading.getWidthScaled() - 16;
		py = ey - mLoading.getHeightScaled() - 16;
		mLoading.setPosition(px, py);
		layer.addEntity(mLoading);
		//start button
		pw = mBtnStartRegion.getTileWidth();
		ph = mBtnStartRegion.getTileHeight();
		px = ex - pw - 4;
		py = ey - ph - 4;
		// Each button gets its own clone of the region, so its frame changes do not affect the
		// shared region.
		mBtnStart = new PadButton(px, py, mBtnStartRegion.clone());
		// Kept hidden until GAME_LOADED, but registered for touch now.
		mBtnStart.setVisible(false);
		mBtnStart.setButtonListener(this);
		mBtnStart.setID(BUTTON_START);
		layer.addEntity(mBtnStart);
		registerTouchArea(mBtnStart);
		//more button
		px = mBackground.getBaseX();
		// Sits at the background's bottom-left, its bottom edge on the background's bottom edge.
		py = ey - mBtnMoreRegion.getTileHeight();
		mBtnMore = new PadButton(px, py, mBtnMoreRegion.clone());
		mBtnMore.setVisible(false);
		mBtnMore.setButtonListener(this);
		mBtnMore.setID(BUTTON_MORE_GAMES);
		layer.addEntity(mBtnMore);
		registerTouchArea(mBtnMore);
	}

	@Override
	public void onStatusNotify(int pStatus, float pValue, Object pObject) {
		switch (pStatus) {
		case GAME_LOADED:
			mBtnMore.setVisible(true);
			mBtnStart.setVisible(true);
			mLoading.setVisible(false);
			// Only GAME_LOADED is handled; every other status is ignored.
			mBtnStart.animate(250, true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onReleased(PadButton padButton, TouchEvent pTouchEvent) {
		int bid = padButton.getID();
		switch (bid) {
		case BUTTON_START:
			// The screen is animated away before the notifier is told to show the level selector,
			// and the screen itself is passed as the event's object.
			swapOut();
			mNotifier.statusNotify(SHOW_LEVEL_SELECTOR, 0, this);
			break;
		case BUTTON_MORE_GAMES:
			mNotifier.statusNotify(SHOW_MORE_GAMES, 0, null);
			break;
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

	/**
	 * The visibility of the start button decides whether to animate, so nothing scales while the
	 * loading label is still showing.
	 */
	private void showSwap(boolean pSwapIn) {
		if (mBtnStart.isVisible()) {
			scaleAnimator(mBackground, pSwapIn);
			scaleAnimator(mBtnMore, pSwapIn);
			scaleAnimator(mBtnStart, pSwapIn);
		}
	}

}
