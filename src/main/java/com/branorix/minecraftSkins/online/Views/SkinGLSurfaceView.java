/*
 * Attaches a skin model's renderer to this view and sets the renderer's scale first, so the first
 * frame drawn already uses that scale.
 */
package com.branorix.minecraftSkins.online.Views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import render.SkinModel;

/**
 * The 3D view of a skin: draws the model through its renderer, scaled by the given factor.
 */
public class SkinGLSurfaceView extends GLSurfaceView {
    public SkinModel skinModel;

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkinModel(SkinModel skinModel, float scale) {
        this.skinModel = skinModel;
        skinModel.renderer.scale = scale;
        // GLSurfaceView accepts setRenderer only once per view, so setSkinModel can be called only
        // once for each view.
        setRenderer(skinModel.renderer);
    }
}
