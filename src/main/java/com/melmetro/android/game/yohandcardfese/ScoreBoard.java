/*
 * Shows the end-of-level board: a finish board with coin, time, level and total scores, or a
 * failed board with only the total. LEVEL_FINISH and LEVEL_FAILED pick the layout, place the texts
 * and buttons against the chosen board's base position, and then fade it in. When the swap-in
 * finishes, onSwapFinish asks for menu music and starts a count-up in onManagedUpdate that raises
 * every shown score from zero to its final value over SCORES_MAX_FRAME updates. Button releases
 * send LEVEL_NEXT, SHOW_LEVEL_SELECTOR or LEVEL_RESTART and fade the board out. LEVEL_LOADED
 * stores the level number that decides whether next level is offered.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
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

public class ScoreBoard extends PanelHUD implements PadButton.IPadButtonListener
{
    /**
     * Vertical distance from the top of each board to its first score row; the two boards use
     * separate values because only the failed board starts with the total.
     */
    private static final int FAILED_SCORE_OFFSET_Y = 62;
    private static final int FINISH_SCORE_OFFSET_Y = 61;
    private static final int HORZ_SPACING = 16;
    private static final int BOTTOM_MARGIN = 16;
    private static final int BUTTON_LEVEL_NEXT = 1;
    private static final int BUTTON_LEVEL_SELECT = 2;
    private static final int BUTTON_LEVEL_REPLAY = 3;
    private static final int SCORE_ITEM_HEIGHT = 30;
    private static final int SCORE_OFFSET_X = 6;
    /**
     * Number of updates the score count-up takes to reach the final values.
     */
    private static final int SCORES_MAX_FRAME = 20;
    private Sprite mBackFinish;
    private Sprite mBackFailed;
    private PadButton mBtnNextLevel;
    private PadButton mBtnSelectLevel;
    private PadButton mBtnReplay;
    private BuildableTexture mTexture;
    private TextureRegion mRegionBackFinish;
    private TextureRegion mRegionBackFailed;
    private TiledTextureRegion mRegionLevelNext;
    private TiledTextureRegion mRegionLevelSelect;
    private TiledTextureRegion mRegionLevelReplay;
    private Texture mScoreFontTexture;
    private Font mScoreFont;
    private ChangeableText mCoinScore;
    private ChangeableText mPlayedTime;
    private ChangeableText mLevelScore;
    private ChangeableText mTotalScore;
    /**
     * Final values for the count-up: [0] coin, [1] played time in whole units, [2] level score,
     * [3] total.
     */
    private int[] mScores = new int[4];
    private final int mLevelCount = mNotifier.getLevelCount();
    private int mLevelNumber;
    /**
     * Starts at the maximum so onManagedUpdate does no counting until onSwapFinish resets it to 0.
     */
    private int mScoreFrameCount = SCORES_MAX_FRAME;
    /**
     * Set when a board is opened, so the swap-in that follows starts the music and count-up once
     * and only once.
     */
    private boolean mGameFinishedShow;
    
    public ScoreBoard(Engine pEngine, Context pContext, GameStatusNotifier pNotifier)
    {
        // Resources must load before setupLayout, because the layout reads the region sizes.
        super(2, pEngine, pContext, pNotifier);
        loadResources();
        setupLayout();
    }
    
    private void loadResources()
    {
        // Both boards and all three button images are packed into one 512x512 texture with the
        // BlackPawn builder; a packing failure only prints a stack trace and loading goes on.
        mTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
        mRegionBackFinish = TextureRegionFactory.createFromAsset(mTexture, mContext, "finish_board.png");
        mRegionLevelNext = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "level_next.png", 2, 1);
        mRegionLevelSelect = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "level_select.png", 2, 1);
        mRegionLevelReplay = TextureRegionFactory.createTiledFromAsset(mTexture, mContext, "level_replay.png", 2, 1);
        mRegionBackFailed = TextureRegionFactory.createFromAsset(mTexture, mContext, "failed_board.png");
        try
        {
            this.mTexture.build(new BlackPawnTextureBuilder(2));
        }
        catch (final ITextureBuilder.TextureSourcePackingException e)
        {            
            e.printStackTrace();
        }
        
        // The score font draws into its own 128x128 texture; bold default typeface at size 20,
        // antialiased, white. Its texture is loaded with the board texture before the font is
        // registered.
        this.mScoreFontTexture = new Texture(128, 128, TextureOptions.BILINEAR);
        this.mScoreFont = new Font(this.mScoreFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 20, true, Color.WHITE);
        
        mEngine.getTextureManager().loadTextures(mTexture, mScoreFontTexture);
        mEngine.getFontManager().loadFont(this.mScoreFont);
    }
        
    private void setupLayout()
    {
        float cw = mCamera.getWidth();
        float ch = mCamera.getHeight();
        float px;
        float py;
        
        // score background. 
        float rw = mRegionBackFinish.getWidth(); 
        float rh = mRegionBackFinish.getHeight();
        // The board is first centred. If that does not leave exactly 64 px below it, it is moved
        // so it does, but its top never goes above y = 50. Example: camera height 480 and board
        // height 300 give 90, then 480 - 64 - 300 = 116. A 400 px board would give 16, which is
        // raised to 50.
        px = (int)((cw - rw) / 2);
        py = (int)((ch - rh) / 2);
        if (ch - (py + rh) != 64)
        {
            py = ch - 64 - rh;
            if (py < 50) py = 50;
        }        
        mBackFinish = new Sprite(px, py, mRegionBackFinish);
        mBackFinish.setBasePosition();
        getBottomLayer().addEntity(mBackFinish);
        mBackFinish.setVisible(false);
        
        // fail background.
        rw = mRegionBackFailed.getWidth(); 
        rh = mRegionBackFailed.getHeight();
        px = (int)((cw - rw) / 2);
        py = (int)((ch - rh) / 2);
        if (ch - (py + rh) != 64)
        {
            py = ch - 64 - rh;
            if (py < 50) py = 50;
        }        
        mBackFailed = new Sprite(px, py, mRegionBackFailed);
        mBackFailed.setBasePosition();
        getBottomLayer().addEntity(mBackFailed);
        mBackFailed.setVisible(false);
        
        // next level
        px = HORZ_SPACING;
        py = BOTTOM_MARGIN;
        mBtnNextLevel = new PadButton(px, py, mRegionLevelNext);
        setupButton(mBtnNextLevel, BUTTON_LEVEL_NEXT);
        
        // level selector
        px = HORZ_SPACING;
        py = BOTTOM_MARGIN;
        mBtnSelectLevel = new PadButton(px, py, mRegionLevelSelect);
        setupButton(mBtnSelectLevel, BUTTON_LEVEL_SELECT);
        
        // level replay
        px = HORZ_SPACING;
        py = BOTTOM_MARGIN;
        mBtnReplay = new PadButton(px, py, mRegionLevelReplay);
        setupButton(mBtnReplay, BUTTON_LEVEL_REPLAY);
        
        // score text, added after the buttons.
        ILayer layer = getTopLayer();
        // The initial strings only set a starting width. The last argument is each text's
        // character capacity: 6 for coins, 5 for time, 7 for level and total.
        this.mCoinScore = new ChangeableText(0, 0, mScoreFont, "00000", 6);
        layer.addEntity(this.mCoinScore);
        this.mPlayedTime = new ChangeableText(0, 0, mScoreFont, "000", 5);
        layer.addEntity(this.mPlayedTime);
        this.mLevelScore = new ChangeableText(0, 0, mScoreFont, "000000", 7);
        layer.addEntity(this.mLevelScore);
        this.mTotalScore = new ChangeableText(0, 0, mScoreFont, "000000", 7);
        layer.addEntity(this.mTotalScore);
    }
    
    private void setupButton(PadButton pButton, int pID)
    {
        // Buttons start hidden and are registered as touch areas on the top layer, so they also
        // respond while the board is not shown.
        ILayer layer = getTopLayer();
        pButton.setID(pID);
        pButton.setButtonListener(this);
        pButton.setVisible(false);
        layer.addEntity(pButton);
        registerTouchArea(pButton);
    }
    
    private void setupScoreLayout()
    {
        // Shows the finish board and hides the failed one; showSwap later fades only the items of
        // whichever board is visible.
        mBackFinish.setVisible(true);
        mBackFailed.setVisible(false);
        
        // show back board.
        Sprite back = mBackFinish;
        float hbw = back.getBaseWidth() * 0.5f;
        float by;
        float bx = back.getBaseX();
        float px;
        float py;
        by = back.getBaseY() + back.getBaseHeight();
        
        // score detail.
        mScores[0] = mNotifier.getCoinScore();
        mScores[1] = (int)mNotifier.getPlayedTime();
        mScores[2] = mNotifier.getLevelScore();
        mScores[3] = mNotifier.getTotalScore();
        
        // set text.
        mCoinScore.setVisible(true);
        // The texts are blanked so nothing is shown until the count-up starts writing numbers.
        mCoinScore.setText(" ");
        mPlayedTime.setVisible(true);
        mPlayedTime.setText(" ");
        mLevelScore.setVisible(true);
        mLevelScore.setText(" ");
        mTotalScore.setText(" ");
        
        // score item: coin.
        px = bx + hbw + SCORE_OFFSET_X;
        py = back.getBaseY() + FINISH_SCORE_OFFSET_Y;
        mCoinScore.setPosition(px, py);
        
        // score item: time.
        py += SCORE_ITEM_HEIGHT;
        mPlayedTime.setPosition(px, py);
        
        // score item: score.
        py += SCORE_ITEM_HEIGHT;
        mLevelScore.setPosition(px, py);
        
        // score item: total score.
        py += SCORE_ITEM_HEIGHT;
        mTotalScore.setPosition(px, py);
        
        // set buttons.
        by = back.getBaseY() + back.getBaseHeight();
                
        // center: replay.
        px = bx + hbw - mBtnReplay.getBaseWidth() * 0.5f;
        py = by - mBtnReplay.getBaseHeight() - BOTTOM_MARGIN;
        mBtnReplay.setPosition(px, py);
        mBtnReplay.setVisible(true);
        
        // left: select level.
        px = mBtnReplay.getX() - mBtnSelectLevel.getBaseWidth() - HORZ_SPACING;
        py = by - mBtnSelectLevel.getBaseHeight() - BOTTOM_MARGIN;
        mBtnSelectLevel.setPosition(px, py);
        mBtnSelectLevel.setVisible(true);
        
        // right: next level, only shown while a further level exists.
        px = mBtnReplay.getX() + mBtnReplay.getBaseWidth() + HORZ_SPACING;
        py = by - mBtnNextLevel.getBaseHeight() - BOTTOM_MARGIN;
        mBtnNextLevel.setPosition(px, py);
        // mLevelNumber comes from LEVEL_LOADED; next level shows only while mLevelNumber is below the
        // level count, so the last level has none.
        if (mLevelCount > mLevelNumber)
        {
            mBtnNextLevel.setVisible(true);
        }
        else
        {
            mBtnNextLevel.setVisible(false);
        }
    }
    
    /**
     * The failed board shows only the total score, and two buttons placed symmetrically around the
     * board centre.
     */
    private void setupFailedLayout()
    {
        mBackFailed.setVisible(true);
        mBackFinish.setVisible(false);
        
        // show back board.
        Sprite back = mBackFailed;
        float hbw = back.getBaseWidth() * 0.5f;
        float by = back.getBaseY() + back.getBaseHeight();
        float bx = back.getBaseX();
        float px;
        float py;        
        
        // score detail.
        mScores[3] = mNotifier.getTotalScore();
        
        // set text.
        mTotalScore.setText(" ");
        mCoinScore.setVisible(false);
        mPlayedTime.setVisible(false);
        mLevelScore.setVisible(false);
        
        // score item: total score.
        px = bx + hbw + SCORE_OFFSET_X;
        py = back.getBaseY() + FAILED_SCORE_OFFSET_Y;
        mTotalScore.setPosition(px, py);
        
        // set position
        px = bx + hbw - mBtnSelectLevel.getBaseWidth() - HORZ_SPACING;
        py = by - mBtnSelectLevel.getBaseHeight() - BOTTOM_MARGIN;
        mBtnSelectLevel.setPosition(px, py);
        mBtnSelectLevel.setVisible(true);        
        
        px = bx + hbw + HORZ_SPACING;
        py = by - mBtnReplay.getBaseHeight() - BOTTOM_MARGIN;
        mBtnReplay.setPosition(px, py);
        mBtnReplay.setVisible(true);
        mBtnNextLevel.setVisible(false);
    }

    @Override
    public void swapIn()
    {
        // The fade starts before swapOutHUD, and it relies on the board visibility already set by
        // setupScoreLayout or setupFailedLayout.
        super.swapIn();
        showSwap(true);
        swapOutHUD();
    }
    
    @Override
    public void swapOut()
    {
        super.swapOut();
        showSwap(false);
    }
    
    private void showSwap(boolean pSwapIn)
    {
        // Visibility chooses which items fade: the finish board adds coin, time, level score and
        // next level, while select level and total fade in either case.
        if (mBackFinish.isVisible())
        {
            fadeAnimator(mBackFinish, pSwapIn);
            fadeAnimator(mBtnNextLevel, pSwapIn);
            fadeAnimator(mBtnReplay, pSwapIn);        
            fadeAnimator(mCoinScore, pSwapIn);
            fadeAnimator(mPlayedTime, pSwapIn);
            fadeAnimator(mLevelScore, pSwapIn);
        }
        
        if (mBackFailed.isVisible())
        {
            fadeAnimator(mBackFailed, pSwapIn);
            fadeAnimator(mBtnReplay, pSwapIn);
        }
        
        fadeAnimator(mBtnSelectLevel, pSwapIn);
        fadeAnimator(mTotalScore, pSwapIn);
    }

    @Override
    public void onReleased(PadButton pButton, TouchEvent pTouchEvent)
    {
        // Each release sends its notification before the fade-out starts; select level passes this
        // board so the selector knows where the request came from.
        super.onReleased(pButton, pTouchEvent);
        int bid = pButton.getID();
        switch (bid)
        {
        case BUTTON_LEVEL_NEXT:
            statusNotify(LEVEL_NEXT, 0, null);
            swapOut();
            break;
            
        case BUTTON_LEVEL_SELECT:
            statusNotify(SHOW_LEVEL_SELECTOR, 0, this);
            swapOut();
            break;
            
        case BUTTON_LEVEL_REPLAY:
            statusNotify(LEVEL_RESTART, 0, null);
            swapOut();
            break;
            
        default:
            break;
        }
    }

    @Override
    public void onStatusNotify(int pStatus, float pValue, Object pObject)
    {
        switch (pStatus)
        {
        // The layout must be set up before swapIn, because showSwap checks board visibility to
        // decide what to fade.
        case LEVEL_FINISH:
            setupScoreLayout();
            swapIn();
            mGameFinishedShow = true;
            break;
            
        case LEVEL_FAILED:
            setupFailedLayout();
            swapIn();
            mGameFinishedShow = true;
            break;
            
        case LEVEL_LOADED:
            // The float value is cut to an int level number, which setupScoreLayout compares with
            // mLevelCount.
            mLevelNumber = (int)pValue;
            break;
            
        case LEVEL_NEXT:
            // A LEVEL_NEXT from any source also fades this board out.
            swapOut();
            break;
            
        default:
            break;
        }
    }
    
    @Override
    protected void onSwapFinish(IModifier<IShape> pModifier, IShape pItem, boolean pIsSwapIn)
    {
        super.onSwapFinish(pModifier, pItem, pIsSwapIn);
        // Runs once per shown board: after the swap-in ends, the menu music is asked for and
        // the score count-up is started.
        if (isShowing() && mGameFinishedShow) 
        {
            statusNotify(PLAY_MUSIC, SoundEngineer.MUSIC_MENU, null);
            mScoreFrameCount = 0;
            mGameFinishedShow = false;
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        super.onManagedUpdate(pSecondsElapsed);
        // Each update raises the counter and shows every score times counter / 20, rounded down.
        // Example: a coin score of 150 shows 7 after the first update (7.5 cut down), 75 after the
        // tenth, and 150 on the twentieth, when counting stops.
        if (mScoreFrameCount < SCORES_MAX_FRAME)
        {
            ++ mScoreFrameCount;
            float p = (float)mScoreFrameCount / SCORES_MAX_FRAME;
            int score = (int)(mScores[0] * p);
            mCoinScore.setText(String.valueOf(score));
            
            score = (int)(mScores[1] * p);
            mPlayedTime.setText(String.valueOf(score));
            
            score = (int)(mScores[2] * p);
            mLevelScore.setText(String.valueOf(score));
            
            score = (int)(mScores[3] * p);
            mTotalScore.setText(String.valueOf(score));
        }
    }

}
