/*
 * Sets the app's first PIN on a keypad: a 4 to 15 digit entry, then a matching verification, saved
 * as "default" in MyPreferences. On creation it checks through AppOpsManager whether usage-stats
 * access is allowed and, if not, shows a dialog that leads to the settings screen. On API 23 and
 * above it also requests storage, contact and call-log permissions through TedPermission. After
 * verification the key extra picks the next screen: SetRecoveryPin for 0, Home for 1.
 */
package app.lock.privatephoto.screens;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.privatephoto.Home;
import app.lock.privatephoto.R;
import app.lock.privatephoto.SetRecoveryPin;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.AdsManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class FirstScreen_SetPin extends Activity implements View.OnClickListener {

    private int[] ids = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3,
			R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8,
			R.id.btn9, R.id.btn_clear, R.id.btn_forget};

    private Button[] btn = new Button[ids.length];
    private boolean flag = false;
    private EditText editpassword;
    private String pin = "";
    private TextView title;
    private MyPreferences prefs;
    private String password = "";
    /**
     * Chooses the screen opened after verification. It stays 0 when the intent has no extras,
     * which leads to SetRecoveryPin.
     */
    private int key;

    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.first_screen_set_password);
	prefs = new MyPreferences(this);
	// Runs before the views are looked up. Its dialog cannot be cancelled; Cancel finishes this
	// activity, and OK does too when no usage-access screen exists.
	showEnableUsageAccess();
	title = (TextView) findViewById(R.id.title);
	editpassword = (EditText) findViewById(R.id.first_ed);
	editpassword.setEnabled(false);
	try {
	    key = getIntent().getExtras().getInt("key");
	} catch (Exception e) {}

	for (int i = 0; i < ids.length; i++) {
	    btn[i] = (Button) findViewById(ids[i]);
	    btn[i].setOnClickListener(this);
	    btn[i].setTextColor(Color.WHITE);
	    btn[i].setTextSize(getResources().getDimensionPixelSize(
				R.dimen.font_size));
	}

	title.setText("New  PIN");
	title.setTextColor(Color.WHITE);
	title.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.title_size));

	// Only a grant gives feedback; a denial is ignored and the keypad stays usable.
	PermissionListener permissionlistener = new PermissionListener() {
	    @Override
	    public void onPermissionGranted() {
		Toast.makeText(FirstScreen_SetPin.this, "Permission Granted",
				    Toast.LENGTH_SHORT).show();
	    }

	    @Override
	    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
	    }
	};
	        // Runtime permission requests exist only from API 23 (M); on older devices only a log
	        // line is written.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		            new TedPermission(this)
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.WRITE_CALL_LOG,
                            Manifest.permission.PROCESS_OUTGOING_CALLS)
                    .check();
        } else {
            System.out.println("SAMPLEDEV: Device not marshmallow");
        }
    }

    /**
     * The Context-taking setTextAppearance is used below API 23, where the single-argument form is
     * missing.
     */
    public void setTextAppearance(Context context, int resId) {
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	    title.setTextAppearance(context, resId);
	} else {
	    title.setTextAppearance(resId);
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {

	case R.id.btn1: {
	    setpin(1);
	}
	break;
	case R.id.btn2: {
	    setpin(2);
	}
	break;
	case R.id.btn3: {
	    setpin(3);
	}
	break;
	case R.id.btn4: {
	    setpin(4);
	}
	break;
	case R.id.btn5: {
	    setpin(5);
	}
	break;
	case R.id.btn6: {
	    setpin(6);
	}
	break;
	case R.id.btn7: {
	    setpin(7);
	}
	break;
	case R.id.btn8: {
	    setpin(8);
	}
	break;

	case R.id.btn9: {
	    setpin(9);
	}
	break;

	case R.id.btn_forget: {
	    // First submit stores an entry of 4 to 15 digits and switches to verification; shorter or
	    // longer input only shows a toast and clears the field.
	    if (!flag) {
		if (editpassword.getText().length() >= 4
				&& editpassword.getText().length() <= 15) {

		    password = editpassword.getText()
				    .toString();
		    title.setText("Verify PIN");
		    flag = true;
		    reset();
		} else {
		    Toast.makeText(getApplicationContext(),
					    " PIN lenght must be between 4 to 15.",
					    Toast.LENGTH_SHORT).show();
		    reset();
		}

	    } else {
		if (password.equalsIgnoreCase(editpassword
						.getText().toString())) {

				    // key 0 opens SetRecoveryPin with sKey 0 and key 1 opens Home. Any other value
				    // opens nothing, but the PIN is still saved and the screen finishes.
				    if (key == 0) {
					Intent i = new Intent(this,
								SetRecoveryPin.class);
					i.putExtra("sKey", 0);
					startActivity(i);

				    } else if (key == 1) {
					startActivity(new Intent(this, Home.class));
					}

				    // Written under "default", the same key ChangePin saves to, so a later change
				    // replaces this value.
				    prefs.saveString("default", password);
				    reset();
				    finish();
				    Toast.makeText(getApplicationContext(),
						" verified", Toast.LENGTH_SHORT).show();
		} else {
		    Toast.makeText(getApplicationContext(),
					" Mis-Match", Toast.LENGTH_SHORT).show();
		    reset();
		}
	    }
	}
	break;
	// Placed after the other digits, but case order in a switch has no effect on dispatch.
	case R.id.btn0: {
	    setpin(0);
	}
	break;
	case R.id.btn_clear: {

	    reset();
	}
	break;
	}

    }

    /**
     * Appends the digit, for example pin "40" and 7 gives "407", and keeps the cursor after the
     * last digit.
     */
    private void setpin(int i) {

	pin = pin + i;
	editpassword.setText(pin);
	editpassword
				.setSelection(editpassword.getText().toString().length());
    }

    private void reset() {
	pin = "";
	editpassword.setText("");
    }

    /**
     * Acts only on API 21 (Lollipop) and above, and only when hasUsageAccess reports that access
     * is not allowed.
     */
    private void showEnableUsageAccess() {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    if (!hasUsageAccess()) {
		new AlertDialog.Builder(this)
						.setTitle(
			    "Enable Usage Eccess for " + this.getString(R.string.app_name))
						.setMessage(
			    "It's neccessary for locking apps")
						.setCancelable(false)
						.setPositiveButton(
								"OK",
								new DialogInterface.OnClickListener() {
				    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
				    @Override
				    public void onClick(DialogInterface dialogInterface, int i) {

					Intent intent = new Intent(
								Settings.ACTION_USAGE_ACCESS_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// resolveActivity is null when nothing handles the usage-access action. In
					// that case the security settings open in a cleared new task and this screen
					// finishes.
					if (intent.resolveActivity(getPackageManager()) != null) {

					    startActivityForResult(intent, 555);
					} else {
					    Intent intent2 = new Intent(
									Settings.ACTION_SECURITY_SETTINGS);
					    intent2.setComponent(intent2.resolveActivity(getPackageManager()));
					    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					    startActivity(intent2);
					    finish();
					}

				    }
								})
						.setNegativeButton(
								"Cancel",
								new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(
								    getApplicationContext(),
								    "Enable_usage_access_for_per_app_profiles",
								    Toast.LENGTH_SHORT)
										    .show();
					finish();
				    }
								}).show();
	    }
	}
    }

    /**
     * Reads the usage-stats op mode for this app's own uid and package. checkOpNoThrow returns a
     * mode instead of throwing, and only MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED give
     * false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean hasUsageAccess() {
	boolean granted = false;
	try {
	    PackageManager packageManager = getPackageManager();
	    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
															getPackageName(),
															0);
	    AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
	    int mode = appOpsManager.checkOpNoThrow(
													AppOpsManager.OPSTR_GET_USAGE_STATS,
													applicationInfo.uid,
													applicationInfo.packageName);
	    granted = (mode == AppOpsManager.MODE_ALLOWED);
	} catch (PackageManager.NameNotFoundException e) {
	    return false;
	}

	return granted;
    }

    @Override
    protected void onResume() {
	super.onResume();
	AdsManager.onResumeAd(this, R.id.adView);
    }

}
