package yo.lib.model.weather;

import yo.lib.model.weather.model.Weather;

public class WeatherUtil {
	/**
	 * Rounded degrees, "°C" with the unit, or null when the temperature is unknown.
	 */
	public static String formatTemperature(Weather weather, boolean withUnit) {
		if (Double.isNaN(weather.temperature)) return null;
		return Math.round(weather.temperature) + (withUnit ? "°C" : "°");
	}
}
