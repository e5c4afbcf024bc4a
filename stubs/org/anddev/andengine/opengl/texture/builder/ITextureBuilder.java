// Stand-in for AndEngine's ITextureBuilder (stubs/): places a texture's queued regions.
package org.anddev.andengine.opengl.texture.builder;

import java.util.List;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public interface ITextureBuilder {
	/** Sets each region's texture position; throws when they do not all fit. */
	void pack(BuildableTexture pTexture, List<TextureRegion> pTextureSources) throws TextureSourcePackingException;

	public static class TextureSourcePackingException extends Exception {
		private static final long serialVersionUID = 1L;

		public TextureSourcePackingException(final String pMessage) {
			super(pMessage);
		}
	}
}
