// Stand-in for AndEngine's BufferObjectManager (stubs/): releases GL buffers (nothing to release here).
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
	private static final BufferObjectManager sActiveInstance = new BufferObjectManager();

	public static BufferObjectManager getActiveInstance() {
		return sActiveInstance;
	}

	public void unloadBufferObject(final BufferObject pBufferObject) {
	}

	public void unloadBufferObjects(final BufferObject... pBufferObjects) {
	}
}
