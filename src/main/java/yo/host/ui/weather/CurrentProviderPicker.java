/*
 * Shows a single-choice dialog of current-weather providers for one location and fills each row
 * with that provider's current temperature and icon. The first row is the location's default
 * provider and the rest come from a fixed provider list. Each row is filled in two steps: a cached
 * entry that hasn't expired is applied at once, then one WeatherTask per provider runs inside a
 * parallel CompositeTask and re-applies the cache when it finishes. Call setNight before show so
 * the icons use the right day or night look. A click records the chosen id, and any dismissal
 * dispatches finishSignal.
 */
package yo.host.ui.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.DebugFlags;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.Translator;
import rs.lib.task.CompositeTask;
import rs.lib.task.TaskEvent;
import rs.lib.util.ObjectUtil;

import yo.host.Host;
import yo.host.ui.weather.ProviderAdapter.ItemValue;
import yo.host.ui.weather.ProviderAdapter.ProviderItem;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfo;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherTask;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.cache.WeatherCache;
import yo.lib.model.weather.cache.WeatherCacheEntity;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.weather.WeatherIcon;
import yo.lib.ui.weather.WeatherIconPicker;
import yo.widget.WidgetUtil;

public class CurrentProviderPicker {
	/**
	 * Picks the title prefix and whether the default row's summary comes from the location itself
	 * or from its server info.
	 */
	private boolean isGeo;
	private LocationInfo location;
	private List<ProviderItem> items;
	private ProviderAdapter adapter;
	private final WeakReference<Activity> activityRef;
	/**
	 * Holds the same ids in the same order as items, with "" at index 0 for the default row, so a
	 * provider id and a row share one index.
	 */
	private List<String> providerIds;
	private String selectedProviderId;
	/**
	 * Maps a provider id ("" for the default row) to the temperature and icon shown for it; show
	 * replaces it and hands the same map to the adapter.
	 */
	private Map<String, ItemValue> itemValues;
	private CompositeTask loadTask;
	/**
	 * Runs after a click, once selectItem has run, and also after a plain cancel, so listeners
	 * must read getSelectedProvider to learn the outcome.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			finishSignal.dispatch(null);
		}
	};
	private boolean isNight;



	private EventListener weatherListener = new EventListener() {
		@Override
		public void onEvent(Event e) {
			WeatherTask task = (WeatherTask)((TaskEvent)e).getTask();
			// One listener instance is shared by every provider task, so it detaches only from the
			// signal of the task that just finished.
			task.onFinishSignal.remove(this);
			WeatherRequest request = task.getRequest();
            WeatherCache cache = WeatherManager.geti().getCache();
            // A failed task leaves the cache as it was, so a cached value already shown stays. With
            // none, the entity is null and applyEntity shows the unsupported icon and no temperature.
            WeatherCacheEntity entity = cache.getEntity(request.locationId, request.requestId, request.providerId, false);
			applyEntity(request.providerId, entity);
		}
	};

	public CurrentProviderPicker(Activity activity, boolean isGeo, LocationInfo location) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.isGeo = isGeo;
		this.location = location;

		String[] providers = WeatherManager.CURRENT_PROVIDERS;
		if(DebugFlags.isDebug)
		{
			providers = WeatherManager.DEBUG_CURRENT_PROVIDERS;
		}
		this.providerIds = new ArrayList<String>();
		// The empty id stands for "use the location's default"; show and applyEntity both map null
		// or "" onto this first slot.
		this.providerIds.add("");
		this.providerIds.addAll(Arrays.asList(providers));

		items = new ArrayList<ProviderItem>();
		for(int i = 0; i < this.providerIds.size(); i++) {
			String id = this.providerIds.get(i);
			String name = WeatherManager.getProviderName(id);
			ProviderItem item = new ProviderItem();
			// Only this one provider id gets a fixed summary line; the other non-default rows have
			// none.
			if (ObjectUtil.equal(id, "foreca-nowcasting")) {
				item.summary = "By Foreca";
			}
            item.id = id;
			item.name = name;
			// The first entry stands for the location's default provider
			if (i == 0) {
				item.name = Translator.get("Default");
				String defaultName;
				if (isGeo) {
					// A geo location keeps its own provider id, while other locations read it from
					// their server info.
					defaultName = WeatherManager.getCurrentProviderName(location.getCurrentProviderId());
				}
				else {
					defaultName = WeatherManager.getCurrentProviderName(location.getServerInfo().getCurrentProviderId());
				}
					
				
				item.summary = defaultName;
			}
			items.add(item);
		}
	}

    /**
     * Only a running task is cancelled; loadCompleteListener already clears loadTask once a load
     * has finished.
     */
    public void cancelLoading() {
		if (this.loadTask != null && this.loadTask.isRunning()) {
			this.loadTask.cancel();
			this.loadTask = null;
		}
	}
	
