// Stand-in for AndEngine's GLHelper (stubs/): GL state helpers; the renderer draws nothing.
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	/**
	 * Empty here, unlike AndEngine, which loads the identity model-view matrix.
	 */
	public static void setModelViewIdentityMatrix(final GL10 pGL) {
	}
}
