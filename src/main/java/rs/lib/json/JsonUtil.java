package rs.lib.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Null for null or malformed text.
	 */
	public static JSONObject parseJson(String text) {
		if (text == null) return null;
		try {
			return new JSONObject(text);
		}
		catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The attribute as a String, null when json is null or lacks it.
	 */
	public static String getAttribute(JSONObject json, String name) {
		return json == null ? null : json.optString(name, null);
	}
}
