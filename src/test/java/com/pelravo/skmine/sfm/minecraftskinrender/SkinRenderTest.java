/*
 * Checks the skin image rules and the OpenGL model. Test bitmaps come from stub PNG files or from
 * grid(), where every pixel has its own colour, so an output pixel points back to one source
 * position. face() compares scaled blocks of a rendered picture with the skin. The GL10 proxy logs
 * every call, and frame() replays one drawn frame's log to get each box's x offset, which shows
 * how many boxes are drawn and how far apart the arms are.
 */
package com.pelravo.skmine.sfm.minecraftskinrender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import com.pelravo.skmine.sfm.Await;
import com.pelravo.skmine.sfm.PreviewActivity;
import com.pelravo.skmine.sfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The skin pixel rules, the shared body image and the 3D model. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinRenderTest {
    static Bitmap file(int id) throws Exception {
        // Skins 1 to 4 are read from stubs/skins, relative to the working directory.
        return BitmapFactory.decodeStream(new FileInputStream("stubs/skins/b" + id + ".png"));
    }

    /** Every pixel a different opaque colour; slim clears the columns only a classic arm fills. */
    static Bitmap grid(int h, boolean slim) {
        Bitmap b = Bitmap.createBitmap(64, h, Bitmap.Config.ARGB_8888);
        // The colour puts x in the green byte and y in the blue byte, with full alpha; for
        // example, (3, 5) gives 0xFF000305. In slim mode, x 54 to 63 with y 20 to 31 is
        // transparent.
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < h; y++) b.setPixel(x, y, slim && x > 53 && y > 19 && y < 32 ? 0 : 0xFF000000 | x << 8 | y);
        return b;
    }

    /** The w x h face at (sx, sy) of the skin fills the picture at (dx, dy) in blocks of f pixels. */
    static void face(Bitmap skin, Bitmap pic, int f, int sx, int sy, int w, int h, int dx, int dy) {
        // Only the top-left and bottom-right pixel of each f-by-f block are checked, which catches
        // a shifted or wrongly scaled face without reading every pixel.
        for (int i = 0; i < w; i++)
            for (int j = 0; j < h; j++) {
                int p = skin.getPixel(sx + i, sy + j);
                assertEquals(p, pic.getPixel((dx + i) * f, (dy + j) * f));
                assertEquals(p, pic.getPixel((dx + i) * f + f - 1, (dy + j) * f + f - 1));
            }
    }

    @Test
    public void oldSkinConvertsWithMirroredLeftLimbs() {
        // A 64x32 grid counts as old; convertSkin returns one that is 64 high and no longer old.
        Bitmap old = grid(32, false), c = SkinRender.convertSkin(old);
        assertTrue(SkinRender.isOldSkin(old));
        assertEquals(64, c.getHeight());
        assertFalse(SkinRender.isOldSkin(c));
        // The top 32 rows are copied unchanged.
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 32; y++) assertEquals(old.getPixel(x, y), c.getPixel(x, y));
        // The new fronts at (20, 52) and (36, 52) are the fronts at x 4..7 and 44..47 mirrored,
        // since column 7 - i goes to 20 + i and 47 - i goes to 36 + i.
        for (int i = 0; i < 4; i++)
            for (int y = 0; y < 12; y++) {
                assertEquals(old.getPixel(7 - i, 20 + y), c.getPixel(20 + i, 52 + y));
                assertEquals(old.getPixel(47 - i, 20 + y), c.getPixel(36 + i, 52 + y));
            }
    }

    @Test
    public void solidHatClearedStripedJacketKeptOldSkinUnchanged() throws Exception {
        // File 1 has an opaque pixel at (40, 8). After checkSameParts, that pixel and (63, 15) are
        // transparent, while the head pixel at (8, 8) is kept.
        Bitmap classic = file(1), hatless = SkinRender.checkSameParts(classic);
        assertNotEquals(0, classic.getPixel(40, 8));
        assertEquals(0, hatless.getPixel(40, 8));
        assertEquals(0, hatless.getPixel(63, 15));
        assertEquals(classic.getPixel(8, 8), hatless.getPixel(8, 8));
        // In file 3, two neighbouring pixels at (20, 36) and (20, 37) survive checkSameParts.
        Bitmap striped = file(3), kept = SkinRender.checkSameParts(striped);
        assertEquals(striped.getPixel(20, 36), kept.getPixel(20, 36));
        assertEquals(striped.getPixel(20, 37), kept.getPixel(20, 37));
        Bitmap old = file(2);
        // An old skin comes back as the very same object.
        assertSame(old, SkinRender.checkSameParts(old));
    }

    @Test
    public void classicAndOldSkinsAreSteveSlimIsNot() throws Exception {
        assertTrue(SkinRender.isSteveSkin(file(1)));
        assertFalse(SkinRender.isSteveSkin(file(3)));
        // An empty 64x32 bitmap counts as Steve.
        assertTrue(SkinRender.isSteveSkin(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void bodyFrontShowsTheFrontFacesScaledUp() {
        Bitmap skin = grid(64, false), pic = SkinRender.renderBodyFront(skin);
        // The picture is 16 blocks wide and 32 high, and f is the size of one block in pixels.
        int f = pic.getWidth() / 16;
        assertTrue(f > 1);
        assertEquals(32 * f, pic.getHeight());
        // Each row gives source x, source y, width and height, then the target block x and y:
        // head, body, the two arms, then the two legs.
        int[][] parts = {{8, 8, 8, 8, 4, 0}, {20, 20, 8, 12, 4, 8}, {44, 20, 4, 12, 0, 8}, {36, 52, 4, 12, 12, 8},
                {4, 20, 4, 12, 4, 20}, {20, 52, 4, 12, 8, 20}};
        for (int[] p : parts) face(skin, pic, f, p[0], p[1], p[2], p[3], p[4], p[5]);
        // Slim arms are three columns wide and start one block in on the left, so pixel columns 0
        // and 16f - 1 stay transparent at arm height.
        skin = grid(64, true);
        pic = SkinRender.renderBodyFront(skin);
        face(skin, pic, f, 44, 20, 3, 12, 1, 8);
        face(skin, pic, f, 36, 52, 3, 12, 12, 8);
        assertEquals(0, pic.getPixel(0, 8 * f));
        assertEquals(0, pic.getPixel(16 * f - 1, 8 * f));
    }

    @Test
    public void shareSendsTheBodyFrontPng() throws Exception {
        // Opens a real preview of skin 4 and waits for the size label before sharing, so the skin
        // has loaded.
        Activity a = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("pos", 4)).setup().get();
        TextView size = a.findViewById(R.id.textView20);
        Await.until(() -> "64 x 64".contentEquals(size.getText()));
        a.findViewById(R.id.imageButton).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("#4"));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is served through the app's provider authority; the PNG read back must show
        // skin 4's head at block (4, 0).
        assertTrue(uri.toString().startsWith("content://com.pelravo.skmine.sfm.provider/"));
        Bitmap pic = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri));
        face(file(4), pic, pic.getWidth() / 16, 8, 8, 8, 8, 4, 0);
    }

    final List<String> calls = new ArrayList<>();
    /**
     * A dynamic proxy implements GL10 and logs each call into calls as the method name plus its
     * numeric arguments, then returns null. For glTexCoordPointer it also logs whether the
     * buffer's first float is less than its fifth.
     */
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (p, m, args) -> {
        StringBuilder s = new StringBuilder(m.getName());
        for (Object o : args == null ? new Object[0] : args)
            if (o instanceof Number) s.append(' ').append(o); // a texture's front quad: left u < right u
            else if (o instanceof FloatBuffer && m.getName().equals("glTexCoordPointer"))
                s.append(' ').append(((FloatBuffer) o).get(0) < ((FloatBuffer) o).get(4));
        calls.add(s.toString());
        return null;
    });

    MinecraftSkinRenderer renderer(boolean overlays) {
        // The surface is created and then sized 320x480 before any frame is drawn.
        MinecraftSkinRenderer r = new MinecraftSkinRenderer(RuntimeEnvironment.getApplication(), R.raw.nullchar, overlays);
        r.onSurfaceCreated(gl, null);
        r.onSurfaceChanged(gl, 320, 480);
        return r;
    }

    /** Draws a frame; gives the x of every box drawn, as the translations since its push add up. */
    List<Float> frame(MinecraftSkinRenderer r) {
        calls.clear();
        r.onDrawFrame(gl);
        List<Float> xs = new ArrayList<>();
        float x = 0;
        for (String c : calls) {
            String[] a = c.split(" ");
            // x restarts at each push and sums translations until the next draw; pops are not
            // tracked.
            if (a[0].equals("glPushMatrix")) x = 0;
            if (a[0].equals("glTranslatef")) x += Float.parseFloat(a[1]);
            // Rounding to two decimals lets values like 5.5 and 6 compare exactly.
            if (a[0].equals("glDrawElements")) xs.add(Math.round(x * 100) / 100f);
        }
        return xs;
    }

    boolean called(String regex) {
        return calls.stream().anyMatch(c -> c.matches(regex));
    }

    @Test
    public void modelDrawsTwelveBoxesWithOuterLayerSixWithout() {
        List<Float> xs = frame(renderer(true));
        // A 64x64 texture upload during setup shows a skin has been loaded.
        assertTrue(called("glTexImage2D \\d+ 0 \\d+ 64 64 .*"));
        // Twelve boxes are drawn with the outer layer and six without it.
        assertEquals(12, xs.size());
        assertEquals(6, frame(renderer(false)).size());
    }

    @Test
    public void slimSkinDrawsArmsCloser() throws Exception {
        MinecraftSkinRenderer r = renderer(true);
        List<Float> xs = frame(r);
        // Classic arms sit at x 6 and -6; after file 3 is loaded they sit at 5.5 and -5.5, and no
        // texture quad is mirrored.
        assertTrue(xs.contains(6f) && xs.contains(-6f) && !xs.contains(5.5f));
        r.updateTextureExtras(file(3));
        xs = frame(r);
        assertTrue(called("glTexImage2D .*"));
        assertTrue(xs.contains(5.5f) && xs.contains(-5.5f) && !xs.contains(6f) && !xs.contains(-6f));
        assertFalse(called("glTexCoordPointer .*false"));
    }

    @Test
    public void walkingSwingsLimbsAndStopsStraight() {
        MinecraftSkinRenderer r = renderer(true);
        // Three running frames give a nonzero rotation about the x axis; after stopping, the next
        // frame has only zero rotations about x.
        r.mCharacter.SetRunning(true);
        for (int i = 0; i < 3; i++) frame(r);
        assertTrue(called("glRotatef -?[1-9][\\d.]* 1.0 0.0 0.0"));
        r.mCharacter.SetRunning(false);
        frame(r);
        assertTrue(called("glRotatef 0.0 1.0 0.0 0.0"));
        assertFalse(called("glRotatef -?[1-9][\\d.]* 1.0 0.0 0.0"));
    }

    @Test
    public void yRotateTurnsTheModel() {
        MinecraftSkinRenderer r = renderer(true);
        // setYRotate(30) shows up as a 30-degree turn about the y axis.
        r.setYRotate(30);
        frame(r);
        assertTrue(called("glRotatef 30.0 0.0 1.0 0.0"));
    }
}
