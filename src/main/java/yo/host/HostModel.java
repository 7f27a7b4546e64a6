/*
 * Owns one LocationManager, created with the model and never replaced.
 */
package yo.host;

import yo.lib.model.location.LocationManager;

public class HostModel {
	private final LocationManager locationManager = new LocationManager();

	public LocationManager getLocationManager() {
		return locationManager;
	}
}
