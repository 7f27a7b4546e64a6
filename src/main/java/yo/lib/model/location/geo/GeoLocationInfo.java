package yo.lib.model.location.geo;

import yo.lib.model.location.EarthPosition;

/**
 * Where the device is, with the provider choices for it. Serializable, as it travels in Intents.
 */
public class GeoLocationInfo extends EarthPosition {
	private String currentProviderId;
	private String forecastProviderId;

	public GeoLocationInfo(double latitude, double longitude) {
		super(latitude, longitude);
	}

	public String getCurrentProviderId() {
		return currentProviderId;
	}

	public void setCurrentProviderId(String value) {
		currentProviderId = value;
	}

	public String getForecastProviderId() {
		return forecastProviderId;
	}

	public void setForecastProviderId(String value) {
		forecastProviderId = value;
	}
}
