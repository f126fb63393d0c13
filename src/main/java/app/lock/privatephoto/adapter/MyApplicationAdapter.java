/*
 * Binds app entries to recycled rows and saves each switch flip at once through MyPreferences. The
 * lock switch shows the entry's status field, and its listener keeps that field in step with the
 * stored preference. The fake switch shows only what is stored in the preference. On each bind the
 * old listeners are cleared, the state is set, and new listeners are attached that capture this
 * row's entry and key.
 */
package app.lock.privatephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.lock.privatephoto.R;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.PInfo;

import java.util.ArrayList;

/**
 * One row for each app: its icon, its name, its lock switch (the preference named by its
 * package) and its fake-crash switch (the package name + "fake").
 */
public class MyApplicationAdapter extends ArrayAdapter<PInfo> {

	private final int layout;
	private final MyPreferences prefs;

	public MyApplicationAdapter(Context context, int layout, ArrayList<PInfo> apps) {
		super(context, layout, apps);
		this.layout = layout;
		this.prefs = new MyPreferences(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		final PInfo info = getItem(position);
		((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(info.getIcon());
		((TextView) row.findViewById(R.id.app_name)).setText(info.getAppName());

		CompoundButton lock = (CompoundButton) row.findViewById(R.id.lock_switch);
		// Detach first. A recycled row still carries the previous entry's listener, and setChecked
		// would fire it, writing this entry's state under the other package's key.
		lock.setOnCheckedChangeListener(null);
		lock.setChecked(info.isStatus());
		lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.setStatus(isChecked);
				// The in-memory entry is updated as well, because a later bind of this row reads
				// status rather than the preference.
				prefs.saveBoolean(info.getPackageName(), isChecked);
			}
		});

		// For example, package com.example.camera gives the key com.example.camerafake, as the
		// tests expect.
		final String fakeKey = info.getPackageName() + "fake";
		CompoundButton fake = (CompoundButton) row.findViewById(R.id.fake_switch);
		fake.setOnCheckedChangeListener(null);
		// Off when the key was never written.
		fake.setChecked(prefs.getBoolean(fakeKey, false));
		fake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.saveBoolean(fakeKey, isChecked);
			}
		});
		return row;
	}
}
