/*
 * Screen for a location's weather sources, with rows for the current provider, the weather station
 * and the forecast provider. onCreate reads the location id, geo flag, geo info, fallback provider
 * ids and night flag from the intent, then builds the rows and both pickers. Choosing a current
 * provider is written to the location at once and clears its station. A forecast choice only
 * updates its row until the screen closes. A station picked in StationListActivity sets both
 * provider and station, asking first for private stations. Back saves both selections, into the
 * returned geo info or into the location, and finishes with RESULT_OK.
 */
package yo.host.ui.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonUtil;
import rs.lib.locale.Translator;
import rs.lib.ui.PropertyItem;
import rs.lib.util.ObjectUtil;

import yo.app.free.R;
import yo.host.ui.location.properties.PropertyListAdapter;
import yo.host.ui.location.properties.StationListActivity;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.ServerLocationInfo;
import yo.lib.model.location.StationInfo;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherManager;

public class WeatherPropertiesActivity extends AppCompatActivity {
	private LocationInfo location;
	private String locationId;
	private CurrentProviderPicker currentPicker;
	private ForecastProviderPicker forecastPicker;
	private boolean isGeoLocation;
	private GeoLocationInfo geoLocation;
	private ListView listView;
    /**
     * Fallback ids used for the "Default: ..." subtitles when neither the location nor its server
     * info names a provider.
     */
    private String defaultCurrentProviderId;
    private String defaultForecastProviderId;
    private boolean isNight;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// The row view's tag carries its PropertyItem, whose key picks the action.
			final PropertyItem item = (PropertyItem)view.getTag();
            String type = item.key;

