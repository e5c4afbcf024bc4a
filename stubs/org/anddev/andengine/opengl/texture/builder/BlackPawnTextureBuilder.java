// Stand-in for AndEngine's BlackPawnTextureBuilder (stubs/): binary-tree rectangle packer.
package org.anddev.andengine.opengl.texture.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Largest images first, each put in the first free node of a tree that splits the texture
 * guillotine-style. Every image claims its size plus the spacing to its right and bottom, and the
 * tree covers the texture plus one spacing, so images keep the spacing between them but may touch
 * the texture's edges.
 */
public class BlackPawnTextureBuilder implements ITextureBuilder {
	private final int mTextureSourceSpacing;

	public BlackPawnTextureBuilder(final int pTextureSourceSpacing) {
		mTextureSourceSpacing = pTextureSourceSpacing;
	}

	@Override
	public void pack(final BuildableTexture pTexture, final List<TextureRegion> pTextureSources) throws TextureSourcePackingException {
		final List<TextureRegion> sources = new ArrayList<TextureRegion>(pTextureSources);
		Collections.sort(sources, new Comparator<TextureRegion>() {
			@Override
			public int compare(final TextureRegion pA, final TextureRegion pB) {
				return pB.getWidth() * pB.getHeight() - pA.getWidth() * pA.getHeight();
			}
		});
		final int spacing = mTextureSourceSpacing;
		final Node root = new Node(0, 0, pTexture.getWidth() + spacing, pTexture.getHeight() + spacing);
		for (final TextureRegion source : sources) {
			final Node node = root.insert(source.getWidth() + spacing, source.getHeight() + spacing);
			if (node == null) {
				throw new TextureSourcePackingException("Could not pack a " + source.getWidth() + "x" + source.getHeight()
						+ " image into the " + pTexture.getWidth() + "x" + pTexture.getHeight() + " texture.");
			}
			source.setTexturePosition(node.mX, node.mY);
		}
	}

	private static class Node {
		private final int mX;
		private final int mY;
		private final int mWidth;
		private final int mHeight;
		private Node mChildA;
		private Node mChildB;
		private boolean mUsed;

		Node(final int pX, final int pY, final int pWidth, final int pHeight) {
			mX = pX;
			mY = pY;
			mWidth = pWidth;
			mHeight = pHeight;
		}

		/** Returns the node now holding a pWidth x pHeight rectangle, or null when none is free. */
		Node insert(final int pWidth, final int pHeight) {
			if (mChildA != null) {
				final Node node = mChildA.insert(pWidth, pHeight);
				return node != null ? node : mChildB.insert(pWidth, pHeight);
			}
			if (mUsed || pWidth > mWidth || pHeight > mHeight) {
				return null;
			}
			if (pWidth == mWidth && pHeight == mHeight) {
				mUsed = true;
				return this;
			}
			// Split along the longer leftover, then fill the part that fits the rectangle.
			if (mWidth - pWidth > mHeight - pHeight) {
				mChildA = new Node(mX, mY, pWidth, mHeight);
				mChildB = new Node(mX + pWidth, mY, mWidth - pWidth, mHeight);
			} else {
				mChildA = new Node(mX, mY, mWidth, pHeight);
				mChildB = new Node(mX, mY + pHeight, mWidth, mHeight - pHeight);
			}
			return mChildA.insert(pWidth, pHeight);
		}
	}
}
