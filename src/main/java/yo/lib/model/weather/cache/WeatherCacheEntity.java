/*
 * Immutable cached weather JSON with its location id and its expiry moment, on the clock that
 * WeatherCache uses.
 */
package yo.lib.model.weather.cache;

import org.json.JSONObject;

public class WeatherCacheEntity {
	private final String locationId;
	private final JSONObject json;
	private final long expiryTime;

	WeatherCacheEntity(String locationId, JSONObject json, long expiryTime) {
		this.locationId = locationId;
		this.json = json;
		this.expiryTime = expiryTime;
	}

	public String getLocationId() {
		return locationId;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * Expired from the expiry moment itself onward, since the comparison is >=.
	 */
	boolean isExpired(long now) {
		return now >= expiryTime;
	}
}
