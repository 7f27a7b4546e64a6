/*
 * Stand-in for the weather server, which can't be had here: a plain JDK HttpServer on this machine
 * that answers the two GET requests the app sends, from the data that it is given:
 * {"locations": {ID: {location JSON, with "currentProvider" and "weather": {PROVIDER: weather JSON}}},
 *  "stations": [station JSON with "lat" and "lon"]}.
 * ?request=current&location=ID[&provider=P] gives that provider's weather (no provider: the
 * location's currentProvider), or 404; ?request=stations&lat=..&lon=.. gives {"stations": [...]},
 * nearest first.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherServer {
	private final HttpServer server;
	private final JSONObject data;

	/**
	 * Listens on a free port of localhost.
	 */
	public WeatherServer(JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JSONObject answer = answer(parseQuery(exchange.getRequestURI().getRawQuery()));
				byte[] body = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
				exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length < 2 ? "" : URLDecoder.decode(parts[1], "UTF-8"));
		}
		return params;
	}

	private JSONObject answer(Map<String, String> params) {
		if ("current".equals(params.get("request"))) {
			JSONObject location = data.optJSONObject("locations").optJSONObject(String.valueOf(params.get("location")));
			if (location == null) return null;
			String provider = params.containsKey("provider") ? params.get("provider") : location.optString("currentProvider");
			JSONObject weather = location.optJSONObject("weather");
			return weather == null ? null : weather.optJSONObject(provider);
		}
		if ("stations".equals(params.get("request"))) {
			final double lat = Double.parseDouble(params.get("lat"));
			final double lon = Double.parseDouble(params.get("lon"));
			JSONArray all = data.optJSONArray("stations");
			List<JSONObject> stations = new ArrayList<JSONObject>();
			for (int i = 0; i < all.length(); i++) {
				stations.add(all.optJSONObject(i));
			}
			Collections.sort(stations, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
				}
			});
			return new JSONObject(Collections.singletonMap("stations", new JSONArray(stations)));
		}
		return null;
	}

	private static double distance(JSONObject station, double lat, double lon) {
		double dLat = station.optDouble("lat") - lat;
		double dLon = (station.optDouble("lon") - lon) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLon * dLon;
	}
}
