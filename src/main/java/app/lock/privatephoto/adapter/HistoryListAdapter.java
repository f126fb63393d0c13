/*
 * Feeds unlock records to rows of the history layout, reusing a recycled row when the list passes
 * one in. For each record it uses the stored package name to look up the app's icon and name
 * through Extra. It formats the stored time twice, once as a date and once as a clock time.
 */
package app.lock.privatephoto.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lock.privatephoto.R;
import app.lock.privatephoto.database.HistoryData;
import app.lock.privatephoto.utils.Extra;

import java.util.ArrayList;

/**
 * One row for each unlock: the app's icon and name, and the date and time of the unlock.
 */
public class HistoryListAdapter extends ArrayAdapter<HistoryData> {

	private final Activity activity;

	public HistoryListAdapter(Activity activity, ArrayList<HistoryData> list) {
		super(activity, R.layout.history_row, list);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated without attaching, because the ListView attaches the returned row itself.
			row = activity.getLayoutInflater().inflate(R.layout.history_row, parent, false);
		}
		HistoryData data = getItem(position);
		// A new Extra is made each time a row is bound, and the row's icon and name are read from
		// its appIcon and appName fields.
		Extra extra = new Extra(activity, data.getPackageName());
		((ImageView) row.findViewById(R.id.history_icon)).setImageDrawable(extra.appIcon);
		((TextView) row.findViewById(R.id.history_name)).setText(extra.appName);
		((TextView) row.findViewById(R.id.history_date)).setText(Extra.getDate(data.getTime()));
		((TextView) row.findViewById(R.id.history_time)).setText(Extra.getTime(data.getTime()));
		return row;
	}
}
