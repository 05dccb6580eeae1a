/*
 * Creating a model builds its renderer, and with it every part's vertex buffers, straight away.
 * setSuperRun only changes a field that the renderer reads on its next frame.
 */
package render;

import android.content.Context;

/**
 * A blocky player model for a skin texture, drawn by its renderer.
 */
public class SkinModel {
    public SkinRenderer renderer;

    public SkinModel(Context context, int textureResId, boolean running) {
        this.renderer = new SkinRenderer(context, textureResId);
        this.renderer.setRunning(running);
    }

    public void setSuperRun(boolean superRun) {
        this.renderer.superRun = superRun;
    }
}
