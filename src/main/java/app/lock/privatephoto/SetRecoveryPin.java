/*
 * Lets the user enter or change the recovery email address. The field is filled with the saved
 * address, or, when none is saved, with the first device account of the requested type. On OK the
 * text is trimmed, checked for emptiness and then for format, and saved under
 * KEY_RECOVERY_ADDRESS. A first-time save also opens Home, and any successful save finishes the
 * screen.
 */
package app.lock.privatephoto;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.screens.Theme;
import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.Validation;

public class SetRecoveryPin extends ActionBarActivity implements View.OnClickListener {
    private EditText recoverEditText;
    private ActionBar actionbar;
    private Button recoverOk;
    private MyPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        }
        setContentView(R.layout.entry_pin_recover_layout);
        LinearLayout main = (LinearLayout) findViewById(R.id.setRecovery);
        Theme.setTheme(main, new MyPreferences(this), this);
        // action bar
        actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.mipmap.ic_launcher);
        actionbar.setTitle(Html.fromHtml("<font color='#ffffff'>Set Recovery </font>"));
        prefs = new MyPreferences(this);
        recoverOk = (Button) findViewById(R.id.recoveryOk);
        recoverEditText = (EditText) findViewById(R.id.recoverEditText);
        recoverOk.setOnClickListener(this);
        recoverEditText.setHint("Enter the E-mail id ");
        // The email variation asks the system for an email-oriented keyboard.
        recoverEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        int maxLength = 100;
        InputFilter[] fArray = new InputFilter[1];
        // LengthFilter limits input to 100 characters, and characters typed beyond that are
        // rejected.
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        recoverEditText.setFilters(fArray);
        // An empty saved address means first setup, so the device account is suggested instead.
        if (prefs.getString(KeyConstants.KEY_RECOVERY_ADDRESS, "").equalsIgnoreCase("")) {
            recoverEditText.setText(""+getEmail(getApplicationContext()));
        } else {
            recoverEditText.setText(prefs.getString(KeyConstants.KEY_RECOVERY_ADDRESS, ""));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        String securityString = recoverEditText.getText().toString().trim();
        // The text was already trimmed, so input of only spaces counts as empty.
        if (securityString.trim().equals("")) {
            Toast.makeText(this, "Please Enter a E-Mail Id", Toast.LENGTH_SHORT).show();
        } else if (!new Validation().isEmailValid(securityString)) {
            Toast.makeText(this, "Please Enter a Valid E-Mail Id", Toast.LENGTH_SHORT).show();
        } else {

            // This check runs before the save below, so it still sees the old value: empty means
            // first registration, which goes on to Home, and anything else counts as a change.
            if (prefs.getString(KeyConstants.KEY_RECOVERY_ADDRESS, "").equalsIgnoreCase("")) {
            startActivity(new Intent(this, Home.class));
                Toast.makeText(this, "Your  E-Mail Id Registered Successfully", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, "Your  E-Mail Id Change Successfully", Toast.LENGTH_SHORT).show();
            }
            // Must stay after the check above; saving first would make every save, including the
            // first, look like a change.
            prefs.saveString(KeyConstants.KEY_RECOVERY_ADDRESS, securityString);

        // Finishes after either toast; on first registration Home has already been started.
        finish();

        }
    }

    private String getEmail(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        // Only accounts of the "com.google" type are considered, and the first one is used; with
        // none the method returns an empty string and the field stays blank.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts.length > 0) {
            return accounts[0].name;
        } else {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are refreshed on each resume, not only when the screen is created.
        AdsManager.onResumeAd(this, R.id.adView);
    }
}
