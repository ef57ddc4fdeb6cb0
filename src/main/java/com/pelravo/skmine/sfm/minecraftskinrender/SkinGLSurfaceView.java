/*
 * Turns horizontal finger drags into turns of the skin model. setRenderer must run first: it
 * stores the renderer and the density. After that, each move event sends the x change since the
 * last event, divided by density, to the renderer.
 */
package com.pelravo.skmine.sfm.minecraftskinrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The surface the skin model is drawn on. A horizontal drag turns the model: one density-free
 * pixel is one degree.
 */
public class SkinGLSurfaceView extends GLSurfaceView {
    private MinecraftSkinRenderer mRenderer;
    private float mDensity = 1;
    private float mLastX;

    public SkinGLSurfaceView(Context context) {
        super(context);
    }

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(MinecraftSkinRenderer renderer, float density) {
        mRenderer = renderer;
        mDensity = density;
        super.setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mRenderer.addDragRotation((event.getX() - mLastX) / mDensity);
        }
        // Recorded on every event, down included, so the first move after a down measures from
        // where the finger landed.
        mLastX = event.getX();
        return true;
    }
}
