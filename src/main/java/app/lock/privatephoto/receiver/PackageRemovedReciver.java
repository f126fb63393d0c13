/*
 * When a package is removed, and not as part of an update, deletes its lock flag from preferences;
 * the flag is keyed by the bare package name.
 */
package app.lock.privatephoto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lock.privatephoto.prefs.MyPreferences;

public class PackageRemovedReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		MyPreferences prefs = new MyPreferences(context);
		if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
			prefs.removeKey(intent.getDataString().replace("package:", ""));

	}

}
