/*
 * Builds six textured boxes once, at construction, and draws them every frame with the
 * fixed-function GL10 pipeline. buildPart turns each row of PARTS, together with the six rows of
 * FACES, into 36 vertices and texture coordinates held in direct buffers. onSurfaceCreated uploads
 * one skin bitmap as the only texture. onDrawFrame calls step() to advance the pose, then places
 * each part at its pivot and swings it. running and superRun take effect on the next frame.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a 64 x 32 skin texture on a blocky player (head, body, arms, legs). In 3D mode the model
 * turns; when running it faces forward and swings its limbs, twice as fast in super run. The pose
 * lives in plain fields; step() advances it once a frame.
 */
public class SkinRenderer implements GLSurfaceView.Renderer {
    // Per part: texture offset u, v; box size w, h, d; pivot x, y; box bottom below the pivot;
    // swing direction. Model units are skin pixels, y = 0 at the hips.
    public static final float[][] PARTS = {
            {0, 0, 8, 8, 8, 0, 12, 0, 0},       // head
            {16, 16, 8, 12, 4, 0, 0, 0, 0},     // body
            {40, 16, 4, 12, 4, -6, 12, -12, 1}, // right arm
            {40, 16, 4, 12, 4, 6, 12, -12, -1}, // left arm
            {0, 16, 4, 12, 4, -2, 0, -12, -1},  // right leg
            {0, 16, 4, 12, 4, 2, 0, -12, 1},    // left leg
    };
    // Faces as corners of the box (bit 0: x, bit 1: y, bit 2: z), top-left, top-right,
    // bottom-right, bottom-left; then the face's texture rectangle, each side a count of d and w:
    // left (d, w), top (d), width (d, w), height (d, h).
    public static final int[][] FACES = {
            {6, 7, 5, 4, 1, 0, 1, 0, 1, 0, 1}, // front
            {3, 2, 0, 1, 2, 1, 1, 0, 1, 0, 1}, // back
            {2, 6, 4, 0, 0, 0, 1, 1, 0, 0, 1}, // right
            {7, 3, 1, 5, 1, 1, 1, 1, 0, 0, 1}, // left
            {2, 3, 7, 6, 1, 0, 0, 0, 1, 1, 0}, // top
            {4, 5, 1, 0, 1, 1, 0, 0, 1, 1, 0}, // bottom
    };
    public Context context;
    public int textureResId;
    public int loadedSkin;
    public boolean running, superRun;
    public float scale = 1f;
    public float angle, phase, swing;
    public int width, height;
    public FloatBuffer[] vertices = new FloatBuffer[PARTS.length];
    public FloatBuffer[] texCoords = new FloatBuffer[PARTS.length];
    public int[] texture = new int[1];

    public SkinRenderer(Context context, int textureResId) {
        this.context = context;
        this.textureResId = textureResId;
        for (int i = 0; i < PARTS.length; i++) {
            buildPart(i);
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** Puts the pose back: facing forward, limbs straight. */
    public void reset() {
        angle = 0;
        phase = 0;
        swing = 0;
    }

    public void step() {
        if (running) {
            angle = 0;
            // Example: at 0.25 a step, sin(phase) repeats every 2π/0.25 steps, about 25 frames;
            // super run halves that to about 13 frames. swing always stays within ±45 degrees.
            phase += superRun ? 0.5f : 0.25f;
            swing = (float) Math.sin(phase) * 45f;
        } else {
            // Idle mode turns the model one degree a frame, a full turn every 360 frames, and the
            // modulo keeps angle below 360.
            angle = (angle + 1f) % 360f;
        }
    }

    /** The skin chosen in SkinRenderState, or the model's own texture when none is. */
    public Bitmap loadSkin() {
        // Called only from onSurfaceCreated, so a skin chosen later appears only after the GL
        // surface is created again.
        loadedSkin = SkinRenderState.currentSkin != 0 ? SkinRenderState.currentSkin : textureResId;
        return BitmapFactory.decodeResource(context.getResources(), loadedSkin);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glGenTextures(1, texture, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        Bitmap bitmap = loadSkin();
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // One unit is one screen pixel, with the origin at the view's centre.
        gl.glOrthof(-width / 2f, width / 2f, -height / 2f, height / 2f, -500f, 500f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        step();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Six screen pixels a skin pixel at density 1.
        gl.glScalef(6f * scale, 6f * scale, 6f * scale);
        gl.glRotatef(angle, 0f, 1f, 0f);
        // GL applies transforms in reverse order, so this translate acts first. The model spans y
        // = -12 to 20, so lowering it by 4 centres it before the turn and the scale.
        gl.glTranslatef(0f, -4f, 0f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        for (int i = 0; i < PARTS.length; i++) {
            gl.glPushMatrix();
            // Each box is built relative to its pivot, so the rotation below swings an arm at the
            // shoulder and a leg at the hip.
            gl.glTranslatef(PARTS[i][5], PARTS[i][6], 0f);
            // The last column is 1 for the right arm and left leg and -1 for the other two limbs,
            // so each diagonal pair swings together. Head and body have 0 and stay still.
            gl.glRotatef(swing * PARTS[i][8], 1f, 0f, 0f);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices[i]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords[i]);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 36);
            gl.glPopMatrix();
        }
    }

    /** Two triangles a face: top-left, bottom-left, bottom-right, then top-left, bottom-right, top-right. */
    public void buildPart(int i) {
        float[] p = PARTS[i];
        float w = p[2], h = p[3], d = p[4];
        float[] v = new float[36 * 3];
        float[] t = new float[36 * 2];
        int[] order = {0, 3, 2, 0, 2, 1};
        int n = 0;
        for (int[] f : FACES) {
            // Texture rectangle in skin pixels. For the head front this gives left = 0 + 8 = 8,
            // top = 0 + 8 = 8, tw = 8 and th = 8.
            float left = p[0] + f[4] * d + f[5] * w, top = p[1] + f[6] * d;
            float tw = f[7] * d + f[8] * w, th = f[9] * d + f[10] * h;
            for (int k : order) {
                int c = f[k];
                // x and z are centred on the pivot, while y starts at the part's bottom offset.
                // For example, the body's front top-left corner, 6, lands at (-4, 12, 2).
                v[n * 3] = (c & 1) == 0 ? -w / 2 : w / 2;
                v[n * 3 + 1] = p[7] + ((c & 2) == 0 ? 0 : h);
                v[n * 3 + 2] = (c & 4) == 0 ? -d / 2 : d / 2;
                // Right corners (k 1 and 2) add the width and bottom corners (k 2 and 3) add the
                // height, then division by 64 and 32 normalises the result. For example, the head
                // front's bottom-right corner becomes (16/64, 16/32) = (0.25, 0.5).
                t[n * 2] = (left + (k == 1 || k == 2 ? tw : 0)) / 64f;
                t[n * 2 + 1] = (top + (k >= 2 ? th : 0)) / 32f;
                n++;
            }
        }
        vertices[i] = buffer(v);
        texCoords[i] = buffer(t);
    }

    public static FloatBuffer buffer(float[] values) {
        // GL10 pointer calls read direct buffers in native byte order, four bytes a float.
        // position(0) makes GL start reading at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
