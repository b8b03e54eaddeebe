package rs.lib.event;

import java.util.ArrayList;

/**
 * A list of listeners. Dispatch works on a copy, so a listener may remove itself or add others
 * while the event is delivered.
 */
public class Signal {
    private final ArrayList<EventListener> myListeners = new ArrayList<EventListener>();

    public void add(EventListener listener) {
        if (!myListeners.contains(listener)) myListeners.add(listener);
    }

    public void remove(EventListener listener) {
        myListeners.remove(listener);
    }

    public void dispatch(Event event) {
        for (EventListener listener : new ArrayList<EventListener>(myListeners)) {
            listener.onEvent(event);
        }
    }
}
