/*
 * Zero means no skin has been chosen, and the renderer then uses its own texture.
 */
package render;

/**
 * The skin drawable that the 3D view shows; the renderer reads it when it loads its texture.
 */
public class SkinRenderState {
    public static int currentSkin;
}
