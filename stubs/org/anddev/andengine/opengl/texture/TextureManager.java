// Stand-in for AndEngine's TextureManager (stubs/): keeps the set of loaded textures.
package org.anddev.andengine.opengl.texture;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Called from the UI and update threads; nothing is uploaded. */
public class TextureManager {
	private final Set<Texture> mTexturesLoaded = Collections.synchronizedSet(new HashSet<Texture>());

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
