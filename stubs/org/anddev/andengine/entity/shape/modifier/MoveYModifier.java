// Stand-in for AndEngine's MoveYModifier (stubs/): animates a shape's y position (x unchanged).
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveYModifier extends ShapeModifier {
	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromY, pToY, pEaseFunction);
	}

	@Override
	protected void onSetValue(final Shape pShape, final float pValue) {
		pShape.setPosition(pShape.getX(), pValue);
	}
}
