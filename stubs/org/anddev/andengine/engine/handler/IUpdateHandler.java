// Stand-in for AndEngine's IUpdateHandler (stubs/): something the engine updates once per frame.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	/** Called once per frame with the seconds since the previous frame. */
	public void onUpdate(float pSecondsElapsed);

	public void reset();
}
