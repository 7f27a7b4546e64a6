package yo.lib.model.weather.cache;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Weather JSON in memory, by location, request and provider; an entry expires after EXPIRY_MS.
 */
public class WeatherCache {
	public static final long EXPIRY_MS = 15 * 60 * 1000;
	private final Map<String, WeatherCacheEntity> entities = new HashMap<String, WeatherCacheEntity>();

	private static String key(String locationId, String requestId, String providerId) {
		return locationId + "/" + requestId + "/" + providerId;
	}

	public void put(String locationId, String requestId, String providerId, JSONObject json) {
		long expiryTime = SystemClock.elapsedRealtime() + EXPIRY_MS;
		entities.put(key(locationId, requestId, providerId), new WeatherCacheEntity(locationId, json, expiryTime));
	}

	/**
	 * Null when absent, or when expired and allowExpired is false.
	 */
	public WeatherCacheEntity getEntity(String locationId, String requestId, String providerId, boolean allowExpired) {
		WeatherCacheEntity entity = entities.get(key(locationId, requestId, providerId));
		if (entity == null || (!allowExpired && entity.isExpired(SystemClock.elapsedRealtime()))) return null;
		return entity;
	}

	/**
	 * An absent entity counts as expired.
	 */
	public boolean isExpired(String locationId, String requestId, String providerId) {
		return getEntity(locationId, requestId, providerId, false) == null;
	}
}
