// Stand-in for AndEngine's SoundFactory (stubs/): loads asset files into a SoundManager's pool.
package org.anddev.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		// Any path is taken; AndEngine needs a trailing "/" or empty.
		sAssetBasePath = pAssetBasePath;
	}

	/** Throws IOException when the asset is missing. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final AssetFileDescriptor fd = pContext.getAssets().openFd(sAssetBasePath + pAssetPath);
		final int soundID = pSoundManager.getSoundPool().load(fd, 1);
		fd.close();
		return new Sound(pSoundManager, soundID);
	}
}
