package com.pelravo.skmine.sfm.minecraftskinrender;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured box of the skin model, in skin pixels, placed relative to the model's centre (16
 * pixels above the feet; the front faces +z, the character's left is +x). Each face is one quad,
 * and the four side faces are split into a lower and an upper half, so the box has ten quads in
 * this order: front lower, front upper, top, bottom, left (+x) lower, left upper, right (-x)
 * lower, right upper, back lower, back upper. A quad's corners run bottom-left, top-left,
 * top-right, bottom-right as seen from outside, the order of the texture coordinates AddTextures
 * takes. While the model runs, an animated box swings about the x axis through its pivot.
 */
public class Cube1 {
    private final float posX, posY, posZ;
    private final float pivotX, pivotY, pivotZ;
    private final float maxAngle, minAngle, maxRunAngle, minRunAngle;
    private final boolean animated;
    private final float startAngle;
    private float angle;
    /** Degrees added per frame; its sign is the way the box swings now. */
    private float swing;
    private final FloatBuffer vertexBuffer;
    private final ShortBuffer indexBuffer;
    private final int indexCount;
    private FloatBuffer textureBuffer;

    /**
     * @param width         size along x, in skin pixels
     * @param height        size along y
     * @param depth         size along z
     * @param x             centre of the box, relative to the model's centre
     * @param y             centre height
     * @param z             centre depth
     * @param pivotX        swing pivot, in halves of the box's size from its centre (1 is the face)
     * @param pivotY        pivot height: 1 is the top face
     * @param pivotZ        pivot depth
     * @param angle         angle the box starts at, in degrees
     * @param maxAngle      swing limits while walking
     * @param minAngle      lower swing limit while walking
     * @param direction     1 or -1: which way the box swings first (left and right limbs differ)
     * @param maxRunAngle   swing limits while running fast (a finger on the model)
     * @param minRunAngle   lower swing limit while running fast
     * @param animated      whether the box swings at all
     * @param limbDirection 1 for legs, -1 for arms, so each arm swings with the opposite leg
     */
    public Cube1(float width, float height, float depth, float x, float y, float z,
                 float pivotX, float pivotY, float pivotZ, float angle, float maxAngle, float minAngle,
                 float direction, float maxRunAngle, float minRunAngle, boolean animated, int limbDirection) {
        float w = width / 2, h = height / 2, d = depth / 2;
        posX = x;
        posY = y;
        posZ = z;
        this.pivotX = pivotX * w;
        this.pivotY = pivotY * h;
        this.pivotZ = pivotZ * d;
        this.startAngle = angle;
        this.angle = angle;
        this.maxAngle = maxAngle;
        this.minAngle = minAngle;
        this.maxRunAngle = maxRunAngle;
        this.minRunAngle = minRunAngle;
        this.animated = animated;
        swing = direction * limbDirection;
        float[] vertices = {
                -w, -h, d, -w, 0, d, w, 0, d, w, -h, d,        // front lower
                -w, 0, d, -w, h, d, w, h, d, w, 0, d,          // front upper
                -w, h, d, -w, h, -d, w, h, -d, w, h, d,        // top
                -w, -h, d, -w, -h, -d, w, -h, -d, w, -h, d,    // bottom
                w, -h, d, w, 0, d, w, 0, -d, w, -h, -d,        // left lower
                w, 0, d, w, h, d, w, h, -d, w, 0, -d,          // left upper
                -w, -h, -d, -w, 0, -d, -w, 0, d, -w, -h, d,    // right lower
                -w, 0, -d, -w, h, -d, -w, h, d, -w, 0, d,      // right upper
                w, -h, -d, w, 0, -d, -w, 0, -d, -w, -h, -d,    // back lower
                w, 0, -d, w, h, -d, -w, h, -d, -w, 0, -d,      // back upper
        };
        short[] indices = new short[60];
        for (int quad = 0; quad < 10; quad++) {
            short first = (short) (quad * 4);
            short[] two = {first, (short) (first + 1), (short) (first + 2), first, (short) (first + 2), (short) (first + 3)};
            System.arraycopy(two, 0, indices, quad * 6, 6);
        }
        vertexBuffer = Utils.toFloatBuffer(vertices);
        indexBuffer = Utils.toShortBuffer(indices);
        indexCount = indices.length;
    }

    /** Texture coordinates of the ten quads, four (u, v) pairs each, 0..1 over the skin. */
    public void AddTextures(float[] texcoords) {
        textureBuffer = Utils.toFloatBuffer(texcoords);
    }

    /** One animation step: swings between the limits while running, stands still otherwise. */
    public void Update(boolean running, boolean superRun) {
        if (!animated) return;
        if (!running) {
            angle = startAngle;
            return;
        }
        float max = superRun ? maxRunAngle : maxAngle;
        float min = superRun ? minRunAngle : minAngle;
        angle += superRun ? 2 * swing : swing;
        if (angle >= max) {
            angle = max;
            swing = -Math.abs(swing);
        } else if (angle <= min) {
            angle = min;
            swing = Math.abs(swing);
        }
    }

    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(posX + pivotX, posY + pivotY, posZ + pivotZ);
        gl.glRotatef(angle, 1, 0, 0);
        gl.glTranslatef(-pivotX, -pivotY, -pivotZ);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }
}
