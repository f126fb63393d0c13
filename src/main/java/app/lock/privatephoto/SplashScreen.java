/*
 * Launcher entry point that starts MyService, then chooses the first screen from preferences and
 * finishes itself at once. With locking enabled (the default), an empty recovery address sends the
 * user to FirstScreen_SetPin; otherwise lock_type selects the pattern, sign or PIN login screen,
 * each given "value" 0. With locking disabled it opens Home directly. Settings disables this
 * component to hide the launcher icon.
 */
package app.lock.privatephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.receiver.MyService;
import app.lock.privatephoto.screens.FirstScreen_SetPin;
import app.lock.privatephoto.screens.LoginScreenPattern;
import app.lock.privatephoto.screens.LoginScreenPin;
import app.lock.privatephoto.screens.LoginScreenSign;

public class SplashScreen extends Activity {

	private MyPreferences pref;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new MyPreferences(this);
		Intent intentService = new Intent(getApplicationContext(), MyService.class);
		startService(intentService);
		if (pref.getBoolean("lock_enable", true)) {

			// No recovery set yet means first launch
			if (pref.getString("recovery_address", "").equalsIgnoreCase(""))
			{
				intent = new Intent(this, FirstScreen_SetPin.class);
			} else {
				{
					// Only lock_type values 0, 1 and 2 set an intent; any other value leaves it
					// null, so nothing is started before finish.
					if (pref.getInt("lock_type", 0) == 1) {
						intent = new Intent(this, LoginScreenPattern.class);
						intent.putExtra("value", 0);
					} else if (pref.getInt("lock_type", 0) == 2) {
						intent = new Intent(this, LoginScreenSign.class);
						intent.putExtra("value", 0);
					} else if (pref.getInt("lock_type", 0) == 0) {
						intent = new Intent(this, LoginScreenPin.class);
						intent.putExtra("value", 0);
					}
				}
			}

		} else {
			intent = new Intent(this, Home.class);
		}

		if (intent != null) {
			startActivity(intent);
		}

		finish();

	}

	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
