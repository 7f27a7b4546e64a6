/*
 * Station id and name read from JSON, with a way to get the id stripped of its type prefix.
 */
package yo.lib.model.location;

import org.json.JSONObject;

public class StationInfo {
	private String id;
	private String name;

	/**
	 * Null for null json.
	 */
	public static StationInfo fromJson(JSONObject json) {
		if (json == null) return null;
		StationInfo info = new StationInfo();
		info.id = json.optString("id", null);
		info.name = json.optString("name", null);
		return info;
	}

	/**
	 * The id without its "type:" prefix.
	 */
	public String getCleanId() {
		// In "metar:EGLC" the colon is at 5, giving "EGLC"; an id without a colon gives indexOf
		// -1, so substring(0) returns it whole.
		return id == null ? null : id.substring(id.indexOf(':') + 1);
	}

	public String getName() {
		return name;
	}
}
