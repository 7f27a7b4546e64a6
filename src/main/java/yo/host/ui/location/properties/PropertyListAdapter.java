/*
 * ArrayAdapter whose rows show each PropertyItem's title and its summary parsed as HTML, reusing
 * recycled row views.
 */
package yo.host.ui.location.properties;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import rs.lib.ui.PropertyItem;
import yo.app.free.R;

/**
 * Rows of title and summary (which may hold <b>). Each row view carries its PropertyItem as its tag.
 */
public class PropertyListAdapter extends ArrayAdapter<PropertyItem> {
	/**
	 * Row layout id; getView inflates it itself and expects it to contain title and summary
	 * TextViews.
	 */
	private final int resource;

	public PropertyListAdapter(Context context, int resource, List<PropertyItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflate only when there is no recycled view; a reused view gets its texts and its tag
		// reset below.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		PropertyItem item = getItem(position);
		((TextView)view.findViewById(R.id.title)).setText(item.title);
		((TextView)view.findViewById(R.id.summary)).setText(Html.fromHtml(item.summary));
		view.setTag(item);
		return view;
	}
}
