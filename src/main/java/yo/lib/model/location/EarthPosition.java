/*
 * Immutable latitude and longitude pair; being Serializable, it and subclasses such as
 * GeoLocationInfo can be put into Intents.
 */
package yo.lib.model.location;

import java.io.Serializable;

public class EarthPosition implements Serializable {
	private final double latitude;
	private final double longitude;

	public EarthPosition(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
