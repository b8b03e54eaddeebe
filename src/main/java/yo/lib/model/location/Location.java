package yo.lib.model.location;

public class Location {
    /** The id that stands for the home location, resolved by LocationManager.resolveId(). */
    public static final String ID_HOME = "#home";
}
