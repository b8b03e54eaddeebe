package rs.lib.color;

/**
 * Colour transforms are 4x5 colour matrices (android.graphics.ColorMatrix layout, 20 floats).
 */
public class CtvUtil {
    /** Writes the transform that keeps the colours and multiplies alpha by the given value. */
    public static void alphaTransform(float[] ct, float alpha) {
        for (int i = 0; i < 20; i++) {
            ct[i] = i % 6 == 0 ? 1 : 0;
        }
        ct[18] = alpha;
    }
}
