/*
 * Checks four behaviours of the weather code in a Robolectric runner: signal dispatch when a
 * listener removes itself, composite task completion and cancelling, cache expiry, and icon
 * choice. Listeners made by record append names to calls, so each assertion compares the order of
 * events. Tasks fetch from a local stub server, and their finish events are only delivered when
 * the test idles the main looper.
 */
package yo.host.ui.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.task.CompositeTask;
import stub.WeatherServer;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherTask;
import yo.lib.model.weather.cache.WeatherCache;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.weather.WeatherIcon;
import yo.lib.ui.weather.WeatherIconPicker;

/**
 * The rules that the screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {
	/**
	 * JUnit makes a fresh test instance for each test method, so this list starts empty in every
	 * test.
	 */
	final List<String> calls = new ArrayList<String>();

	EventListener record(final String name) {
		return new EventListener() {
			public void onEvent(Event e) {
				calls.add(name);
			}
		};
	}

	@Test
	public void listenerRemovingItselfDoesNotSkipAnother() {
		final Signal signal = new Signal();
		signal.add(new EventListener() {
			public void onEvent(Event e) {
				signal.remove(this);
				calls.add("first");
			}
		});
		signal.add(record("second"));
		// In the first dispatch, "first" removes itself and "second" still runs. In the second
		// dispatch only "second" is left, which gives first, second, second.
		signal.dispatch(null);
		signal.dispatch(null);
		assertEquals(List.of("first", "second", "second"), calls);
	}

	/**
	 * Builds one WeatherTask per provider, all for location R1 and run in parallel. The
	 * composite's "all" listener is added after the child listeners. The composite is started
	 * before it is returned, so a caller can cancel it at once.
	 */
	CompositeTask startWeatherTasks(String... providers) {
		CompositeTask composite = new CompositeTask();
		for (String provider : providers) {
			WeatherRequest request = new WeatherRequest("R1", "current");
			request.providerId = provider;
			WeatherTask task = new WeatherTask(request);
			task.onFinishSignal.add(record(provider));
			composite.add(task, true, "parallel");
		}
		composite.onFinishSignal.add(record("all"));
		composite.start();
		return composite;
	}

	@Test
	public void compositeTaskFinishesAfterAllChildrenAndCancelStopsReports() throws Exception {
		// The stub holds weather only for yrno at R1.
		WeatherServer server = new WeatherServer(new JSONObject("{locations:{R1:{weather:{yrno:{temperature:3}}}}}"));
		System.setProperty("yo.server", server.getUrl());
		CompositeTask composite = startWeatherTasks("yrno", "foreca");
		// Polls for at most about five seconds (500 × 10 ms), idling the main looper each time so
		// that finish events posted there are delivered.
		for (int i = 0; i < 500 && composite.isRunning(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Both child names come first, so "all" at index 2 means the composite finished after its
		// children.
		assertEquals("all", calls.get(2));
		assertEquals(3, WeatherManager.geti().getCache().getEntity("R1", "current", "yrno", false).getJson().getInt("temperature"));

		calls.clear();
		// Cancelled right after starting; after waiting and idling, no listener may have fired,
		// not even "all".
		startWeatherTasks("yrno").cancel();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		assertEquals(List.of(), calls);
	}

	@Test
	public void cacheEntryExpires() throws Exception {
		WeatherCache cache = new WeatherCache();
		assertTrue(cache.isExpired("L", "current", null));
		cache.put("L", "current", null, new JSONObject());
		assertFalse(cache.isExpired("L", "current", null));
		// A provider of "yrno" is a separate entry from the null provider, so it is still missing.
		assertTrue(cache.isExpired("L", "current", "yrno"));
		// Advances Robolectric's clock by exactly the expiry time, and that alone is enough for
		// the entry to count as expired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WeatherCache.EXPIRY_MS));
		assertTrue(cache.isExpired("L", "current", null));
		assertNull(cache.getEntity("L", "current", null, false));
	}

	@Test
	public void iconsHaveNightVariantsWhereTheSkyShows() throws Exception {
		WeatherIconPicker picker = new WeatherIconPicker();
		Weather weather = new Weather();
		weather.reflectJson(new JSONObject("{sky:clear}"));
		assertEquals(WeatherIcon.CLEAR, picker.pickForDayTime(weather, false));
		assertEquals(WeatherIcon.CLEAR_NIGHT, picker.pickForDayTime(weather, true));
		weather.reflectJson(new JSONObject("{sky:partlyCloudy}"));
		assertEquals(WeatherIcon.PARTLY_CLOUDY_NIGHT, picker.pickForDayTime(weather, true));
		weather.reflectJson(new JSONObject("{sky:clear,precipitation:snow}"));
		assertEquals(WeatherIcon.SNOW, picker.pickForDayTime(weather, true));
		// Expecting UNSUPPORTED here also means reflectJson with {} must drop the snow and sky set
		// by the earlier calls.
		weather.reflectJson(new JSONObject("{}"));
		assertEquals(WeatherIcon.UNSUPPORTED, picker.pickForDayTime(weather, false));
	}
}
