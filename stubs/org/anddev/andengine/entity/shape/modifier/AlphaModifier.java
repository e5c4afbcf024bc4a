// Stand-in for AndEngine's AlphaModifier (stubs/): animates a shape's alpha.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class AlphaModifier extends ShapeModifier {
	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromAlpha, pToAlpha, pEaseFunction);
	}

	@Override
	protected void onSetValue(final Shape pShape, final float pValue) {
		pShape.setAlpha(pValue);
	}
}
