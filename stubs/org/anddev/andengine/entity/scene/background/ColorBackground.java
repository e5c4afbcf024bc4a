// Stand-in for AndEngine's ColorBackground (stubs/): clears the screen with one colour.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class ColorBackground {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	/** Called first in each frame, in screen space. */
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		pGL.glClearColor(mRed, mGreen, mBlue, 1);
		pGL.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
