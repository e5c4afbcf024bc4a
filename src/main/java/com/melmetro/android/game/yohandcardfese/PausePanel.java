/*
 * Runs the pause menu panel: it packs its board and button images into one texture, lays the board
 * and five buttons out at the bottom edge of the camera, and slides them in when SHOW_PAUSEPANEL
 * arrives. The sound and music buttons are check buttons whose checked state is always read back
 * from the notifier, both on opening and after each switch. The level selector, replay and back
 * buttons only record an action and start the slide-out. The recorded action is sent as a status
 * notification in onSwapFinish, which then clears it to -1.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class PausePanel extends PanelHUD implements PadButton.IPadButtonListener
{    
    /**
     * These ids serve both as PadButton ids, read back in onClicked, and as the pending action in
     * mSwapFinishAction, so they must stay distinct and different from -1.
     */
    private static final int ACTION_SWITCH_SOUND = 1;
    private static final int ACTION_SWITCH_MUSIC = 2;
    private static final int ACTION_LEVEL_SELECTOR = 3;
    private static final int ACTION_LEVEL_REPLAY = 4;
    private static final int ACTION_BACK = 5;
    private static final float DURATION = 0.5f;
    private Sprite mBackground;
    private PadButton mBtnSound;
    private PadButton mBtnMusic;
    private PadButton mBtnLevelSelect;
    private PadButton mBtnLevelReplay;
    private PadButton mBtnBack;
    private BuildableTexture mTexture;
    private TextureRegion mBackgroundRegion;
    private TiledTextureRegion mSoundRegion;
    private TiledTextureRegion mMusicRegion;
    private TiledTextureRegion mLevelSelectRegion;
    private TiledTextureRegion mLevelReplayRegion;
    private TiledTextureRegion mBackRegion;
    /**
     * Action waiting for the closing slide to finish, or -1 when none is pending.
     */
    private int mSwapFinishAction;
    private ILayer mButtonLayer;    
    
    public PausePanel(Engine pEngine, Context pContext, GameStatusNotifier pNotifier)
    {
        // Resources must load before setupLayout, because the layout reads region and tile sizes
        // to place the board and buttons.
        super(1, pEngine, pContext, pNotifier);
        loadResoure();
        setupLayout();
        mSwapFinishAction = -1;
    }

    private void loadResoure()
    {
        // All six images share one 512x256 texture, so together they have to fit that size once
        // packed by the BlackPawn builder.
        mTexture = new BuildableTexture(512, 256, TextureOptions.BILINEAR);
        mBackgroundRegion = TextureRegionFactory.createFromAsset(mTexture, mContext, "pause_board.png");
        mSoundRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "switch_sound.png", 2, 1);
        mMusicRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "switch_music.png", 2, 1);
        mLevelSelectRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "level_select.png", 2, 1);
        mLevelReplayRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "level_replay.png", 2, 1);
        mBackRegion = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "back.png", 2, 1);
        try
        {
            // If packing throws, only the stack trace is printed and loadTextures still runs on
            // the texture.
            this.mTexture.build(new BlackPawnTextureBuilder(0));
        }
        catch (final ITextureBuilder.TextureSourcePackingException e)
        {            
            e.printStackTrace();
        }
        mEngine.getTextureManager().loadTextures(mTexture);        
    }
    
    private void setupLayout()
    {
        float cx;
        float cy;
        float px;
        float py;
        float camw = mCamera.getWidth();
        float camh = mCamera.getHeight();
        ILayer tlayer = getTopLayer();
        // The buttons go on the same top layer as the board and are added after it, so they are
        // listed above it.
        setButtonLayer(getTopLayer());
        
        // background
        cx = (camw - mBackgroundRegion.getWidth()) * 0.5f;
        cy = camh;
        mBackground = new Sprite(cx, cy, mBackgroundRegion);
        mBackground.setBasePosition();
        mBackground.setBaseSize();
        tlayer.addEntity(mBackground);
        
        // checkable: sound
        cx = mBackground.getBaseX() + 24;
        cy = camh;
        mBtnSound = new PadButton(cx, cy, mSoundRegion);
        setupButton(mBtnSound, ACTION_SWITCH_SOUND);
        mBtnSound.setAsCheckButton(true);

        // checkable: music
        px = mBtnSound.getX() + mBtnSound.getWidthScaled() + 8;
        py = camh;
        mBtnMusic = new PadButton(px, py, mMusicRegion);
        setupButton(mBtnMusic, ACTION_SWITCH_MUSIC);
        mBtnMusic.setAsCheckButton(true);
        
        // normal: level selector
        cx = mBtnMusic.getX() + mBtnMusic.getWidthScaled() + 8;
        cy = camh;
        mBtnLevelSelect = new PadButton(cx, cy, mLevelSelectRegion);
        setupButton(mBtnLevelSelect, ACTION_LEVEL_SELECTOR);
        
        // normal: replay
        cx = mBtnLevelSelect.getX() + mBtnLevelSelect.getWidthScaled() + 8;
        cy = camh;
        mBtnLevelReplay = new PadButton(cx, cy, mLevelReplayRegion);
        setupButton(mBtnLevelReplay, ACTION_LEVEL_REPLAY);
        
        // normal: back
        cx = mBackground.getBaseX() + mBackground.getBaseWidth() - mBackRegion.getTileWidth() - 24;
        cy = camh;
        mBtnBack = new PadButton(cx, cy, mBackRegion);
        setupButton(mBtnBack, ACTION_BACK);
    }
    
    private void setButtonLayer(ILayer pLayer)
    {
        // A null layer is ignored and the earlier layer is kept, so setupButton needs a non-null
        // layer to have been set at least once.
        if (pLayer != null) mButtonLayer = pLayer;
    }
    
    private void setupButton(PadButton pButton, int pID)
    {
        pButton.setID(pID);
        pButton.setButtonListener(this);
        mButtonLayer.addEntity(pButton);
        registerTouchArea(pButton);
    }
    
    private void showSwap(boolean pSwapIn)
    {
        // The board gets an extra argument of 0 and every button gets 16; the same calls serve
        // both opening and closing, depending on pSwapIn.
        vertSlideAnimator(mBackground, pSwapIn, 0);
        
        vertSlideAnimator(mBtnSound, pSwapIn, 16);
        vertSlideAnimator(mBtnMusic, pSwapIn, 16);
        
        vertSlideAnimator(mBtnLevelSelect, pSwapIn, 16);
        vertSlideAnimator(mBtnLevelReplay, pSwapIn, 16);
        vertSlideAnimator(mBtnBack, pSwapIn, 16);
    }

    @Override
    public void onStatusNotify(int pStatus, float pValue, Object pObject)
    {
        switch (pStatus)
        {
        // SHOW_PAUSEPANEL opens the pause panel; pObject is stored as the panel to return to.
        case SHOW_PAUSEPANEL:
            setBackPanel(pObject);
            swapIn();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClicked(PadButton pButton, TouchEvent pTouchEvent)
    {
        // The button id chooses the action: the two switches act at once, while the other three
        // only start a transition and wait for onSwapFinish.
        int bid = pButton.getID();
        switch (bid)
        {
        case ACTION_SWITCH_SOUND:            
            // The checked state comes back from the notifier after the switch instead of being
            // flipped on the button, so the button shows whatever state the notifier reports.
            mNotifier.switchSound();
            mBtnSound.setChecked(mNotifier.isSoundOn());
            break;
            
        case ACTION_SWITCH_MUSIC:
            mNotifier.switchMusic();
            mBtnMusic.setChecked(mNotifier.isMusicOn());
            break;
            
        case ACTION_LEVEL_SELECTOR:
            swapOut();
            mSwapFinishAction = bid;
            break;
                
        case ACTION_LEVEL_REPLAY:
            swapOut();
            mSwapFinishAction = bid;
            break;
            
        case ACTION_BACK:
            // Back uses swapBack instead of swapOut; SHOW_GAMEPAD is sent once the swap finishes.
            swapBack();
            mSwapFinishAction = bid;
            break;
            
        default:
            break;
        }
    }
    
    private void checkButton()
    {
        // Makes both check buttons match the current sound and music settings before the panel is
        // shown.
        mBtnSound.setChecked(mNotifier.isSoundOn());
        mBtnMusic.setChecked(mNotifier.isMusicOn());
    }

    @Override
    public void swapIn()
    {
        // Check states are refreshed first so the buttons already look right when they slide in;
        // then the base swap-in and swapOutHUD run, and the slide animation starts last.
        checkButton();
        super.swapIn();
        swapOutHUD();
        showSwap(true);
    }
    
    @Override
    public void swapOut()
    {
        super.swapOut();
        showSwap(false);
    }
    
    @Override
    protected void onSwapFinish(IModifier<IShape> pModifier, IShape pItem, boolean pIsSwapIn)
    {
        // The base handling runs first, then the pending action becomes a notification: the level
        // selector gets this panel as its object, while restart and gamepad get null.
        super.onSwapFinish(pModifier, pItem, pIsSwapIn);
        switch (mSwapFinishAction)
        {
        case ACTION_LEVEL_SELECTOR:
            statusNotify(SHOW_LEVEL_SELECTOR, 0, this);
            break;
            
        case ACTION_LEVEL_REPLAY:
            statusNotify(LEVEL_RESTART, 0, null);
            break;

        case ACTION_BACK:    
            statusNotify(SHOW_GAMEPAD, 0, null);
            break;
            
        default:
            break;
        }
        // Clearing the action means that if this override runs again, for example once per sliding
        // item, only the first call sends a notification.
        mSwapFinishAction = -1;
    }

}
