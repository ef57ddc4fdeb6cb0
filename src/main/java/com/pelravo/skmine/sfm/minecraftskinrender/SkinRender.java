package com.pelravo.skmine.sfm.minecraftskinrender;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Pixel work on skin textures, in the 64-pixel-wide skin layout (larger skins scale it): the old
 * 64x32 layout and its conversion, filled outer layers, slim or classic arms, and the front
 * views of the body.
 */
public class SkinRender {
    /** The front views are scaled up this many times, without smoothing. */
    private static final int FRONT_SCALE = 8;

    /** Box areas of the outer-layer parts: x, y, width, height, depth of the box's faces. */
    private static final int[][] OUTER_PARTS = {
            {32, 0, 8, 8, 8},   // hat
            {16, 32, 8, 12, 4}, // jacket
            {40, 32, 4, 12, 4}, // right sleeve
            {48, 48, 4, 12, 4}, // left sleeve
            {0, 32, 4, 12, 4},  // right trousers
            {0, 48, 4, 12, 4},  // left trousers
    };

    /** The old layout is half as tall as wide; it has no left limbs and no outer layer below the hat. */
    public static boolean isOldSkin(Bitmap skin) {
        return skin.getHeight() * 2 == skin.getWidth();
    }

    /**
     * 64x32 to 64x64: the top half is kept, and the left leg and left arm are the right ones
     * mirrored, each face flipped and the two sides swapped, where the new layout puts them.
     */
    public static Bitmap convertSkin(Bitmap skin) {
        int s = skin.getWidth() / 64;
        Bitmap converted = Bitmap.createBitmap(skin.getWidth(), skin.getWidth(), Bitmap.Config.ARGB_8888);
        new Canvas(converted).drawBitmap(skin, 0, 0, null);
        mirrorLimb(skin, converted, 0, 16, 16, 48, s);  // right leg to left leg
        mirrorLimb(skin, converted, 40, 16, 32, 48, s); // right arm to left arm
        return converted;
    }

