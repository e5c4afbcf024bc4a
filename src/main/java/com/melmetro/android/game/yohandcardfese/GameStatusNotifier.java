/*
 * Central game-state hub: it keeps the sound and music switches in the default SharedPreferences,
 * wraps a GameDataBase score table, and counts coin score and played time for the current level.
 * It rebroadcasts every status code to registered StatusNotify listeners after updating its own
 * state. loadRecords must run before any score-table call and before setSoundEngineer, since both
 * rely on what it loads. As an IUpdateHandler, onUpdate adds frame time only while the state is
 * running, so pauses and finished levels stop the clock.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class GameStatusNotifier implements IUpdateHandler {

	public static final String PREF_SOUND_ON = "sound_on";
	public static final String PREF_MUSIC_ON = "music_on";
	
	private static final int PER_COIN_SCORE = 50;
	
	private static final int STATE_RUNNING = 1;
	private static final int STATE_PAUSED = 2;
	private static final int STATE_FINISHED = 3;
	private static final int STATE_GAME_RESUMED = 4;

	private static final int TIME_BASE_BOUNS = 31;
	
	private int mTotalScore;
	private int mLevelScore;
	private int mCurrentLevel;
	private GameDataBase mScoreTable;
	private float mPlayedTime;
	private int mMapTimer;
	private int mCoinScore;
	
	private boolean mSoundOn;
	private boolean mMusicOn;
	/**
	 * Holds one of the STATE_ constants; it starts at 0, which matches none, so onUpdate counts
	 * nothing until a CAR_READY or pause event arrives.
	 */
	private int mState;
	
	private long mStartTime;
	
	private boolean mShowAd;
	private Context mContext;
	
    /** 获得一个SharedPreferences对象 */
    private SharedPreferences mPrefs;

	private ArrayList<StatusNotify> mStatusNotifyList;
	private SoundEngineer mSoundEngineer;
	
	public GameStatusNotifier(Context pContext) {
		mContext = pContext;
		mStatusNotifyList = new ArrayList<StatusNotify>();
	    mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	/**
	 * Pushes the current switch values into the new engineer; before loadRecords both fields are
	 * still false.
	 */
	public void setSoundEngineer(SoundEngineer pEngineer) {
		mSoundEngineer = pEngineer;
		if (pEngineer != null) {
			mSoundEngineer.setSoundOn(mSoundOn);
			mSoundEngineer.setMusicOn(mMusicOn);
		}
	}
	
	public SoundEngineer getSoundEngineer() {
		return mSoundEngineer;
	}
	
	/**
	 * Missing preference keys default to on. Opens the score table that the level and score
	 * methods below dereference.
	 */
	public void loadRecords() {
		mSoundOn = mPrefs.getBoolean(PREF_SOUND_ON, true);
		mMusicOn = mPrefs.getBoolean(PREF_MUSIC_ON, true);

		mScoreTable = new GameDataBase(mContext);
		mScoreTable.open();
	}
	
	public boolean isSoundOn() {
		return mSoundOn;
	}
	/**
	 * Saves the new value synchronously with commit, then asks the engineer to flip its own state,
	 * so the two stay in step only if the engineer started from the same value.
	 */
	public void switchSound() {
		mSoundOn = !mSoundOn;
		
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putBoolean(PREF_SOUND_ON, mSoundOn);
		ed.commit();
		
		if (mSoundEngineer != null)	{
			mSoundEngineer.switchSound();
		}
	}
	public boolean isMusicOn() {
		return mMusicOn;
	}
	public void switchMusic() {
		mMusicOn = !mMusicOn;
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putBoolean(PREF_MUSIC_ON, mMusicOn);
		ed.commit();
		
		if (mSoundEngineer != null)	{
			mSoundEngineer.switchMusic();
		}
	}

	/**
	 * A stored 0 becomes 1, so at least the first level reads as unlocked.
	 */
	public int getLastLevelNumber() {
		int level = mScoreTable.getLastLevelNumber();
		if (level < 1) level++;
		return level;
	}
	public int getTotalScore() {
		return mScoreTable.getTotalScore(mCurrentLevel);
	}
	public void setLevelScore(int pLevel, int pCoin, int pTime, int pScore) {
		mScoreTable.setLevelScore(pLevel, pCoin, pTime, pScore);
	}
	
	public void setMapTimer(int pTimer) {
		mMapTimer = pTimer;
	}

	public float getPlayedTime() {
		return mPlayedTime;
	}
	public int getCoinScore() {
		return mCoinScore;
	}
	/**
	 * Coin score plus a time bonus of 600/t * (mapTimer/t) * 31, with t the played seconds; a 60 s
	 * map timer finished in 30 s gives 20 * 2 * 31 = 1240, so halving the time roughly quadruples
	 * the bonus.
	 */
	public int getLevelScore() {
		return mCoinScore + (int) (600.0f / mPlayedTime * (mMapTimer / mPlayedTime) * TIME_BASE_BOUNS);
	}
	
	public void registerStatusNotify(StatusNotify pListener) {
		mStatusNotifyList.add(pListener);
	}
	public void unregisterStatusNotify(StatusNotify pListener) {
		mStatusNotifyList.remove(pListener);
	}
	
	/**
	 * Updates this object's state first, then forwards the same arguments to every listener in
	 * registration order, so listeners already see the new values; a listener must not register or
	 * unregister during the loop, as the ArrayList iterator would throw
	 * ConcurrentModificationException.
	 */
	public void statusNotify(int pStatus, float pValue, Object pObject) {
		switch (pStatus) {
		case StatusNotify.LEVEL_FINISH:
			// Level finished: store its score and unlock the next level
				mState = STATE_FINISHED;
				setLevelScore(mCurrentLevel, getCoinScore(), (int) getPlayedTime(), getLevelScore());
				
				// Unlocks the next level by writing an empty record when it lies beyond the
				// highest stored one; finishing level 3 with last level 3 writes level 4 with
				// zeros.
				int nextLevel = mCurrentLevel + 1;
				if (nextLevel > getLastLevelNumber()) {
					setLevelScore(nextLevel, 0, 0, 0);
				}
			break;
			
		case StatusNotify.CAR_READY: 
			mState = STATE_RUNNING; 
			// A new run zeroes the time and coin counters so the score starts fresh.
			reset();
			break;
			
		case StatusNotify.GET_COINS:
			mCoinScore += PER_COIN_SCORE;
			break;
		case StatusNotify.GAME_PAUSED:
			if (pValue == StatusNotify.PAUSED_LEVEL_PAUSE) {
				mState = STATE_PAUSED;
			} else if (pValue == StatusNotify.PAUSED_LEVEL_RESUME) {
				mState = STATE_RUNNING;
			} else if (pValue == StatusNotify.PAUSED_GAME_RESUME) {
				mState = STATE_GAME_RESUMED;
			}
			break;
		case StatusNotify.LEVEL_LOADED: 
			mCurrentLevel = (int) pValue; 
			break;
		default:
			break;
		}
		
		for (StatusNotify notify : mStatusNotifyList) {
			notify.onStatusNotify(pStatus, pValue, pObject);
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (STATE_RUNNING == mState) {  
			mPlayedTime += pSecondsElapsed; 
		} 
		else if (STATE_GAME_RESUMED == mState) {
			mState = STATE_RUNNING;
			// A resumed state is turned back into running on the next frame, and the resume is
			// broadcast once as GAME_PAUSED with PAUSED_LEVEL_RESUME. Played time does not grow
			// during that frame.
			statusNotify(StatusNotify.GAME_PAUSED, StatusNotify.PAUSED_LEVEL_RESUME, null);
		}
	}

	@Override
	public void reset() {
		mTotalScore = 0;
		mLevelScore = 0;
		mPlayedTime = 0.0f;
		mCoinScore = 0;
	}

	public void release() {
		if (mScoreTable != null) mScoreTable.close();
	}
	
	public boolean hasShowAd() {
		return mShowAd;
	}
	public void setAdVisible(boolean pShow) {
		mShowAd = pShow;
	}
	
	public int getLevelCount() {
		return MapConstants.LevelCount;
	}
	
	public int getLevelNumber() {
		return mCurrentLevel;		
	}
}
