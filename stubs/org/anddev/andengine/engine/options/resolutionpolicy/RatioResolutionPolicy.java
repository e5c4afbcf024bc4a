// Stand-in for AndEngine's RatioResolutionPolicy (stubs/): the wanted aspect ratio of the view.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	/** The view simply fills its parent here, so the ratio is not used. */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
