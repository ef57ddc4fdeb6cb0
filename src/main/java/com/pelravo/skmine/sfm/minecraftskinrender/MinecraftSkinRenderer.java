package com.pelravo.skmine.sfm.minecraftskinrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the skin's 3D model: it starts with the given raw texture until updateTextureExtras
 * hands in the skin, picks the slim arms for a slim skin, turns the model by setYRotate and by
 * dragging, and steps the walk on every frame.
 */
public class MinecraftSkinRenderer implements GLSurfaceView.Renderer {
    /** Distance of the camera from the model's centre, in skin pixels. */
    private static final float CAMERA_DISTANCE = 50;

    public final MinecraftCharacter mCharacter = new MinecraftCharacter();
    private final boolean mOverlays;
    private final int[] mTextureId = new int[1];
    /** The texture still to be handed to GL; set on the main thread, taken on the GL thread. */
    private Bitmap mPendingTexture;
    private boolean mSlim;
    private volatile boolean mSuperRun;
    private volatile float mYRotate;
    private volatile float mDragRotate;

    /**
     * @param overlays whether the skin's outer layer (hat, jacket, sleeves, trousers) is drawn
     */
    public MinecraftSkinRenderer(Context context, int rawTexture, boolean overlays) {
        mOverlays = overlays;
        mPendingTexture = BitmapFactory.decodeStream(context.getResources().openRawResource(rawTexture));
    }

    public synchronized void updateTextureExtras(Bitmap skin) {
        mPendingTexture = skin;
    }

    public void setYRotate(float degrees) {
        mYRotate = degrees;
    }

    public void setSuperRun(boolean superRun) {
        mSuperRun = superRun;
    }

    void addDragRotation(float degrees) {
        mDragRotate += degrees;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glGenTextures(1, mTextureId, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 45, (float) width / Math.max(height, 1), 1, 200);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        uploadPendingTexture(gl);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -CAMERA_DISTANCE);
        gl.glRotatef(mYRotate + mDragRotate, 0, 1, 0);
        mCharacter.Update(mSuperRun);
        mCharacter.draw(gl, mSlim, mOverlays);
    }

    /** Hands the newest skin to GL as RGBA pixels and notes whether it has slim arms. */
    private void uploadPendingTexture(GL10 gl) {
        Bitmap skin;
        synchronized (this) {
            skin = mPendingTexture;
            mPendingTexture = null;
        }
        if (skin == null) return;
        mSlim = !SkinRender.isSteveSkin(skin);
        Bitmap rgba = skin.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer pixels = ByteBuffer.allocateDirect(rgba.getByteCount());
        rgba.copyPixelsToBuffer(pixels);
        pixels.position(0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId[0]);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, rgba.getWidth(), rgba.getHeight(), 0,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
    }
}
