/*
 * Robolectric tests that drive WeatherPropertiesActivity as a user would and check both the rows
 * it shows and the choices it stores. setUp starts a local WeatherServer on DATA, points the
 * "yo.server" property at it so YoServer builds weather URLs for it, and registers fresh London
 * and Boston LocationInfo objects. The static helpers open the screen from an intent, build row
 * views, click rows and poll the main looper until background loads have posted their results.
 * Each test builds rows anew after every action, so its assertions see the adapters' current data.
 */
package yo.host.ui.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.WeatherServer;
import yo.app.free.R;
import yo.host.ui.location.properties.StationListActivity;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.StationInfo;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.ui.weather.WeatherIcon;

/**
 * One test for each thing a user does on the screen, with the weather server's stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherPropertiesActivityTest {
	/**
	 * Lenient JSON with unquoted keys and single quotes, which org.json accepts: two locations,
	 * the weather that two providers give for London, and two stations. London is GB and has
	 * server choices, while Boston is US and has none; the tests use this to tell the default,
	 * forecast and station cases apart.
	 */
	static final String DATA = "{locations:{"
		+ "L1:{id:L1,name:London,lat:51.5,lon:-0.1,country:GB,currentProvider:foreca,forecastProvider:yrno,"
		+ "weather:{foreca:{temperature:9.6,sky:clear},yrno:{temperature:8,sky:partlyCloudy,precipitation:rain}}},"
		+ "B1:{id:B1,name:Boston,lat:42.36,lon:-71.06,country:US}},"
		+ "stations:[{id:'metar:KBOS',name:Logan,type:metar,provider:foreca,lat:42.37,lon:-71.01},"
		+ "{id:'pws:KMABOSTO1',name:'Back Bay',type:pws,provider:wunderground,lat:42.35,lon:-71.08}]}";
	WeatherServer server;
	LocationInfo london;
	LocationInfo boston;

	@Before
	public void setUp() throws Exception {
		JSONObject data = new JSONObject(DATA);
		server = new WeatherServer(data);
		// Must be set before any activity builds a WeatherTask, since YoServer reads the property
		// on each call.
		System.setProperty("yo.server", server.getUrl());
		london = new LocationInfo(data.getJSONObject("locations").getJSONObject("L1"));
		// apply() puts the object into the process-wide LocationInfoCollection, and put replaces
		// by id, so each test starts from fresh objects and earlier tests' choices do not carry
		// over.
		london.apply();
		boston = new LocationInfo(data.getJSONObject("locations").getJSONObject("B1"));
		boston.apply();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Starts the screen for a location id; with geo it also passes isGeoLocation and the
	 * serializable GeoLocationInfo. setup() takes the activity through create, start and resume,
	 * so its views exist on return.
	 */
	static ActivityController<WeatherPropertiesActivity> open(String locationId, GeoLocationInfo geo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherPropertiesActivity.class)
			.putExtra("extra_location_id", locationId);
		if (geo != null) {
			intent.putExtra("isGeoLocation", true).putExtra("geoLocationInfo", geo);
		}
		return Robolectric.buildActivity(WeatherPropertiesActivity.class, intent).setup();
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a new view, so each call reflects the
		// adapter's data at that moment rather than a recycled row.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView)view.findViewById(id)).getText().toString();
	}

	static void click(ListView list, int position) {
		// Passes the position as the id too, then runs the main looper's queued work, so dialogs
		// and row updates caused by the click have happened before the caller asserts.
		list.performItemClick(row(list, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
		// round so that results JsonLoadTask posts from its thread are delivered; the final
		// assertion fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static ListView rows(Activity activity) {
		return (ListView)activity.findViewById(R.id.weatherList);
	}

	static ListView dialogRows() {
		// The list of the most recent AlertDialog, which is how the provider pickers are reached.
		return ((AlertDialog)ShadowAlertDialog.getLatestAlertDialog()).getListView();
	}

	@Test
	public void opensScreenForPlainAndGeoLocation() {
		Activity activity = open("L1", null).get();
		assertEquals("London", text(activity.getWindow().getDecorView(), R.id.location_name));
		ListView list = rows(activity);
		assertEquals("Current weather", text(row(list, 0), R.id.title));
		// London's server current provider is foreca, so the unset choice is shown as the default
		// with that provider's name.
		assertEquals("Default: Foreca", text(row(list, 0), R.id.summary));
		// Row 1 is the station row; with no station it reads Default.
		assertEquals("Default", text(row(list, 1), R.id.summary));
		// The forecast row names the server's forecastProvider, yrno.
		assertEquals("Default: Yr.no", text(row(list, 2), R.id.summary));

		GeoLocationInfo geo = new GeoLocationInfo(51.5, -0.1);
		geo.setForecastProviderId("foreca");
		// A geo location shows its own forecast choice without the Default prefix, and the name
		// reads Home (London).
		activity = open("L1", geo).get();
		assertEquals("Home (London)", text(activity.getWindow().getDecorView(), R.id.location_name));
		assertEquals("Foreca", text(row(rows(activity), 2), R.id.summary));
	}

	@Test
	public void choosesCurrentProviderWithLoadedWeather() throws Exception {
		// getCleanId strips the "metar:" prefix, so the station row reads EGLC followed by the
		// name.
		london.setStationInfo(StationInfo.fromJson(new JSONObject("{id:'metar:EGLC',name:City}")));
		ListView list = rows(open("L1", null).get());
		assertEquals("EGLC City", text(row(list, 1), R.id.summary));
		// Dismissed with no provider chosen: the station stays
		click(list, 0);
		// Cancelling the picker must leave the chosen station alone.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("EGLC", london.getStationInfo().getCleanId());
		assertEquals("EGLC City", text(row(list, 1), R.id.summary));
		click(list, 0);
		// Opening the picker starts the weather loads; the wait below ends only once every row,
		// wunderground's included, shows its icon.
		final ListView providers = dialogRows();
		// Rows: default (the server's foreca), yrno, foreca, foreca-nowcasting, wunderground, openweathermap
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (int i = 0; i < providers.getCount(); i++) {
					if (row(providers, i).findViewById(R.id.icon).getVisibility() != View.VISIBLE) return false;
				}
				return true;
			}
		});
		// The default row uses foreca's 9.6, which rounds to 10.
		assertEquals("10°", text(row(providers, 0), R.id.temperature));
		// foreca's clear sky with no precipitation gives CLEAR.
		assertEquals(WeatherIcon.CLEAR, ((ImageView)row(providers, 2).findViewById(R.id.icon)).getDrawable().getLevel());
		assertEquals("8°", text(row(providers, 1), R.id.temperature));
		// yrno reports rain under a partly cloudy sky; precipitation wins, so the icon is RAIN.
		assertEquals(WeatherIcon.RAIN, ((ImageView)row(providers, 1).findViewById(R.id.icon)).getDrawable().getLevel());
		// The stand-in has no weather for wunderground
		assertEquals("", text(row(providers, 4), R.id.temperature));
		// A row without weather still shows an icon, at level UNSUPPORTED (0), and an empty
		// temperature text.
		assertEquals(WeatherIcon.UNSUPPORTED, ((ImageView)row(providers, 4).findViewById(R.id.icon)).getDrawable().getLevel());

		click(providers, 1);
		assertEquals("yrno", london.getCurrentProviderId());
		// Choosing a provider clears any station set for the location.
		assertNull(london.getStationInfo());
		assertEquals("Yr.no", text(row(list, 0), R.id.summary));
		assertEquals("Default", text(row(list, 1), R.id.summary));
	}

	@Test
	public void offersNwsForecastOnlyForUsLocation() {
		// For London (GB) the forecast picker's row 1 is yrno; for Boston (US) it is the National
		// Weather Service, and choosing it names it in the forecast row.
		click(rows(open("L1", null).get()), 2);
		assertEquals("Yr.no", text(row(dialogRows(), 1), R.id.name));

		ListView list = rows(open("B1", null).get());
		click(list, 2);
		assertEquals("National Weather Service", text(row(dialogRows(), 1), R.id.name));
		click(dialogRows(), 1);
		assertEquals("National Weather Service", text(row(list, 2), R.id.summary));
	}

	@Test
	public void choosesStationAskingFirstForPws() throws Exception {
		WeatherPropertiesActivity activity = open("B1", null).get();
		ListView list = rows(activity);
		click(list, 1);
		// Clicking the station row starts an activity for result; the test builds
		// StationListActivity directly from that same intent.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		StationListActivity stationList = Robolectric.buildActivity(StationListActivity.class, request).setup().get();
		// StationListActivity sets a bare ListView as its content, so it is the content frame's
		// first child.
		final ListView stations = (ListView)((ViewGroup)stationList.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Both stations in DATA are there once the load's posted result has run.
				return stations.getCount() == 2;
			}
		});
		// Nearest to Boston first
		assertEquals("pws:KMABOSTO1 Back Bay", stations.getItemAtPosition(0));
		// The click returns provider wunderground, station id KMABOSTO1 with its prefix removed,
		// and the full station JSON.
		click(stations, 0);
		Intent pws = shadowOf(stationList).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(stationList).getResultCode());

		// A pws result first asks for confirmation, with a message that quotes the id and name.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, pws);
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("\"KMABOSTO1 Back Bay\""));
		// Declining stores nothing: the station stays null and its row reads Default.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(boston.getStationInfo());
		assertEquals("Default", text(row(list, 1), R.id.summary));

		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, pws);
		((AlertDialog)ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming makes the station's provider the current one.
		assertEquals("wunderground", boston.getCurrentProviderId());
		assertEquals("KMABOSTO1 Back Bay", text(row(list, 1), R.id.summary));

		Intent metar = new Intent().putExtra("extraProviderId", "foreca").putExtra("extraStationId", "KBOS")
			.putExtra("extraStationJson", "{id:'metar:KBOS',name:Logan,type:metar}");
		// A metar station is applied at once, with no confirmation click, and switches the current
		// provider to foreca.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, metar);
		assertEquals("foreca", boston.getCurrentProviderId());
		assertEquals("KBOS Logan", text(row(list, 1), R.id.summary));
		assertEquals("Foreca", text(row(list, 0), R.id.summary));

		// A result with no data changes nothing
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("KBOS", boston.getStationInfo().getCleanId());
	}

	@Test
	public void backStoresChoicesAndReturnsThem() {
		WeatherPropertiesActivity activity = open("L1", null).get();
		// For London, forecast picker row 2 is foreca.
		click(rows(activity), 2);
		click(dialogRows(), 2);
		// Back stores the forecast choice on the LocationInfo and returns the location id with
		// RESULT_OK.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("L1", shadowOf(activity).getResultIntent().getStringExtra("extra_location_id"));
		assertEquals("foreca", london.getForecastProviderId());

		GeoLocationInfo geo = new GeoLocationInfo(51.5, -0.1);
		geo.setCurrentProviderId("yrno");
		// For a geo location the result carries isGeoLocation and the GeoLocationInfo holding its
		// choices.
		activity = open("L1", geo).get();
		activity.onBackPressed();
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getBooleanExtra("isGeoLocation", false));
		assertEquals("yrno", ((GeoLocationInfo)result.getSerializableExtra("geoLocationInfo")).getCurrentProviderId());
	}
}
