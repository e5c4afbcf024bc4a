// Stand-in for AndEngine's BufferObject (stubs/): a GL buffer handle; holds nothing here.
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
}
