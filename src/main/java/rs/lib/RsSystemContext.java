/*
 * Lazily created singleton that holds the main thread controller; the first geti() call creates
 * it.
 */
package rs.lib;

public class RsSystemContext {
    private static RsSystemContext ourInstance;

    public final RsThreadController mainThreadController = new RsThreadController();

    public static RsSystemContext geti() {
        if (ourInstance == null) ourInstance = new RsSystemContext();
        return ourInstance;
    }
}
