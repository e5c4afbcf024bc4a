/*
 * Builds a grey translucent mask over the whole camera with a centred, looping three-frame
 * spinner. It overrides show and hide so the panel installs itself as the camera HUD while
 * remembering the HUD it replaced. Hiding restores that HUD, or an empty one if there was none,
 * and then announces a level resume through the notifier.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Full-screen translucent overlay with a spinner, shown while a level loads (LEVEL_NEXT or
 * LEVEL_RESTART) and removed on LEVEL_LOADED.
 */
public class LoadingPanel extends PanelHUD {
	
	private BuildableTexture mTexture;
	private TiledTextureRegion mLoadingRegion;
	
	private AnimatedSprite mLoading;
	private Rectangle mMaskRect;
	private HUD mPreHUD = null;
	/**
	 * Fallback for hide when no HUD was showing before, so the camera is not left pointing at this
	 * panel.
	 */
	private final HUD mEmptyHUD = new HUD();
	
	public LoadingPanel(Engine pEngine, Context pContext, GameStatusNotifier pNotifier) {
		super(1, pEngine, pContext, pNotifier);
		
		loadResources();
		setupLayout();
	}

	private void loadResources() {
		mTexture = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		mLoadingRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "loading.png", 1, 3);
		try {
			mTexture.build(new BlackPawnTextureBuilder(2));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			e.printStackTrace();
		}
		mEngine.getTextureManager().loadTextures(mTexture);
	}
	
	private void setupLayout() {
		final float cameraWidth = mCamera.getWidth();
		final float cameraHeight = mCamera.getHeight();
		
		mMaskRect = new Rectangle(0, 0, cameraWidth, cameraHeight);
		mMaskRect.setColor(0.5f, 0.5f, 0.5f, 0.8f);
		getBottomLayer().addEntity(mMaskRect);
		
		final float half = 0.5f;
		float x = (cameraWidth - mLoadingRegion.getTileWidth()) * half;
		float y = (cameraHeight - mLoadingRegion.getTileHeight()) * half;
		
		mLoading = new AnimatedSprite(x, y, mLoadingRegion);
		getBottomLayer().addEntity(mLoading);
		// 100 ms per frame, looping.
		mLoading.animate(100, true);
	}

	@Override
	public void onStatusNotify(int pStatus, float pValue, Object pObject) {
		switch (pStatus) {
		case LEVEL_NEXT:
		case LEVEL_RESTART:
			mLoading.reset();
			swapIn();
			break;
			
		case LEVEL_LOADED:	
			swapOut();
			break;
		}
	}

	@Override
	public void show() {
		// Acts only when hidden; if the camera already shows this panel, only the visibility flag
		// changes and the remembered HUD is kept.
		if (!isVisible()) {
			setVisible(true);
			if (mCamera.hasHUD()) {
				HUD hud = mCamera.getHUD();
				if (hud == this) {
					return;
				}
				mPreHUD = hud;
			} else {
				mPreHUD = null;
			}
			mCamera.setHUD(this);
		}
	}

	@Override
	public void hide() {
		if (isVisible()) {
			setVisible(false);
			if (mCamera.hasHUD()) {
				HUD hud = mCamera.getHUD();
				if (hud == this) {
					if (mPreHUD != null) {
						mCamera.setHUD(mPreHUD);
					} else {
						mCamera.setHUD(mEmptyHUD);
					}
					// The resume event sets the notifier's state to running so played time counts
					// again, and it reaches every listener; when another HUD has replaced this
					// panel, the remembered HUD is dropped and no event is sent.
					mNotifier.statusNotify(GAME_PAUSED, PAUSED_LEVEL_RESUME, null);
				} else {
					mPreHUD = null;
				}
			}
		}
	}

	@Override
	public boolean isShowing() {
		// Based on the camera's HUD, not the visibility flag, so the two can differ.
		return mCamera.hasHUD() && mCamera.getHUD() == this;
	}
}
