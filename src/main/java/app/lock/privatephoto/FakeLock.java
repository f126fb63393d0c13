/*
 * Shows a screen whose only content is a non-cancelable alert saying that the app named by the
 * "packageName" intent extra has stopped, and the Ok button sends the user to the home screen. The
 * extra is read again and the dialog rebuilt on every resume. The activity finishes itself when
 * stopped, so each later launch creates it fresh.
 */
package app.lock.privatephoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.Extra;

public class FakeLock extends Activity {
    private String packageName;
    AlertDialog.Builder alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Ice Cream Sandwich the title bar is removed by hand, and window features must be
        // requested before setContentView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.fake);
        AdsManager.onCreateAd(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        packageName = intent.getStringExtra("packageName");
        showDialog();
    }

    private void showDialog() {
        alertDialog = new AlertDialog.Builder(this);
        // Back presses and outside taps cannot dismiss it, so Ok is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Unfortunately, "+new Extra(this,packageName).appName+" has stopped.");
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started through the application context, which is why FLAG_ACTIVITY_NEW_TASK
                    // is set; any exception is swallowed and the dialog simply closes.
                    getApplication().startActivity(startMain);

                }catch (Exception e){}
            }
        });
        AlertDialog ad = alertDialog.create();
        ad.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving for the home screen stops and finishes this activity, so it does not stay in the
        // back stack.
        finish();
    }
}
