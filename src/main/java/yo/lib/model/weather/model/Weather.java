package yo.lib.model.weather.model;

import org.json.JSONObject;

/**
 * Current weather: temperature in degrees Celsius (NaN when unknown), sky ("clear",
 * "partlyCloudy", "overcast") and precipitation ("rain", "snow"), each null when unknown.
 */
public class Weather {
	public double temperature;
	public String sky;
	public String precipitation;

	/**
	 * Refills every field from the server's weather JSON.
	 */
	public void reflectJson(JSONObject json) {
		temperature = json.optDouble("temperature");
		sky = json.optString("sky", null);
		precipitation = json.optString("precipitation", null);
	}
}
