package yo.lib.ui.weather;

/**
 * Weather icons; each value is a level of the weather_icons drawable.
 */
public class WeatherIcon {
	public static final int UNSUPPORTED = 0;
	public static final int CLEAR = 1;
	public static final int CLEAR_NIGHT = 2;
	public static final int PARTLY_CLOUDY = 3;
	public static final int PARTLY_CLOUDY_NIGHT = 4;
	public static final int OVERCAST = 5;
	public static final int RAIN = 6;
	public static final int SNOW = 7;
}
