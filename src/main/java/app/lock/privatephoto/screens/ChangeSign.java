/*
 * Records a new signature gesture in two passes: one overlay takes the drawing and a second,
 * initially hidden overlay takes the confirmation. A single button steps between the passes. Each
 * overlay gets a ChangeSignProcessor tagged 0 or 1 and is handed that button. The button's current
 * label decides what a click does. The static files fix where the gesture stores live in the app's
 * external files directory.
 */
package app.lock.privatephoto.screens;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.privatephoto.R;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.ChangeSignProcessor;

import java.io.File;

public class ChangeSign extends Activity implements View.OnClickListener {
    private GestureOverlayView gestureView;
    private GestureOverlayView gestureViewCon;
    private TextView tv;
    private Button btn;

    private MyPreferences prefs;
    /*
     * Saved path and names of the storing gestures file
     */
    public static File mStoreFileTemp;
    public static File mStoreFileConf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	Theme.setKeyBoardTheme(this);
	setContentView(R.layout.gesture_screen);
	// The static files are assigned only here, so they stay null until this activity has been
	// created once.
	mStoreFileTemp = new File(getExternalFilesDir(null), "gesturesTemp");
	mStoreFileConf = new File(getExternalFilesDir(null), "gesturesConf");

	tv = (TextView) findViewById(R.id.gesture_text);
	btn = (Button) findViewById(R.id.gesture_btn);
	// Starts disabled; nothing in this class enables it, which is left to the processors it is
	// passed to.
	btn.setEnabled(false);
	btn.setOnClickListener(this);
	prefs = new MyPreferences(this);
	LinearLayout main = (LinearLayout) findViewById(R.id.gesture_screen);
	Theme.setTheme(main, new MyPreferences(this), this);
	gestureView = (GestureOverlayView) findViewById(R.id.gestures);
	gestureViewCon = (GestureOverlayView) findViewById(R.id.gestures1);
	gestureViewCon.setVisibility(View.GONE);
	gestureView.addOnGestureListener(new ChangeSignProcessor(this, btn, 0));
	gestureViewCon.addOnGestureListener(new ChangeSignProcessor(this, btn,
								    1));
    }

    @Override
    public void onClick(View v) {
	// A click labelled Continue hides the first overlay and shows the confirm overlay. It disables
	// the button again so the second drawing must be made first.
	if (btn.getText().toString().equalsIgnoreCase("Continue")) {
	    gestureView.setVisibility(View.GONE);
	    gestureViewCon.setVisibility(View.VISIBLE);
	    btn.setText("Confirm");
	    tv.setText("Redraw Signature to confirm");
	    btn.setEnabled(false);
	} else {
	    // lock_type becomes 2 only when signature unlock was not already on, so an existing lock
	    // type is kept on later changes.
	    if (!prefs.getBoolean("unlock_sign", false))
		prefs.saveInt("lock_type", 2);
	    prefs.saveBoolean("unlock_sign", true);
	    Toast.makeText(getApplicationContext(), "save", Toast.LENGTH_SHORT)
			    .show();
	    finish();
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	AdsManager.onResumeAd(this, R.id.adView);
    }
}
