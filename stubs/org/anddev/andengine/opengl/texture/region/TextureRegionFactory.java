// Stand-in for AndEngine's TextureRegionFactory (stubs/): regions sized from the assets' real images.
package org.anddev.andengine.opengl.texture.region;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * The BuildableTexture forms leave the place to build(); the Texture forms place the image at x, y.
 */
public class TextureRegionFactory {
	private static String sAssetBasePath = "";

	/**
	 * Any string is accepted here, unlike AndEngine, which throws IllegalArgumentException unless
	 * the base path is empty or ends with a slash; this stub joins it to each asset name with
	 * nothing added between them.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BuildableTexture pTexture, final Context pContext, final String pAssetPath) {
		final TextureRegion region = createFromAsset((Texture) pTexture, pContext, pAssetPath, 0, 0);
		pTexture.addTextureSource(region);
		return region;
	}

	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final int[] size = readImageSize(pContext, pAssetPath);
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableTexture pTexture, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final TiledTextureRegion region = createTiledFromAsset((Texture) pTexture, pContext, pAssetPath, 0, 0, pTileColumns, pTileRows);
		pTexture.addTextureSource(region);
		return region;
	}

	public static TiledTextureRegion createTiledFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final int[] size = readImageSize(pContext, pAssetPath);
		return new TiledTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size[0], size[1], pTileColumns, pTileRows);
	}

	/** Decodes only the bounds of the asset under the base path; a missing asset throws. */
	private static int[] readImageSize(final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		try (InputStream in = pContext.getAssets().open(path)) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			return new int[] { options.outWidth, options.outHeight };
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read asset " + path, e);
		}
	}
}
