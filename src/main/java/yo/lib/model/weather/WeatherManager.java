package yo.lib.model.weather;

import java.util.HashMap;
import java.util.Map;

import yo.lib.model.weather.cache.WeatherCache;

public class WeatherManager {
	public static final String[] CURRENT_PROVIDERS = {"yrno", "foreca", "foreca-nowcasting", "wunderground", "openweathermap"};
	public static final String[] FORECAST_PROVIDERS = {"yrno", "foreca", "openweathermap"};
	// This build has no providers on trial, so debug builds offer the same ones.
	public static final String[] DEBUG_CURRENT_PROVIDERS = CURRENT_PROVIDERS;
	public static final String[] DEBUG_FORECAST_PROVIDERS = FORECAST_PROVIDERS;
	public static final String DEFAULT_CURRENT_PROVIDER = "yrno";
	public static final String DEFAULT_FORECAST_PROVIDER = "yrno";

	private static final Map<String, String> NAMES = new HashMap<String, String>();
	static {
		String[] pairs = {"yrno", "Yr.no", "foreca", "Foreca", "foreca-nowcasting", "Foreca Nowcasting",
			"wunderground", "Weather Underground", "openweathermap", "OpenWeatherMap", "nws", "National Weather Service"};
		for (int i = 0; i < pairs.length; i += 2) {
			NAMES.put(pairs[i], pairs[i + 1]);
		}
	}

	private static final WeatherManager instance = new WeatherManager();
	private final WeatherCache cache = new WeatherCache();

	public static WeatherManager geti() {
		return instance;
	}

	/**
	 * An unknown id is its own name.
	 */
	public static String getProviderName(String id) {
		String name = NAMES.get(id);
		return name == null ? id : name;
	}

	/**
	 * A null id names the default current-weather provider.
	 */
	public static String getCurrentProviderName(String id) {
		return getProviderName(id == null ? DEFAULT_CURRENT_PROVIDER : id);
	}

	/**
	 * A null id names the default forecast provider.
	 */
	public static String getForecastProviderName(String id) {
		return getProviderName(id == null ? DEFAULT_FORECAST_PROVIDER : id);
	}

	public WeatherCache getCache() {
		return cache;
	}
}
