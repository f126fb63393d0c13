/*
 * Wraps the app's default SharedPreferences, so instances built from any context read and write
 * the same store. Each getter returns the given default when the key is absent.
 */
package app.lock.privatephoto.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferences {

	private final SharedPreferences prefs;

	public MyPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getlong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		// commit writes synchronously before it returns, so the value is stored once the call
		// ends; each save opens and commits its own edit.
		prefs.edit().putBoolean(key, value).commit();
	}

	public void saveString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void saveInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void savelong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void removeKey(String key) {
		prefs.edit().remove(key).commit();
	}
}
