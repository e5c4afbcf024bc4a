// Stand-in for AndEngine's MusicFactory (stubs/): only keeps the asset base path.
package org.anddev.andengine.audio.music;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		// Any path is taken here; AndEngine throws IllegalStateException unless it ends in "/" or
		// is empty.
		sAssetBasePath = pAssetBasePath;
	}
}
