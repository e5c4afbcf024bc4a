// Stand-in for AndEngine's IEaseFunction (stubs/): maps elapsed time to a 0..1 progress.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Linear. */
	IEaseFunction DEFAULT = new IEaseFunction() {
		@Override
		public float getPercentage(final float pSecondsElapsed, final float pDuration) {
			return pSecondsElapsed / pDuration;
		}
	};

	float getPercentage(float pSecondsElapsed, float pDuration);
}
