/*
 * Shows the saved recovery email address and, when its button is pressed, emails the stored code
 * to that address. The click reads the code from the "default" preference and sends it through
 * SendMailAsync only when the connectivity check passes. In either case it then saves the same
 * code under KEY_RESET_CODE. SetRecoveryPin is what saves the address this screen reads.
 */
package app.lock.privatephoto;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.screens.Theme;
import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.InternetSetting;
import app.lock.privatephoto.utils.Mail;
import app.lock.privatephoto.utils.SendMailAsync;

public class SentRecoveryPin extends ActionBarActivity implements View.OnClickListener {
    private ActionBar actionbar;
    private MyPreferences prefs;
    private Button send;
    private TextView address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.send_recovery_pin);
        LinearLayout main=(LinearLayout) findViewById(R.id.send_main);
        // The theme is applied only once here; unlike History and Home, this screen does not
        // reapply it in onResume.
        Theme.setTheme(main, new MyPreferences(this), this);
        prefs = new MyPreferences(this);
        // action bar
        actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.mipmap.ic_launcher);
        actionbar.setTitle(Html.fromHtml("<font color='#ffffff'>Forget Pin </font>"));

        address=(TextView) findViewById(R.id.address);
        // Shows the saved address, or empty text when none has been saved.
        address.setText(""+new MyPreferences(this).getString(KeyConstants.KEY_RECOVERY_ADDRESS,""));
        send=(Button) findViewById(R.id.btnsendcode);
        send.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with nothing inflated, so only the home arrow appears in the action bar.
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
        switch (v.getId()){
            case R.id.btnsendcode:

                // The code is read from the "default" key, and the given default is used when
                // nothing is stored there.
                String code=prefs.getString("default", "");

                if(new InternetSetting().isConnected(this)){
                    // Trimmed so that whitespace stored around the address does not reach the
                    // mail.
                    String recoveryAddress = prefs.getString(KeyConstants.KEY_RECOVERY_ADDRESS, "").trim();
                    Mail mail = new Mail(this, recoveryAddress, code);
                    SendMailAsync sendEmailAsyncTask = new SendMailAsync(this, mail);
                    // The mail goes out as an async task, so the click returns at once and
                    // SendMailAsync handles the result.
                    sendEmailAsyncTask.execute();
                }else{
                    Toast.makeText(this,"Please Check Internate Setting",Toast.LENGTH_SHORT).show();
                }

                // Runs after both branches, so the code is saved as the reset code even when the
                // device is offline and no mail was sent.
                prefs.saveString(KeyConstants.KEY_RESET_CODE, code);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.onResumeAd(this, R.id.adView);
    }
}
