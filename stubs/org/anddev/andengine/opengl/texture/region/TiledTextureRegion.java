// Stand-in for AndEngine's TiledTextureRegion (stubs/): a region split into columns x rows tiles.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

/** Holds the current tile of the sprite that uses it. */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex;

	public TiledTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileWidth() {
		return getWidth() / mTileColumns;
	}

	public int getTileHeight() {
		return getHeight() / mTileRows;
	}

	public int getTileCount() {
		return mTileColumns * mTileRows;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		// Stores any index, unlike AndEngine, which ignores an index of getTileCount() or more.
		mCurrentTileIndex = pTileIndex;
	}

	/** A copy with its own tile index and flip, on the same texture place. */
	@Override
	public TiledTextureRegion clone() {
		final TiledTextureRegion copy = new TiledTextureRegion(getTexture(), getTexturePositionX(), getTexturePositionY(), getWidth(), getHeight(), mTileColumns, mTileRows);
		copy.setCurrentTileIndex(mCurrentTileIndex);
		copy.setFlippedHorizontal(isFlippedHorizontal());
		return copy;
	}
}
