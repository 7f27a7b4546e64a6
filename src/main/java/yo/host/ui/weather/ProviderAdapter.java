package yo.host.ui.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import yo.app.free.R;

/**
 * Rows of a provider picker: name, summary, a mark on the checked row and, with
 * setShowWeather(true), the temperature and icon held in values under the item's id.
 */
public class ProviderAdapter extends BaseAdapter {
	public static class ProviderItem {
		public String id;
		public String name;
		public String summary;
	}

	public static class ItemValue {
		public String temperature;
		/**
		 * A level of the weather_icons drawable.
		 */
		public int icon;
	}

	private final Context context;
	private final List<ProviderItem> items;
	private final int checkedIndex;
	private final Map<String, ItemValue> values;
	private boolean showWeather;

	public ProviderAdapter(Context context, List<ProviderItem> items, int checkedIndex, Map<String, ItemValue> values) {
		this.context = context;
		this.items = items;
		this.checkedIndex = checkedIndex;
		this.values = values;
	}

	public void setShowWeather(boolean value) {
		showWeather = value;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.provider_item_layout, parent, false);
		}
		ProviderItem item = items.get(position);
		((RadioButton)view.findViewById(R.id.check)).setChecked(position == checkedIndex);
		((TextView)view.findViewById(R.id.name)).setText(item.name);
		((TextView)view.findViewById(R.id.summary)).setText(item.summary);
		// No value yet while the weather is loading: the row shows neither temperature nor icon.
		ItemValue value = showWeather ? values.get(item.id) : null;
		((TextView)view.findViewById(R.id.temperature)).setText(value == null ? null : value.temperature);
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		icon.setVisibility(value == null ? View.GONE : View.VISIBLE);
		if (value != null) {
			icon.setImageLevel(value.icon);
		}
		return view;
	}
}
