package com.pelravo.skmine.sfm.minecraftskinrender;

import javax.microedition.khronos.opengles.GL10;

/**
 * The classic player model on a 64x64 skin: head, body, 4-pixel arms and legs, each with its
 * outer layer one eighteenth of its size larger. A slim skin swaps in the 3-pixel AlexLArm and
 * AlexRArm with their overlays.
 */
public class MinecraftCharacter {
    /** The outer layer's boxes are this much larger than the inner ones, as AlexLArmOverlay's. */
    private static final float OVERLAY = 18f / 17f;

    private final Cube1 head = box(8, 8, 8, 0, 12, 0, 0, 0, false, 0, 0, 1);
    private final Cube1 body = box(8, 12, 4, 0, 2, 0, 16, 16, false, 0, 0, 1);
    private final Cube1 rightArm = box(4, 12, 4, -6, 2, 0.5f, 40, 16, true, -1, -1, 1);
    private final Cube1 leftArm = box(4, 12, 4, 6, 2, -0.5f, 32, 48, true, 1, -1, 1);
    private final Cube1 rightLeg = box(4, 12, 4, -2, -10, 0, 0, 16, true, -1, 1, 1);
    private final Cube1 leftLeg = box(4, 12, 4, 2, -10, 0, 16, 48, true, 1, 1, 1);
    private final Cube1 hat = box(8, 8, 8, 0, 12, 0, 32, 0, false, 0, 0, OVERLAY);
    private final Cube1 jacket = box(8, 12, 4, 0, 2, 0, 16, 32, false, 0, 0, OVERLAY);
    private final Cube1 rightSleeve = box(4, 12, 4, -6, 2, 0.5f, 40, 32, true, -1, -1, OVERLAY);
    private final Cube1 leftSleeve = box(4, 12, 4, 6, 2, -0.5f, 48, 48, true, 1, -1, OVERLAY);
    private final Cube1 rightTrousers = box(4, 12, 4, -2, -10, 0, 0, 32, true, -1, 1, OVERLAY);
    private final Cube1 leftTrousers = box(4, 12, 4, 2, -10, 0, 0, 48, true, 1, 1, OVERLAY);
    private final Cube1 alexLeftArm = new AlexLArm();
    private final Cube1 alexRightArm = new AlexRArm();
    private final Cube1 alexLeftSleeve = new AlexLArmOverlay();
    private final Cube1 alexRightSleeve = new AlexRArmOverlay();
    private final Cube1[] all = {head, body, rightArm, leftArm, rightLeg, leftLeg, hat, jacket, rightSleeve,
            leftSleeve, rightTrousers, leftTrousers, alexLeftArm, alexRightArm, alexLeftSleeve, alexRightSleeve};

    private boolean running;

    public void SetRunning(boolean running) {
        this.running = running;
    }

    /** Steps every swing; superRun makes it faster and wider. */
    public void Update(boolean superRun) {
        for (Cube1 cube : all) cube.Update(running, superRun);
    }

    public void draw(GL10 gl, boolean slim, boolean overlays) {
        Cube1[] inner = slim ? new Cube1[]{head, body, alexRightArm, alexLeftArm, rightLeg, leftLeg}
                : new Cube1[]{head, body, rightArm, leftArm, rightLeg, leftLeg};
        for (Cube1 cube : inner) cube.draw(gl);
        if (!overlays) return;
        Cube1[] outer = slim ? new Cube1[]{hat, jacket, alexRightSleeve, alexLeftSleeve, rightTrousers, leftTrousers}
                : new Cube1[]{hat, jacket, rightSleeve, leftSleeve, rightTrousers, leftTrousers};
        for (Cube1 cube : outer) cube.draw(gl);
    }

    /**
     * A box whose skin area starts at (u, v): the faces lie as a skin lays them out, the top and
     * bottom above the right side, front, left side and back.
     */
    private static Cube1 box(int w, int h, int d, float x, float y, float pivotX, int u, int v,
                             boolean limb, float direction, int limbDirection, float scale) {
        Cube1 cube = new Cube1(w * scale, h * scale, d * scale, x, y, 0, pivotX, limb ? 1 : 0, 0,
                0, 10, -10, direction, 20, -20, limb, limbDirection);
        float top = v + d, middle = v + d + h / 2f, bottom = v + d + h;
        float front = u + d, left = u + d + w, back = u + 2 * d + w, end = u + 2 * d + 2 * w;
        float[][] quads = {
                {front, left, middle, bottom}, {front, left, top, middle},
                {front, left, v, top}, {left + w, left, v, top},
                {left, back, middle, bottom}, {left, back, top, middle},
                {u, front, middle, bottom}, {u, front, top, middle},
                {back, end, middle, bottom}, {back, end, top, middle},
        };
        float[] texcoords = new float[80];
        for (int i = 0; i < 10; i++) {
            float u0 = quads[i][0] / 64, u1 = quads[i][1] / 64, vTop = quads[i][2] / 64, vBottom = quads[i][3] / 64;
            float[] corners = {u0, vBottom, u0, vTop, u1, vTop, u1, vBottom};
            System.arraycopy(corners, 0, texcoords, i * 8, 8);
        }
        cube.AddTextures(texcoords);
        return cube;
    }
}
