package rs.lib.event;

import java.util.ArrayList;
import java.util.List;

public class Signal {
	private final List<EventListener> listeners = new ArrayList<EventListener>();

	public void add(EventListener listener) {
		listeners.add(listener);
	}

	public void remove(EventListener listener) {
		listeners.remove(listener);
	}

	public void dispatch(Event e) {
		// A copy, so that a listener may remove itself while the signal dispatches.
		for (EventListener listener : new ArrayList<EventListener>(listeners)) {
			listener.onEvent(e);
		}
	}
}
