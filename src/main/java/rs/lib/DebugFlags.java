/*
 * Holds a process-wide debug switch, false unless code sets it.
 */
package rs.lib;

public class DebugFlags {
	public static boolean isDebug = false;
}
