/*
 * Blends two colours channel by channel; the top alpha byte is ignored and the result is always 0.
 */
package rs.lib.animator;

import android.animation.TypeEvaluator;

/**
 * Interpolates 0xRRGGBB colours channel by channel.
 */
public class ColorEvaluator implements TypeEvaluator<Integer> {
    @Override
    public Integer evaluate(float fraction, Integer start, Integer end) {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (start >> shift) & 0xff;
            int b = (end >> shift) & 0xff;
            // For example, blue 0x00 to 0xff at fraction 0.5 gives Math.round(127.5) = 128,
            // shifted back into place.
            result |= Math.round(a + (b - a) * fraction) << shift;
        }
        return result;
    }
}
