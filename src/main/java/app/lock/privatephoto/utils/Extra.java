/*
 * Groups small helpers. The constructor turns an installed package name into its ApplicationInfo,
 * label and icon through the PackageManager. The static methods format epoch milliseconds as a
 * date or a 12-hour time. clearLogs confirms through a MyDialog before clearing history in the
 * DataBase and bringing History forward.
 */
package app.lock.privatephoto.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.lock.privatephoto.History;
import app.lock.privatephoto.R;
import app.lock.privatephoto.database.DataBase;

import java.text.SimpleDateFormat;

public class Extra {
	public ApplicationInfo appInfo;
	public String appName;
	public Drawable appIcon;
	public PackageManager packageManager;

	/**
	 * The ApplicationInfo lookup runs first, so an unknown package throws before any field is set
	 * and all four fields stay null.
	 */
	public Extra(Activity activity, String appinfoName) {
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(
					appinfoName, 0);

			packageManager = activity.getPackageManager();
			appName = packageManager.getApplicationLabel(appInfo).toString();
			appIcon = packageManager.getApplicationIcon(appInfo);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public Extra() {
	}

	public static String getDate(long milliSeconds) {
		// Uses the default locale and time zone, and MMM gives the month as an abbreviated name.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
		return formatter.format(milliSeconds);
	}

	public static String getTime(long milliSeconds) {
		// hh with aa gives a 12-hour clock with a marker, so 13:05 renders as 01:05 PM.
		SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa");
		return formatter.format(milliSeconds);
	}

	public void clearLogs(final Activity activity, final DataBase db) {
		// MyDialog shows itself from its constructor, so creating this anonymous subclass is
		// enough. Only the Yes button acts.
		new MyDialog(activity, "Clear History", "Do you want to Clear History?",
				R.mipmap.ic_history, "Yes", "No") {
			@Override
			public void onYes() {
				db.clearHistory();
				Intent intent = new Intent(activity, History.class);
				// REORDER_TO_FRONT brings an existing History instance forward instead of stacking
				// a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);

			}
		};
	}
}
