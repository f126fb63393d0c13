/*
 * Shows a dialog for the package named in the "package" extra, asking whether to lock it. Ok saves
 * true under that package name in preferences, and either button finishes the activity. If the
 * package cannot be found, the title and icon fall back to this app's name and launcher icon.
 */
package app.lock.privatephoto.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import app.lock.privatephoto.R;
import app.lock.privatephoto.prefs.MyPreferences;

public class PackageAdded extends Activity{

	private AlertDialog.Builder dialog; 
	private MyPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new MyPreferences(this);
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = getPackageManager();
		try{
			applicationInfo = packageManager.getApplicationInfo(getIntent().getStringExtra("package"), 0);
		} catch (PackageManager.NameNotFoundException e) {}
		final String title = (String)((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : getString(R.string.app_name));
		final Drawable drawable = (applicationInfo != null) ? packageManager.getApplicationIcon(applicationInfo) : getResources().getDrawable(R.mipmap.ic_launcher);
		dialog = new AlertDialog.Builder(this);

		dialog.setTitle(title);
		dialog.setIcon(drawable);
		dialog.setMessage("Do you want to app.lock from "+getString(R.string.app_name)+" ?");
		dialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The key is the bare package name, which is the same key MyService.isLock
						// checks for the foreground app.
						prefs.saveBoolean(getIntent().getStringExtra("package"), true);
						dialog.dismiss();
						finish();
					}
				});

		dialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		dialog.create().show();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop keeps the activity from lingering once the user leaves it, so a later
		// install opens a fresh dialog.
		finish();
	}
}
