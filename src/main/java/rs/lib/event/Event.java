/*
 * Base event that carries only its type string.
 */
package rs.lib.event;

public class Event {
    public String type;

    public Event(String type) {
        this.type = type;
    }
}
