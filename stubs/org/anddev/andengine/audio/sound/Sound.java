// Stand-in for AndEngine's Sound (stubs/): one sample loaded into the SoundManager's SoundPool.
package org.anddev.andengine.audio.sound;

public class Sound {
	private final SoundManager mSoundManager;
	private final int mSoundID;
	private int mStreamID;

	Sound(final SoundManager pSoundManager, final int pSoundID) {
		mSoundManager = pSoundManager;
		mSoundID = pSoundID;
	}

	/** Plays the sample once. */
	public void play() {
		mStreamID = mSoundManager.getSoundPool().play(mSoundID, 1, 1, 1, 0, 1);
	}

	/** Stops the last play(). */
	public void stop() {
		if (mStreamID != 0) {
			mSoundManager.getSoundPool().stop(mStreamID);
		}
	}
}
