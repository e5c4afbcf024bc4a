// Stand-in for AndEngine's BuildableTexture (stubs/): a texture whose regions are packed by build().
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BuildableTexture extends Texture {
	private final ArrayList<TextureRegion> mTextureSources = new ArrayList<TextureRegion>();

	public BuildableTexture(final int pWidth, final int pHeight) {
		super(pWidth, pHeight);
	}

	public BuildableTexture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	/** Queues a region to be placed by the next build(). */
	public void addTextureSource(final TextureRegion pTextureRegion) {
		mTextureSources.add(pTextureRegion);
	}

	/** Places every queued region; throws when they do not all fit. */
	public void build(final ITextureBuilder pTextureBuilder) throws ITextureBuilder.TextureSourcePackingException {
		pTextureBuilder.pack(this, mTextureSources);
	}

	@Override
	public void clearTextureSources() {
		mTextureSources.clear();
	}
}
