/*
 * A location id paired with a name. The id is fixed, while the name can change, by a rename or
 * from stored names.
 */
package yo.lib.model.location;

public class LocationInfo {
    private final String myId;
    private String myName;

    public LocationInfo(String id, String name) {
        myId = id;
        myName = name;
    }

    public String getId() {
        return myId;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }
}
