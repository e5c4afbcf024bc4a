// Stand-in for AndEngine's SoundManager (stubs/): owns the SoundPool the Sounds play through.
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
	private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();

	SoundPool getSoundPool() {
		return mSoundPool;
	}
}
