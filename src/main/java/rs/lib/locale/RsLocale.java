package rs.lib.locale;

/**
 * Texts by key. No translation is shipped, so every key reads as itself.
 */
public class RsLocale {
    public static boolean rtl = false;

    public static String get(String key) {
        return key;
    }
}
