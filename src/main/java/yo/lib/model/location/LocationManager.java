package yo.lib.model.location;

public class LocationManager {
	/**
	 * The id under which LocationInfoCollection holds the location: its own id.
	 */
	public String resolveId(String id) {
		return id;
	}
}
