// Stand-in for AndEngine: holds no GL buffers; sprites are only handed it.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
