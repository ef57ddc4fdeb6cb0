/*
 * Copies primitive arrays into direct, native-order NIO buffers rewound to position 0 so readers
 * start at the first element, and converts degrees to radians.
 */
package com.pelravo.skmine.sfm.minecraftskinrender;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Utils {
    static FloatBuffer toFloatBuffer(float[] array) {
        FloatBuffer fb;
        // Three floats need 3 * 32 / 8 = 12 bytes; native byte order lets native consumers read
        // the values unchanged.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * Float.SIZE / 8);
        bb.order(ByteOrder.nativeOrder());
        fb = bb.asFloatBuffer();
        fb.put(array);
        ((Buffer) fb).position(0);

        return fb;
    }

    static ShortBuffer toShortBuffer(short[] array) {
        ShortBuffer sb;
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * Short.SIZE / 8);
        bb.order(ByteOrder.nativeOrder());
        sb = bb.asShortBuffer();
        sb.put(array);
        ((Buffer) sb).position(0);

        return sb;
    }

    public static float d2r(float d) {
        // For example, 90 gives about 1.5708.
        return d * (float)Math.PI / 180;
    }
}