    /**
     * On a 64x64 skin, an outer-layer part whose faces are all one colour is a filled background,
     * not a layer: it is made transparent. Other parts, and old skins, stay as they are.
     */
    public static Bitmap checkSameParts(Bitmap skin) {
        if (isOldSkin(skin)) return skin;
        int s = skin.getWidth() / 64;
        int armWidth = isSteveSkin(skin) ? 4 : 3;
        Bitmap result = skin.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < OUTER_PARTS.length; i++) {
            int[] p = OUTER_PARTS[i];
            int w = i >= 2 && i <= 3 ? armWidth : p[2];
            int[][] faces = faces(p[0], p[1], w, p[3], p[4]);
            int first = result.getPixel(faces[0][0] * s, faces[0][1] * s);
            boolean same = true;
            for (int[] f : faces) same &= isFilled(result, f, s, first);
            if (same) {
                for (int[] f : faces) {
                    result.setPixels(new int[f[2] * s * f[3] * s], 0, f[2] * s, f[0] * s, f[1] * s, f[2] * s, f[3] * s);
                }
            }
        }
        return result;
    }

    /**
     * Classic skins have 4-pixel arms, slim ones 3-pixel arms. The last two columns of the right
     * arm's back face are filled only on a classic skin; the old layout is always classic.
     */
    public static boolean isSteveSkin(Bitmap skin) {
        if (isOldSkin(skin)) return true;
        int s = skin.getWidth() / 64;
        for (int x = 54 * s; x < 56 * s; x++) {
            for (int y = 20 * s; y < 32 * s; y++) {
                if ((skin.getPixel(x, y) >>> 24) != 0) return true;
            }
        }
        return false;
    }

    /** The inner layer seen from the front: head, body, arms (narrower when slim) and legs. */
    public static Bitmap renderBodyFront(Bitmap skin) {
        if (isOldSkin(skin)) skin = convertSkin(skin);
        int a = isSteveSkin(skin) ? 4 : 3;
        return front(skin, new int[][]{
                {8, 8, 8, 8, 4, 0},        // head
                {20, 20, 8, 12, 4, 8},     // body
                {44, 20, a, 12, 4 - a, 8}, // right arm
                {36, 52, a, 12, 12, 8},    // left arm
                {4, 20, 4, 12, 4, 20},     // right leg
                {20, 52, 4, 12, 8, 20},    // left leg
        });
    }

    /** The outer layer seen from the front, laid out as renderBodyFront lays the inner one. */
    public static Bitmap renderBackFront(Bitmap skin) {
        if (isOldSkin(skin)) skin = convertSkin(skin);
        int a = isSteveSkin(skin) ? 4 : 3;
        return front(skin, new int[][]{
                {40, 8, 8, 8, 4, 0},       // hat
                {20, 36, 8, 12, 4, 8},     // jacket
                {44, 36, a, 12, 4 - a, 8}, // right sleeve
                {52, 52, a, 12, 12, 8},    // left sleeve
                {4, 36, 4, 12, 4, 20},     // right trousers
                {4, 52, 4, 12, 8, 20},     // left trousers
        });
    }

    /** top drawn over bottom, on a new picture the size of bottom. */
    public static Bitmap overlay(Bitmap bottom, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bottom, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    /** Copies {srcX, srcY, width, height, dstX, dstY} faces onto a 16x32 picture, then scales it up. */
    private static Bitmap front(Bitmap skin, int[][] parts) {
        int s = skin.getWidth() / 64;
        Bitmap view = Bitmap.createBitmap(16 * s, 32 * s, Bitmap.Config.ARGB_8888);
        for (int[] p : parts) {
            int[] pixels = new int[p[2] * s * p[3] * s];
            skin.getPixels(pixels, 0, p[2] * s, p[0] * s, p[1] * s, p[2] * s, p[3] * s);
            view.setPixels(pixels, 0, p[2] * s, p[4] * s, p[5] * s, p[2] * s, p[3] * s);
        }
        return Bitmap.createScaledBitmap(view, 16 * s * FRONT_SCALE, 32 * s * FRONT_SCALE, false);
    }

    /** The six faces {x, y, width, height} of a box laid out at (x, y) with size w, h, d. */
    private static int[][] faces(int x, int y, int w, int h, int d) {
        return new int[][]{
                {x + d, y, w, d},             // top
                {x + d + w, y, w, d},         // bottom
                {x, y + d, d, h},             // right side
                {x + d, y + d, w, h},         // front
                {x + d + w, y + d, d, h},     // left side
                {x + 2 * d + w, y + d, w, h}, // back
        };
    }

    private static boolean isFilled(Bitmap skin, int[] face, int s, int colour) {
        int[] pixels = new int[face[2] * s * face[3] * s];
        skin.getPixels(pixels, 0, face[2] * s, face[0] * s, face[1] * s, face[2] * s, face[3] * s);
        for (int pixel : pixels) {
            if (pixel != colour) return false;
        }
        return true;
    }

    /**
     * Writes the limb whose faces start at (fromX, fromY) as its mirror image at (toX, toY): every
     * face flipped left to right, and the right and left sides swapped.
     */
    private static void mirrorLimb(Bitmap from, Bitmap to, int fromX, int fromY, int toX, int toY, int s) {
        int[][] source = faces(fromX, fromY, 4, 12, 4);
        int[][] target = faces(toX, toY, 4, 12, 4);
        int[] order = {0, 1, 4, 3, 2, 5}; // top, bottom, left from right, front, right from left, back
        for (int i = 0; i < 6; i++) {
            int[] f = source[order[i]];
            int[] t = target[i];
            int w = f[2] * s, h = f[3] * s;
            int[] pixels = new int[w * h];
            from.getPixels(pixels, 0, w, f[0] * s, f[1] * s, w, h);
            int[] mirrored = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) mirrored[y * w + x] = pixels[y * w + w - 1 - x];
            }
            to.setPixels(mirrored, 0, w, t[0] * s, t[1] * s, w, h);
        }
    }
}
