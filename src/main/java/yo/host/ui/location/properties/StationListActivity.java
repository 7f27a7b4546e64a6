/*
 * Screen that asks the weather server for stations near the intent's coordinates and hands the
 * tapped one back to its caller. onCreate builds the list, the request URL and a JsonLoadTask
 * whose onLoad, on the main thread, fills both the stations list and the adapter. A tap looks the
 * station up by row position and returns it as the activity result. onDestroy cancels the task, so
 * a late answer never reaches the adapter.
 */
package yo.host.ui.location.properties;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.json.JsonLoadTask;
import yo.lib.model.location.StationInfo;

/**
 * Lists the weather stations nearest to the given coordinates, as the weather server gives them, and
 * returns the one tapped.
 */
public class StationListActivity extends AppCompatActivity {
	/**
	 * Parallel to the adapter's rows: onLoad appends to both in the same order, so a row position
	 * indexes its station JSON.
	 */
	private final List<JSONObject> stations = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;
	private JsonLoadTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnStation(stations.get(position));
			}
		});

		Intent intent = getIntent();
		// With a latitude of 42.36 and a longitude of -71.06 this gives the script URL plus
		// ?request=stations&lat=42.36&lon=-71.06; absent coordinates become 0.
		String url = Uri.parse(intent.getStringExtra("extraServerScriptUrl")).buildUpon()
			.appendQueryParameter("request", "stations")
			.appendQueryParameter("lat", String.valueOf(intent.getDoubleExtra("extraLatitudeId", 0)))
			.appendQueryParameter("lon", String.valueOf(intent.getDoubleExtra("extraLongitudeId", 0)))
			.toString();
		loadTask = new JsonLoadTask(url) {
			@Override
			protected void onLoad(JSONObject json) {
				// With no stations array the loop stops at once and the list stays empty.
				JSONArray array = json.optJSONArray("stations");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject station = array.optJSONObject(i);
					stations.add(station);
					// Rows show the raw id with its prefix, e.g. "pws:KMABOSTO1 Back Bay".
					adapter.add(station.optString("id") + " " + station.optString("name"));
				}
			}
		};
		loadTask.start();
	}

	@Override
	protected void onDestroy() {
		// A cancelled task drops its posted result before onLoad, so nothing is added after
		// destruction.
		loadTask.cancel();
		super.onDestroy();
	}

	private void returnStation(JSONObject station) {
		Intent data = new Intent();
		// Null when the station names no provider.
		data.putExtra("extraProviderId", station.optString("provider", null));
		// The id without its type prefix, so "pws:KMABOSTO1" becomes "KMABOSTO1".
		data.putExtra("extraStationId", StationInfo.fromJson(station).getCleanId());
		// The full station JSON as text, so the caller can rebuild it.
		data.putExtra("extraStationJson", station.toString());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
