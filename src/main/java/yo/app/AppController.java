package yo.app;

public class AppController {
    /**
     * Set by the activity; the header location button calls it on a tap.
     */
    public LocationTapHandler onLocationTap;

    public interface LocationTapHandler {
        void handle(boolean isHome);
    }
}
