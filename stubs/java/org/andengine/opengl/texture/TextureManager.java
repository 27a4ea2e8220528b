// Stand-in for AndEngine: holds no GL textures; atlases are only handed it.
package org.andengine.opengl.texture;

public class TextureManager {
}
