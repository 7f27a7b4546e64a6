/*
 * Maps a Weather's precipitation and sky to a WeatherIcon level.
 */
package yo.lib.ui.weather;

import yo.lib.model.weather.model.Weather;

public class WeatherIconPicker {
	/**
	 * Precipitation first, then the sky, with night variants where the sky shows.
	 */
	public int pickForDayTime(Weather weather, boolean isNight) {
		// Precipitation beats sky: rain under a partlyCloudy sky gives RAIN, and snow is checked
		// before rain.
		if ("snow".equals(weather.precipitation)) return WeatherIcon.SNOW;
		if ("rain".equals(weather.precipitation)) return WeatherIcon.RAIN;
		if ("overcast".equals(weather.sky)) return WeatherIcon.OVERCAST;
		if ("partlyCloudy".equals(weather.sky)) return isNight ? WeatherIcon.PARTLY_CLOUDY_NIGHT : WeatherIcon.PARTLY_CLOUDY;
		if ("clear".equals(weather.sky)) return isNight ? WeatherIcon.CLEAR_NIGHT : WeatherIcon.CLEAR;
		// A null or unlisted sky with no precipitation ends here at 0.
		return WeatherIcon.UNSUPPORTED;
	}
}
