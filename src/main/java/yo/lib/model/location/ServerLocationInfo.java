/*
 * Reads the server's own provider and station choices from a location JSON once, at construction.
 */
package yo.lib.model.location;

import org.json.JSONObject;

/**
 * The weather server's choices for a location; each may be null.
 */
public class ServerLocationInfo {
	private final String currentProviderId;
	private final String forecastProviderId;
	private final StationInfo stationInfo;

	public ServerLocationInfo(JSONObject json) {
		// The null fallback makes a missing key give null rather than an empty string.
		currentProviderId = json.optString("currentProvider", null);
		forecastProviderId = json.optString("forecastProvider", null);
		// optJSONObject gives null for a missing or non-object station, and fromJson passes that
		// null on.
		stationInfo = StationInfo.fromJson(json.optJSONObject("station"));
	}

	public String getCurrentProviderId() {
		return currentProviderId;
	}

	public String getForecastProviderId() {
		return forecastProviderId;
	}

	public StationInfo getStationInfo() {
		return stationInfo;
	}
}
