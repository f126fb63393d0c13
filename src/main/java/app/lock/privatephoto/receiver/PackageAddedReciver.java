/*
 * On a package-added broadcast that is not an update, opens PackageAdded with the package name.
 * This happens only once a non-empty "default" value is stored in preferences.
 */
package app.lock.privatephoto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lock.privatephoto.prefs.MyPreferences;

public class PackageAddedReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		MyPreferences prefs = new MyPreferences(context);
		String val = prefs.getString("default", "");

		if (!val.equalsIgnoreCase("") && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			Intent intentPack = new Intent(context, PackageAdded.class);
			// The data string has the form "package:com.example.app", and stripping the prefix
			// leaves "com.example.app".
			intentPack.putExtra("package",
					intent.getDataString().replace("package:", "")
					);
			intentPack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentPack);
		}

	}

}
