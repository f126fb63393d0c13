/*
 * A dialog that cannot be cancelled, for choosing the background theme. The choice is stored in
 * MyPreferences as "theme_type", which is the index in ids of the checked radio button. Tapping
 * the gallery button also opens an image picker, and its result goes back to the calling activity
 * under PICK_FROM_FILE. OK brings Settings to the front and closes the dialog.
 */
package app.lock.privatephoto.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.lock.privatephoto.R;
import app.lock.privatephoto.Settings;
import app.lock.privatephoto.prefs.MyPreferences;

public class MyBackgroundDialog extends Dialog implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private final MyPreferences prefs;
	private final Activity activity;
	private final int PICK_FROM_FILE;
	private final RadioGroup radioGroup;
	private final Button ok;
	private final RadioButton gallery;
	/**
	 * The order must match the values saved in onCheckedChanged: 0 is theme_default, 1 is syst_wl
	 * and 2 is theme_gallery. A stored theme_type outside 0 to 2 cannot index this array.
	 */
	int[] ids = { R.id.theme_default, R.id.syst_wl, R.id.theme_gallery };

	public MyBackgroundDialog(Activity activity, MyPreferences prefs,
			int PICK_FROM_FILE, Button ok) {
		super(activity);
		this.activity = activity;
		this.prefs = prefs;
		this.PICK_FROM_FILE = PICK_FROM_FILE;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);

		setContentView(R.layout.theme);
		this.ok = (Button) findViewById(R.id.theme_ok);

		radioGroup = (RadioGroup) findViewById(R.id.theme_rg);
		radioGroup.setOnCheckedChangeListener(this);

		this.ok.setOnClickListener(this);
		gallery = (RadioButton) findViewById(R.id.theme_gallery);
		gallery.setOnClickListener(this);

		// The listener is already attached, so this first check passes through onCheckedChanged
		// and may save the same value again. When nothing is stored, it falls back to 1.
		radioGroup.check(ids[prefs.getInt("theme_type", 1)]);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_ok:
			Intent intent = new Intent(activity, Settings.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);

			dismiss();
			break;
		case R.id.theme_gallery:
			final Intent imageIntent = new Intent();
			imageIntent.setType("image/*");
			imageIntent.setAction(Intent.ACTION_PICK);
			// The picked image arrives in the activity's onActivityResult with request code
			// PICK_FROM_FILE, not in this dialog.
			activity.startActivityForResult(
					Intent.createChooser(imageIntent, "Complete action using"),
					PICK_FROM_FILE);

			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.theme_default:
			prefs.saveInt("theme_type", 0);
			break;
		case R.id.syst_wl:
			prefs.saveInt("theme_type", 1);

			break;
		case R.id.theme_gallery:

			// When Settings.rgGallerychecker is true, choosing gallery is undone by re-checking
			// the stored button, so theme_type is unchanged; otherwise 2 is saved. A tap on
			// gallery also triggers onClick, so the picker opens in both cases.
			if (Settings.rgGallerychecker == true) {

				radioGroup.check(ids[prefs.getInt("theme_type", 1)]);
			} else {
				prefs.saveInt("theme_type", 2);
			}

			break;
		}

	}

}
