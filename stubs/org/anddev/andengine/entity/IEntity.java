// Stand-in for AndEngine's IEntity (stubs/): something a layer updates and draws.
package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;

public interface IEntity extends IUpdateHandler {
	int getZIndex();

	void setZIndex(int pZIndex);

	void onDraw(GL10 pGL, Camera pCamera);
}
