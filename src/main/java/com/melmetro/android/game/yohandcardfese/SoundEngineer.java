/*
 * Loads the game's sound effects and MIDI music from assets and plays them in response to game
 * status events. The constructor only sets asset paths, so loadGameSounds must run before any
 * play, pause, switch or release call, because all of these read the arrays it fills. The slot for
 * the game track is filled from a pool of game tracks chosen at random, and each time a pool track
 * ends the completion listener picks the next one. Sound and music each have an on/off flag. The
 * last requested music index is kept even while music is off, so turning music back on can resume
 * it.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Random;

import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.util.Debug;

public class SoundEngineer implements StatusNotify {
	/**
	 * Sound ids index SoundNames, so each constant must match its entry's position; the START,
	 * FAILED and FINISH pairs bound the ranges that onStatusNotify picks from at random.
	 */
	public static final int SOUND_START_FIRST = 7;
	public static final int SOUND_START_LAST = 9;
	public static final int SOUND_FAILED_FIRST = 10;
	public static final int SOUND_FAILED_LAST = 13;
	public static final int SOUND_FINISH_FIRST = 14;
	public static final int SOUND_FINISH_LAST = 16;
	public static final int SOUND_COINS = 0;
	public static final int SOUND_CAR_BRAKE = 1;
	public static final int SOUND_CAR_JUMP = 2;
	public static final int SOUND_CAR_BOOM = 3;
	/**
	 * Negative, so playSound's range check ignores it.
	 */
	public static final int SOUND_STOP = -1;
	public static final int SOUND_TRAIN_HORN = 5;
	public static final int SOUND_EGG_CRACK = 4;
	public static final int SOUND_ROLLOVER = 6;
	private static final String SoundType = ".ogg";
	private static final String[] SoundNames = { "coins", "brakes", "jump",
			"cart_boom", "egg_crack", "train_horn", "rollover", "start1",
			"start2", "start3", "failed1", "failed2", "failed3", "failed4",
			"finish1", "finish2", "finish3" };

	public static final int MUSIC_STOP = -1;
	public static final int MUSIC_GAME = 0;
	public static final int MUSIC_MENU = 1;
	public static final int MUSIC_MAX = 2;
	private static final String MusicType = ".mid";
	/**
	 * Indexed by MUSIC_GAME and MUSIC_MENU, so the order must stay game, menu.
	 */
	private static final String[] MusicNames = { "game", "menu" };
	/**
	 * Pool of tracks played one after another in the game music slot; the first name repeats
	 * MusicNames[MUSIC_GAME].
	 */
	private static final String[] GameMusics = { "game", "wheels",
			"iwalktheline", "talltalltrees", };

	/**
	 * Each count equals LAST minus FIRST plus one, for example 9 - 7 + 1 = 3 start sounds.
	 */
	private static final int COUNT_SOUND_START = 3;
	private static final int COUNT_SOUND_FAILED = 4;
	private static final int COUNT_SOUND_FINISH = 3;

	private boolean mEnableSound;
	private boolean mEnableMusic;
	/**
	 * Index into mMusics of the track last asked for, or MUSIC_STOP; setMusicOn, pause, resume and
	 * stopMusic all act on this slot.
	 */
	private int mLastSound;
	private int mLastMusic;

	private SoundManager mSoundManager;
	private MusicManager mMusicManager;
	private String mMusicBasePath;

	private Context mContext;

	private Sound[] mSounds;
	private MediaPlayer[] mMusics;
	private MediaPlayer[] mGameMusics;
	private Random mRand;

	public SoundEngineer(Engine pEngine, Context pContext) {
		mSoundManager = pEngine.getSoundManager();
		mMusicManager = pEngine.getMusicManager();
		mContext = pContext;
		SoundFactory.setAssetBasePath("sfx/");
		MusicFactory.setAssetBasePath("mfx/");
		mMusicBasePath = "mfx/";
		mRand = new Random();
	}

	// when a game track ends, continue with a randomly chosen one
	private MediaPlayer.OnCompletionListener mOnGameCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// The finished player mp is ignored, and the same track can be drawn again.
			int n = mRand.nextInt(mGameMusics.length);
			MediaPlayer mplayer = mGameMusics[n];
			// Putting the new player in the game slot makes pause, resume and stopMusic act on the
			// track that is playing now.
			mMusics[MUSIC_GAME] = mplayer;
			// Rewinds so that a track that has played before starts from the beginning.
			mplayer.seekTo(0);
			mplayer.start();
		}
	};

	public void loadGameSounds() {
		int length = SoundNames.length;
		mSounds = new Sound[length];
		try {
			// An IOException ends the loop, so every later entry stays null.
			for (int i = 0; i < mSounds.length; i++) {
				mSounds[i] = SoundFactory.createSoundFromAsset(mSoundManager,
						mContext, SoundNames[i] + SoundType);
			}
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
		mLastSound = SOUND_STOP;
		length = MusicNames.length;
		mMusics = new MediaPlayer[length];
		try {
			for (int i = 0; i < length; i++) {
				mMusics[i] = createMusicPlayerFromAsset(MusicNames[i]
						+ MusicType);
			}
			length = GameMusics.length;
			mGameMusics = new MediaPlayer[length];
			for (int i = 0; i < length; i++) {
				mGameMusics[i] = createMusicPlayerFromAsset(GameMusics[i]
						+ MusicType);
				// Game tracks do not loop (see playMusic), so this listener fires at the end of
				// each one.
				mGameMusics[i].setOnCompletionListener(mOnGameCompletionListener);
			}
			// The player built from MusicNames for the game slot is released and replaced by a
			// random pool player, which the completion listener then keeps rotating.
			mMusics[MUSIC_GAME].release();
			int n = mRand.nextInt(length);
			mMusics[MUSIC_GAME] = mGameMusics[n];
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
		mLastMusic = MUSIC_STOP;
	}

	private MediaPlayer createMusicPlayerFromAsset(final String pAssetPath) throws IOException {
		MediaPlayer mp = new MediaPlayer();
		// The music asset sits inside the package, so the player is given the descriptor together
		// with the asset's start offset and length.
		final AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(mMusicBasePath + pAssetPath);
		mp.setDataSource(assetFileDescriptor.getFileDescriptor(),
				assetFileDescriptor.getStartOffset(),
				assetFileDescriptor.getLength());
		assetFileDescriptor.close();
		// Prepares synchronously, so the returned player can be started at once.
		mp.prepare();
		return mp;
	}

	public void setSoundOn(boolean pOn) {
		if (pOn) {
			mEnableSound = true;
		} else {
			mEnableSound = false;
			for (Sound s : mSounds) {
				s.stop();
			}
		}
	}

	public boolean isSoundOn() {
		return mEnableSound;
	}

	public boolean switchSound() {
		setSoundOn(!mEnableSound);
		return mEnableSound;
	}

	public void setMusicOn(boolean pOn) {
		if (pOn) {
			mEnableMusic = true;
			// When mLastMusic is MUSIC_STOP, playMusic's range check rejects it and nothing
			// starts.
			playMusic(mLastMusic);
		} else {
			mEnableMusic = false;
			if (mLastMusic >= 0 && mLastMusic < mMusics.length) {
				// Pauses rather than stops, so turning music back on resumes from the same point.
				mMusics[mLastMusic].pause();
			}
		}
	}

	public boolean isMusicOn() {
		return mEnableMusic;
	}

	public boolean switchMusic() {
		setMusicOn(!mEnableMusic);
		return mEnableMusic;
	}

	public void pause() {
		int maxid = mMusics.length;
		// A track asked for while music was off was never started, and pausing it is an error.
		if (mLastMusic > -1 && mLastMusic < maxid && mMusics[mLastMusic].isPlaying())
			mMusics[mLastMusic].pause();
	}

	public void resume() {
		// Does nothing while music is off, so resuming the app does not override the music switch.
		if (mEnableMusic && mLastMusic > -1 && mLastMusic < mMusics.length)
			mMusics[mLastMusic].start();
	}

	public void release() {
		int maxid = mMusics.length;
		for (int i = 0; i < maxid; i++) {
			mMusics[i].release();
		}
		maxid = mGameMusics.length;
		for (int i = 0; i < maxid; i++) {
			mGameMusics[i].release();
		}
	}

	public void playSound(int pSoundId) {
		if (mSounds != null && pSoundId >= 0 && pSoundId < mSounds.length) {
			mLastSound = pSoundId;
			if (mEnableSound)
				mSounds[pSoundId].play();
		}
	}

	public void playMusic(int pMusicId) {
		if (mMusics != null && pMusicId >= 0 && pMusicId < mMusics.length) {
			MediaPlayer last;
			if (mLastMusic >= 0 && mLastMusic < mMusics.length) {
				last = mMusics[mLastMusic];
				// Switching tracks pauses the old one, which keeps its prepared state and
				// position.
				if (mLastMusic != pMusicId) {
					if (last.isPlaying())
						last.pause();
				} else {
					// Asking again for the same paused track while music is on resumes it and
					// returns early, leaving its looping flag as it is.
					if (mEnableMusic && !last.isPlaying()) {
						last.start();
						return;
					}
				}
			}
			// Stored even when music is off, so a later setMusicOn(true) starts this track.
			mLastMusic = pMusicId;
			if (mEnableMusic) {
				MediaPlayer mp = mMusics[mLastMusic];
				if (mLastMusic == MUSIC_GAME) {
					// The game track must not loop, or its completion listener would never move on
					// to another pool track.
					mp.setLooping(false);
				} else {
					mp.setLooping(true);
				}
				mp.start();
			}
		}
	}

	public void stopMusic() {
		MediaPlayer last;
		// Pausing keeps the player prepared; a later playMusic starts it again from where it
		// paused, because nothing seeks back to zero.
		if (mLastMusic >= 0 && mLastMusic < mMusics.length) {
			last = mMusics[mLastMusic];
			if (last.isPlaying())
				last.pause();
		}
		mLastMusic = MUSIC_STOP;
	}

	public void setSoundBasePath(final String pAssetBasePath) {
		SoundFactory.setAssetBasePath(pAssetBasePath);
	}

	public void setMusicBasePath(final String pAssetBasePath) {
		MusicFactory.setAssetBasePath(pAssetBasePath);
		mMusicBasePath = pAssetBasePath;
	}

	@Override
	public void onStatusNotify(int pStatus, float pValue, Object pObject) {
		// PLAY_SOUND and PLAY_MUSIC carry the id in pValue, and the cast truncates it to that id.
		int v = (int) pValue;
		int randomId;
		switch (pStatus) {
		case LEVEL_LOADED:
			playMusic(MUSIC_GAME);
			break;
		case CAR_BRAKE:
			playSound(SOUND_CAR_BRAKE);
			break;
		case CAR_EXPLOSION:
			playSound(SOUND_CAR_BOOM);
			break;
		case CAR_JUMP:
			playSound(SOUND_CAR_JUMP);
			break;
		case CAR_READY:
			// nextInt(3) gives 0 to 2, so the id is 7 to 9, which is start1 to start3.
			randomId = mRand.nextInt(COUNT_SOUND_START) + SOUND_START_FIRST;
			playSound(randomId);
			break;
		case GET_COINS:
			playSound(SOUND_COINS);
			break;
		case LEVEL_FAILED:
			// nextInt(4) + 10 gives ids 10 to 13, which is failed1 to failed4; the music is
			// stopped after the sound starts.
			randomId = mRand.nextInt(COUNT_SOUND_FAILED) + SOUND_FAILED_FIRST;
			playSound(randomId);
			stopMusic();
			break;
		case LEVEL_FINISH:
			// nextInt(3) + 14 gives ids 14 to 16, which is finish1 to finish3.
			randomId = mRand.nextInt(COUNT_SOUND_FINISH) + SOUND_FINISH_FIRST;
			playSound(randomId);
			stopMusic();
			break;
		case LEVEL_NEXT:
		case LEVEL_RESTART:
			stopMusic();
			break;
		case PLAY_SOUND:
			playSound(v);
			break;
		case PLAY_MUSIC:
			// MUSIC_STOP must be handled here, since playMusic ignores negative ids.
			if (v == MUSIC_STOP)
				stopMusic();
			else
				playMusic(v);
			break;
		case GAME_LOADED:
			playMusic(MUSIC_MENU);
			break;
		}
	}
}
