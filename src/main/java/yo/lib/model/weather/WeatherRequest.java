package yo.lib.model.weather;

public class WeatherRequest {
	public String locationId;
	public String requestId;
	/**
	 * Null asks for the location's default provider.
	 */
	public String providerId;

	public WeatherRequest(String locationId, String requestId) {
		this.locationId = locationId;
		this.requestId = requestId;
	}
}
