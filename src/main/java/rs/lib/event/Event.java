/*
 * Base type for the values that Signal passes to its listeners.
 */
package rs.lib.event;

public class Event {
}
