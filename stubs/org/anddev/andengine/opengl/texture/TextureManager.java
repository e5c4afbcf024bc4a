// Stand-in for AndEngine's TextureManager (stubs/): keeps the set of loaded textures.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

/** Nothing is uploaded; the stand-in runs the UI and the update thread's work on one thread. */
public class TextureManager {
	private final Set<Texture> mTexturesLoaded = new HashSet<Texture>();

	public void loadTexture(final Texture pTexture) {
		mTexturesLoaded.add(pTexture);
	}

	public void loadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			loadTexture(texture);
		}
	}

	public void unloadTexture(final Texture pTexture) {
		mTexturesLoaded.remove(pTexture);
	}
}
