package yo.widget;

public class WidgetUtil {
	/**
	 * Where an icon set's levels start in the weather_icons drawable. This build has only the
	 * default set (null), at 0.
	 */
	public static int getWeatherIconOffset(String iconSet) {
		return 0;
	}
}