			if (ObjectUtil.equal(type, "station")) {
				openStationList();
			}
			else
			{
				boolean isCurrent = ObjectUtil.equal(type, "current");
				boolean isForecast = ObjectUtil.equal(type, "forecast");
				
				if (isCurrent) {
					String providerId = item.value;
					// With a selected station, wunderground is offered as the default entry
					if ("wunderground".equals(providerId) && location.getStationInfo() != null) {
						providerId = null;
					}
					currentPicker.show(providerId);
				}
				else if (isForecast) {
					forecastPicker.show(item.value);
				}
			}
		}

	};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.weather_properties_layout);
		Intent intent = getIntent();
        // The location is then looked up by this id and used without a null check below.
        locationId = intent.getStringExtra("extra_location_id");
        isGeoLocation = intent.getBooleanExtra("isGeoLocation", false);
        if (isGeoLocation) {
            geoLocation = (GeoLocationInfo)intent.getSerializableExtra("geoLocationInfo");
        }

        defaultCurrentProviderId = intent.getStringExtra("defaultCurrentProviderId");
        defaultForecastProviderId = intent.getStringExtra("defaultForecastProviderId");
        isNight = intent.getBooleanExtra("isNight", false);

        location = LocationInfoCollection.geti().get(locationId);
		getSupportActionBar().setTitle(Translator.get("Weather"));

		TextView name = (TextView) findViewById(R.id.location_name);
		String title = location.getName();
		if (isGeoLocation) {
			title = Translator.get("Home") + " (" + title + ")";
		}
		name.setText(title);

		listView = (ListView)findViewById(R.id.weatherList);

		final List<PropertyItem> items = new ArrayList<PropertyItem>();
		
		currentPicker = new CurrentProviderPicker(this, isGeoLocation, location);
		// For a geo location the ids from the passed geo info replace the ones stored on the
		// location.
		String currentProviderId = location.getCurrentProviderId();
		GeoLocationInfo info = getGeoLocation();
		if (info != null) {
			currentProviderId = info.getCurrentProviderId();
		}
		currentPicker.setSelectedProvider(currentProviderId);
        currentPicker.setNight(isNight);

		PropertyItem item = new PropertyItem("current", Translator.get("Current weather"));
		// Row values use "" for "default"; updateItemSubtitle treats "" and null alike.
		item.value = currentProviderId == null ? "" : currentProviderId; 
		updateItemSubtitle("current", item);
		items.add(item);
		
		// The station row exists only with a location id, since openStationList needs one.
		if (locationId != null) {
			item = new PropertyItem("station", Translator.get("Weather station"));
			item.summary = getStationDescription();
			items.add(item);
		}

		forecastPicker = new ForecastProviderPicker(this, isGeoLocation, location);
		String forecastProviderId = location.getForecastProviderId();
		if (info != null) {
			forecastProviderId = info.getForecastProviderId();
		}
		forecastPicker.setSelectedProvider(forecastProviderId);
		item = new PropertyItem("forecast", Translator.get("Weather forecast"));
		item.value = forecastPicker.getSelectedProvider() == null ? "" : forecastPicker.getSelectedProvider(); 
		updateItemSubtitle("forecast", item);
		items.add(item);
		PropertyListAdapter adapter = new PropertyListAdapter(this, R.layout.list_property_item_layout, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		

		currentPicker.finishSignal.add(new EventListener() {
			@Override
			public void onEvent(Event e) {
				String providerId = currentPicker.getSelectedProvider();
				// Dismissed with the row's provider still selected: nothing to apply, the station stays.
				String rowProviderId = items.get(0).value;
				if (ObjectUtil.equal(providerId, "".equals(rowProviderId) ? null : rowProviderId)) {
					return;
				}
				// The choice is applied to the location right away, and the station is cleared,
				// because a picked provider replaces any station.
				location.setCurrentProviderId(providerId);
				location.setStationInfo(null);
				location.apply();
				PropertyItem item = items.get(0);
				item.value = providerId;
				// The station summary is rebuilt as well, since getStationDescription depends on
				// the station just cleared and on the picker's selection.
				refreshStationItem(items, item);
			}
		});
		
		forecastPicker.finishSignal.add(new EventListener() {

			@Override
			public void onEvent(Event e) {
				String providerId = forecastPicker.getSelectedProvider();
				PropertyItem item = items.get(2);
				// Only the row changes here; saveAndFinish copies the forecast choice into the
				// location or geo info.
				item.value = providerId;
				updateItemSubtitle(item.key, item);
				((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
			}});
    }

    @Override
	protected void onDestroy() {
		// Stops any provider weather loads still running for the current picker.
		currentPicker.cancelLoading();
		forecastPicker.release();
		super.onDestroy();
	}

	
	@Override
    public void onBackPressed() {
		saveAndFinish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		dispatchActivityResult(requestCode, resultCode, data);
	}


    /**
     * For a geo location both ids go into the geo info sent back in the result, and the location
     * is not applied; otherwise they are stored on the location and applied. Both paths return the
     * location id and geo flag with RESULT_OK.
     */
    private void saveAndFinish()
	{
		Intent intent = new Intent();
		
		if (isGeoLocation) {
			geoLocation.setCurrentProviderId(currentPicker.getSelectedProvider());
			geoLocation.setForecastProviderId(forecastPicker.getSelectedProvider());
			intent.putExtra("geoLocationInfo", geoLocation);
		}
		else if (location != null)
		{
			location.setCurrentProviderId(currentPicker.getSelectedProvider());
			location.setForecastProviderId(forecastPicker.getSelectedProvider());
			location.apply();
		}
		intent.putExtra("extra_location_id", locationId);
		intent.putExtra("isGeoLocation", isGeoLocation);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}


	private void refreshStationItem(List<PropertyItem> items, PropertyItem item)
	{
		PropertyItem station = items.get(1);
		station.summary = getStationDescription();
		updateItemSubtitle(item.key, item);
		((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * An empty value shows "Default: " plus the provider that would be used. For current weather
	 * the lookup order is the geo location's own id, then the server's id, then
	 * defaultCurrentProviderId, and forecast works the same way. For example, with no id anywhere
	 * and no fallback from the intent, getProviderLabel gets null and the subtitle becomes
	 * "Default: Default".
	 */
	private void updateItemSubtitle(String type, PropertyItem item)
	{
		String providerId = item.value;
		if (providerId == null || "".equals(providerId))
		{
			ServerLocationInfo serverInfo = location.getServerInfo();
			String id = null;
			if ("current".equals(type)) {
				if (isGeoLocation) {
					id = location.getCurrentProviderId();
				}
				if (id == null) {
					id = serverInfo.getCurrentProviderId();
				}
				if (id == null) {
                    id = defaultCurrentProviderId;
				}
			}
			else if ("forecast".equals(type)) {
				if (isGeoLocation) {
					id = location.getForecastProviderId();
				}
				if (id == null) {
					id = serverInfo.getForecastProviderId();
				}
				if (id == null) {
                    id = defaultForecastProviderId;
				}
			}
			String defaultName = Translator.get("Default");
			String providerName = getProviderLabel(type, id);
			item.summary = defaultName + ": " + providerName; 
		}
		else
		{
			item.summary = getProviderLabel(type, providerId);
		}
	}

    /**
     * Uses the location's own station when it has one. Otherwise it uses the server's station, but
     * only when the server's current provider equals the picker's selection, and prefixes it with
     * "Default: ". With neither it returns just "Default". The station id, when present, goes in
     * front of the name wrapped in bold tags.
     */
    public String getStationDescription()
	{
		String result = null;
		boolean isDefault = false;
        StationInfo stationInfo = null;
		if (location != null)
        {
	        stationInfo = location.getStationInfo();
	        if (stationInfo == null) {
	        	isDefault = true;
	        	ServerLocationInfo serverInfo = location.getServerInfo();
	        	if (ObjectUtil.equal(serverInfo.getCurrentProviderId(), currentPicker.getSelectedProvider())) {
		        	stationInfo = serverInfo.getStationInfo();
	        	}
	        }
        }
        if (stationInfo == null) {
        	result = Translator.get("Default");
        }
        else {
        	String id = stationInfo.getCleanId();
        	result = stationInfo.getName();
        	if (id != null) {
        		result = "<b>" + id + "</b> " +  result;
        	}
        	if (isDefault) {
        		if (result == null) {
        			result = Translator.get("Default");
        		}
        		else {
        			result = Translator.get("Default") + ": " + result;
        		}
        	}
        }
        
        return result;
	}

    private String getProviderLabel(String type, String providerId) {
        String label;
        if (ObjectUtil.equal(providerId, null)) {
            label = Translator.get("Default");
        }
        else {
            label = WeatherManager.getProviderName(providerId);
        }

        return label;
    }

    private void openStationList()
	{
		// The station list is keyed by location id, so this screen must not open it without one.
		if (locationId == null) throw new RuntimeException("locationId missing");
		Intent intent = new Intent();
		double latitude;
		double longitude;
		if (isGeoLocation) {
			latitude = geoLocation.getLatitude();
			longitude = geoLocation.getLongitude();
		}
		else
		{
			latitude = location.getEarthPosition().getLatitude();
			longitude = location.getEarthPosition().getLongitude();
		}
		// The station list receives the coordinates of the geo info or the location, plus the
		// server script URL and the night flag.
		intent.putExtra("extraServerScriptUrl", YoServer.geti().getServerScriptUrl());
		intent.putExtra("extraLatitudeId", latitude);
		intent.putExtra("extraLongitudeId", longitude);
		intent.putExtra("extraLocationId", locationId);
        intent.putExtra("extraIsNight", isNight);
		intent.setClass(this, StationListActivity.class);

		// The result returns through onActivityResult to dispatchActivityResult under this request
		// code.
		startActivityForResult(intent, ACTIVITY_STATION_LIST);
	}
	
	/**
	 * Keeps the picker, the first row and the location in step: the provider and station are
	 * stored and applied. The station row at position 1 is then rebuilt from the new station.
	 */
	private void applyProviderAndStation(String providerId, StationInfo stationInfo) {
		PropertyItem item = (PropertyItem)this.listView.getItemAtPosition(0);
		currentPicker.setSelectedProvider(providerId);
		item.value = providerId;
		updateItemSubtitle("current", item);
		location.setCurrentProviderId(providerId);
		location.setStationInfo(stationInfo);
		location.apply();
		item = (PropertyItem)this.listView.getItemAtPosition(1);
		item.summary = getStationDescription();
		((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
	}

	public GeoLocationInfo getGeoLocation() {
		return geoLocation;
	}



	protected final static int ACTIVITY_STATION_LIST = 1;

	
	private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		 switch(requestCode) {
		 case ACTIVITY_STATION_LIST:
			 handleStationResult(resultCode, data);
			 break;
		 }
	}
	

	public void handleStationResult( int resultCode, Intent data )
	{
		// A missing intent leaves everything unchanged.
		if (data == null) return;
		final String providerId = data.getStringExtra("extraProviderId");
		String stationId = data.getStringExtra("extraStationId");
		JSONObject stationJson = JsonUtil.parseJson(data.getStringExtra("extraStationJson"));
		final StationInfo stationInfo = StationInfo.fromJson(stationJson);
		// The station's JSON "type" attribute decides whether confirmation is needed.
		boolean isPws = ObjectUtil.equal(JsonUtil.getAttribute(stationJson, "type"), "pws");
		String id = stationId;
		if (isPws) {
			// A private station's id gets a "pws:" prefix; other stations keep their plain id.
			id = "pws:" + stationId;
		}
		// Private weather stations need a confirmation
		if (id == null || !isPws) {
			applyProviderAndStation(providerId, stationInfo);
		}
		else {
			String warning = Translator.get("Warning").toUpperCase();
			String message = Translator.get("Private Weather Stations may not be reliable.") + "\n\n" + Translator.get("Do you really want to receive the weather from \"{0}\"?", stationInfo.getCleanId() + " " + stationInfo.getName());
			 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setTitle(warning);
			// Only the positive button applies the station; Cancel just closes the dialog and
			// leaves provider and station as they were.
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					applyProviderAndStation(providerId, stationInfo);
				}
			});
			builder.setNegativeButton(Translator.get("Cancel"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
