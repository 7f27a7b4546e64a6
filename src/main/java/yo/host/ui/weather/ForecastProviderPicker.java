/*
 * Shows a single-choice dialog of forecast providers for one location and records the chosen id.
 * The list is a default row, then an extra id for US locations, then the configured forecast
 * providers. It shows no weather values and loads nothing. A click stores the id, with the default
 * row stored as null, and any dismissal dispatches finishSignal for the owner to read.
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
import rs.lib.event.Signal;
import rs.lib.locale.Translator;

import yo.host.ui.weather.ProviderAdapter.ItemValue;
import yo.host.ui.weather.ProviderAdapter.ProviderItem;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.weather.WeatherManager;

public class ForecastProviderPicker {
	private boolean isGeo;
	private LocationInfo location;
	private List<ProviderItem> items;
	private ProviderAdapter adapter;
	private final WeakReference<Activity> activityRef;
	/**
	 * Its order matches items: "" at index 0 for the default row, then the optional US-only id,
	 * then the fixed list.
	 */
	private final List<String> providerIds;
	private String selectedProviderId;
	private Map<String, ItemValue> itemValues;
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			finishSignal.dispatch(null);
		}
	};
	
	public ForecastProviderPicker( Activity activity, boolean isGeo, LocationInfo location ) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.isGeo = isGeo;
		this.location = location;
		this.providerIds = new ArrayList<String>();
		this.providerIds.add("");
		String[] providers = WeatherManager.FORECAST_PROVIDERS;
		if(DebugFlags.isDebug)
		{
			providers = WeatherManager.DEBUG_FORECAST_PROVIDERS;
		}

		// Added ahead of the fixed list, so for US locations every later provider moves down one
		// index.
		if (location.isUsa()) {
			providerIds.add("nws");
		}
		providerIds.addAll(Arrays.asList(providers));

		items = new ArrayList<ProviderItem>();
		for(int i = 0; i < providerIds.size(); i++) {
			String id = providerIds.get(i);
			String name = WeatherManager.getProviderName(id);
			ProviderItem item = new ProviderItem();
			item.id = id;
			item.name = name;
			// The first entry stands for the location's default provider
			if (i == 0) {
				item.name = Translator.get("Default");
				String defaultName;
				if (isGeo) {
					defaultName = WeatherManager.getForecastProviderName(location.getForecastProviderId());
				}
				else {
					defaultName = WeatherManager.getForecastProviderName(location.getServerInfo().getForecastProviderId());
				}
					
				
				item.summary = defaultName;
			}
			items.add(item);
		}
	}

    /**
     * Has nothing to free, since no loading is started; the activity still calls it on destroy
     * alongside the current picker's cancelLoading.
     */
    public void release() {
    }
	
	public void show( String providerId )
	{
		// A null id maps to the default row at index 0.
		if (providerId == null) providerId = "";
		itemValues = new HashMap<String, ItemValue>();
		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        String title = location.getName();
		if (isGeo) {
			title = Translator.get("Home") + " (" + location.getName() + ")";
		}
		builder.setTitle(title + " - " + Translator.get("Weather forecast"));
		// An id not in the list gives -1, so no row starts checked.
		int index = providerIds.indexOf(providerId);
		if ("".equals(providerId)) {
			index = 0;
		}
		// itemValues starts empty and nothing in this class fills it, so rows show only names and
		// summaries.
		ProviderAdapter adapter = new ProviderAdapter(activityRef.get(), items, index, itemValues);
		builder.setSingleChoiceItems(adapter, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the choice before dismiss, so the dismiss listener reads the new value.
				selectItem(which);
				dialog.dismiss();
			}
		});
        AlertDialog dialog = builder.create();
		dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
		this.adapter = adapter;
	}
	
	/**
	 * The default row becomes a null selection.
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
	
	public void setSelectedProvider( String value ) {
        selectedProviderId = value;
	}

	public Signal finishSignal = new Signal();
}
