/*
 * Process-wide map from location id to LocationInfo. LocationInfo.apply fills it through the
 * package-private put, and a later info with the same id replaces the earlier one.
 */
package yo.lib.model.location;

import java.util.HashMap;
import java.util.Map;

public class LocationInfoCollection {
	private static final LocationInfoCollection instance = new LocationInfoCollection();
	private final Map<String, LocationInfo> infos = new HashMap<String, LocationInfo>();

	public static LocationInfoCollection geti() {
		return instance;
	}

	/**
	 * Null for an unknown id.
	 */
	public LocationInfo get(String id) {
		return infos.get(id);
	}

	void put(LocationInfo info) {
		infos.put(info.getId(), info);
	}
}
