// Stand-in for AndEngine's HUD (stubs/): a Scene drawn and touched in screen space.
package org.anddev.andengine.engine.camera.hud;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	protected Camera mCamera;

	public HUD() {
		this(1);
	}

	public HUD(final int pLayerCount) {
		// The background stays enabled here; AndEngine's HUD turns it off.
		super(pLayerCount);
	}

	public void setCamera(final Camera pCamera) {
		mCamera = pCamera;
	}

	@Override
	protected void onApplyLayerMatrix(final GL10 pGL, final Camera pCamera) {
		pCamera.onApplyPositionIndependentMatrix(pGL);
	}
}