	public void show( String providerId )
	{
		// A null id means the default row, for example show(null) checks row 0.
		if (providerId == null) providerId = "";
		itemValues = new HashMap<String, ItemValue>();
		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        String title = location.getName();
		if (isGeo) {
			title = Translator.get("Home") + " (" + location.getName() + ")";
		}
		builder.setTitle(title + " - " + Translator.get("Current weather"));
		// An id missing from providerIds gives -1, so no row starts checked.
		int index = providerIds.indexOf(providerId);
		if ("".equals(providerId)) {
			index = 0;
		}
		// The adapter shares itemValues, so later writes from applyEntity appear after
		// notifyDataSetChanged.
		ProviderAdapter adapter = new ProviderAdapter(activityRef.get(), items, index, itemValues);
		adapter.setShowWeather(true);
		builder.setSingleChoiceItems(adapter, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The selection is stored before dismiss, so the dismiss listener and finishSignal
				// already see the new value.
				selectItem(which);
				dialog.dismiss();
			}
		});
        final AlertDialog dialog = builder.create();
		dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
		// Assigned before requestWeather because applyEntity calls notifyDataSetChanged on it
		// right away for cached entries.
		this.adapter = adapter;
		requestWeather();
	}

	/**
	 * Builds one "current" request per provider and runs them all under one CompositeTask stored
	 * in loadTask.
	 */
	private void requestWeather() {
		this.loadTask = new CompositeTask();
        LocationManager lm = Host.geti().getModel().getLocationManager();
		
		for (String id: providerIds) {
			// The location id is resolved first, so requests and cache lookups use the id the
			// location manager maps it to.
			String locationId = lm.resolveId(location.getId());
			WeatherRequest req = new WeatherRequest(locationId, "current");
			// The default row's request keeps providerId null; applyEntity maps that null back to
			// the "" slot.
			if (!"".equals(id)) {
				req.providerId = id;
			}
			WeatherCache cache = WeatherManager.geti().getCache();
			
			// Show cached weather right away, the task refreshes it
			if (!cache.isExpired(req.locationId, req.requestId, req.providerId)) {
				WeatherCacheEntity e = cache.getEntity(req.locationId, req.requestId, req.providerId, false);
				applyEntity(req.providerId, e);
			}
			
			WeatherTask weatherTask = new WeatherTask(req);
			weatherTask.onFinishSignal.add(weatherListener);
			// Added in "parallel" mode so the providers load at the same time; each result comes
			// back through weatherListener.
			this.loadTask.add(weatherTask, true, "parallel");
		}
		this.loadTask.onFinishSignal.add(loadCompleteListener);
		this.loadTask.start();
	}

	private EventListener loadCompleteListener = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// Dropping loadTask once done keeps cancelLoading from cancelling a finished task. A load
			// that a later show replaced leaves the newer task in place.
			if (loadCompleteListener != null && loadTask == ((TaskEvent)e).getTask()) {
				loadTask.onFinishSignal.remove(loadCompleteListener);
				loadTask = null;
			}
		}
	};

	private Weather weather = new Weather();


	private WeatherIconPicker iconPicker = new WeatherIconPicker();


	public void setNight(boolean night) {
		isNight = night;
	}

	/**
	 * Builds a fresh ItemValue for one row and stores it under the row's id. A null entity gives
	 * the unsupported icon plus the widget offset and no temperature. Otherwise the shared weather
	 * object is filled from the entity's JSON and then formatted. A null requestedProviderId marks
	 * the default row, whose summary is then refreshed from the server's current provider.
	 */
	private void applyEntity(String requestedProviderId, WeatherCacheEntity entity) {
		String providerId = requestedProviderId == null ? "" : requestedProviderId;
		int index = providerIds.indexOf(providerId);
    	// providerId always comes from a request built in requestWeather, so it is one of
    	// providerIds and the index is valid.
    	ProviderItem item = items.get(index);
		ItemValue value = new ItemValue();
        int weatherIconOffset = WidgetUtil.getWeatherIconOffset(null);
		value.temperature = null;
		value.icon = WeatherIcon.UNSUPPORTED + weatherIconOffset;

        if (entity != null) {
            // weather and iconPicker are reused on every call; reflectJson overwrites the previous
            // provider's data before it is read.
            weather.reflectJson(entity.getJson());
			value.temperature = WeatherUtil.formatTemperature(weather, false);

			value.icon = iconPicker.pickForDayTime(weather, isNight) + weatherIconOffset;

            // Only the default row re-reads its summary, from the server info of the location the
            // entity belongs to.
            if (requestedProviderId == null) {
                LocationInfo info = LocationInfoCollection.geti().get(entity.getLocationId());
                if (info != null) {
                    ServerLocationInfo serverInfo = info.getServerInfo();
                    if (serverInfo.getCurrentProviderId() != null) {
						String name = WeatherManager.getCurrentProviderName(serverInfo.getCurrentProviderId());
						item.summary = name;
                    }
                }
            }
        }

		itemValues.put(item.id, value);

        adapter.notifyDataSetChanged();
	}

	/**
	 * Turns the default row's "" back into null, so callers see null for "no explicit provider".
	 */
	private void selectItem( int index )
	{
		ProviderItem item = (ProviderItem)adapter.getItem(index);
		String id = item.id;
		if ("".equals(id)) {
			id = null;
		}
        selectedProviderId = id;
	}
	
	public String getSelectedProvider() {
		return selectedProviderId;
	}
	
	/**
	 * Sets only the stored result; the row checked in the dialog comes from the id passed to show.
	 */
	public void setSelectedProvider( String value ) {
        selectedProviderId = value;
	}

	public Signal finishSignal = new Signal();
}
