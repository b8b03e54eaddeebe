/*
 * Null-tolerant equality: two nulls are equal, and a null first argument equals only null.
 */
package rs.lib.util;

public class RsUtil {
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
