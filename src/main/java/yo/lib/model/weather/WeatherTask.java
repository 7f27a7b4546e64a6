/*
 * JsonLoadTask for one WeatherRequest. The constructor turns the request into a server URL. After
 * a successful load, onLoad stores the JSON in WeatherManager's cache under the request's
 * location, request and provider ids, and the finish signal follows that store.
 */
package yo.lib.model.weather;

import android.net.Uri;

import org.json.JSONObject;

import rs.lib.json.JsonLoadTask;
import yo.lib.model.server.YoServer;

/**
 * Loads one weather request from the weather server and stores the answer in the weather cache.
 */
public class WeatherTask extends JsonLoadTask {
	private final WeatherRequest request;

	public WeatherTask(WeatherRequest request) {
		// buildUrl is static because the URL must exist when super() runs, before any field is
		// set.
		super(buildUrl(request));
		this.request = request;
	}

	private static String buildUrl(WeatherRequest request) {
		Uri.Builder builder = Uri.parse(YoServer.geti().getServerScriptUrl()).buildUpon()
			.appendQueryParameter("request", request.requestId)
			.appendQueryParameter("location", request.locationId);
		if (request.providerId != null) {
			builder.appendQueryParameter("provider", request.providerId);
		}
		return builder.toString();
	}

	@Override
	protected void onLoad(JSONObject json) {
		// The cache key keeps a null providerId as the text "null", so a default-provider answer
		// is stored apart from every named provider's.
		WeatherManager.geti().getCache().put(request.locationId, request.requestId, request.providerId, json);
	}

	public WeatherRequest getRequest() {
		return request;
	}
}
