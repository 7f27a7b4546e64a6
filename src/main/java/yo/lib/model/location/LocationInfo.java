package yo.lib.model.location;

import org.json.JSONObject;

/**
 * A location as the weather server describes it, with the user's own provider and station choices.
 */
public class LocationInfo {
	private final String id;
	private final String name;
	private final EarthPosition earthPosition;
	private final boolean isUsa;
	private final ServerLocationInfo serverInfo;
	private String currentProviderId;
	private String forecastProviderId;
	private StationInfo stationInfo;

	/**
	 * From the server's location JSON: id, name, lat, lon, country, and the server's
	 * currentProvider, forecastProvider and station.
	 */
	public LocationInfo(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		earthPosition = new EarthPosition(json.optDouble("lat"), json.optDouble("lon"));
		isUsa = "US".equals(json.optString("country"));
		serverInfo = new ServerLocationInfo(json);
	}

	/**
	 * Makes the location and its choices known to LocationInfoCollection.
	 */
	public void apply() {
		LocationInfoCollection.geti().put(this);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public EarthPosition getEarthPosition() {
		return earthPosition;
	}

	public boolean isUsa() {
		return isUsa;
	}

	public ServerLocationInfo getServerInfo() {
		return serverInfo;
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

	public StationInfo getStationInfo() {
		return stationInfo;
	}

	public void setStationInfo(StationInfo value) {
		stationInfo = value;
	}
}
