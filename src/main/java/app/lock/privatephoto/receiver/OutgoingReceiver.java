/*
 * Watches outgoing calls while the app icon is hidden. When the dialed number equals the stored
 * hide_app_pass, it re-enables the SplashScreen component, clears hide_app, shows a toast and
 * clears the call's result data.
 */
package app.lock.privatephoto.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.lock.privatephoto.SplashScreen;
import app.lock.privatephoto.prefs.MyPreferences;

public class OutgoingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

			String number = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

			MyPreferences prefs = new MyPreferences(context);

			if (prefs.getBoolean("hide_app", false) == true) {

				if (number.equals(prefs.getString("hide_app_pass", "asb"))) {

					PackageManager p = context.getPackageManager();
					ComponentName componentName = new ComponentName(context,
							SplashScreen.class);
					p.setComponentEnabledSetting(componentName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
					prefs.saveBoolean("hide_app", false);
					Toast.makeText(context, "Show AppIcon Successfully",
							Toast.LENGTH_SHORT).show();

					// NEW_OUTGOING_CALL is an ordered broadcast, and a null result data cancels
					// the call, so the code number is never actually dialed.
					if (getResultData() != null)
						setResultData(null);

				}

			}

		}

	}
}
