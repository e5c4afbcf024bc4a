// Stand-in for AndEngine's ScaleModifier (stubs/): animates a shape's scale.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends ShapeModifier {
	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromScale, pToScale, pEaseFunction);
	}

	@Override
	protected void onSetValue(final Shape pShape, final float pValue) {
		pShape.setScale(pValue);
	}
}
