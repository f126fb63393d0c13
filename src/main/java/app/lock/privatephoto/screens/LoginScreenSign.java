/*
 * Unlocks by matching a drawn gesture against a gesture library read from the file "gesturesConf"
 * in the app's external files directory. A match opens the screen chosen by the "value" extra,
 * resets the stored failure count and closes the screen. A miss raises that count and gives the
 * shared wrong-input feedback from Theme. When MyService.counter is positive at creation,
 * updateText hides the drawing pad and counts down the remaining lockout. The button leaves for
 * LoginScreenPin and passes the same value on as "key1".
 */
package app.lock.privatephoto.screens;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lock.privatephoto.Home;
import app.lock.privatephoto.R;
import app.lock.privatephoto.SetRecoveryPin;
import app.lock.privatephoto.display.ScreenDensity;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.receiver.MyService;
import app.lock.privatephoto.utils.AdsManager;

import java.io.File;
import java.util.ArrayList;

public class LoginScreenSign extends Activity implements GestureOverlayView.OnGesturePerformedListener,
        View.OnClickListener {
    private GestureOverlayView gesture;
    private GestureLibrary mLibrary;
    private int value;
    private Button btn;
    private TextView hint;
    private MyPreferences prefs;
    TextView privacyview;
    private LinearLayout timeLayout;
    private TextView mintv, sectv, spacetv;
    private CountDownTimer timer;
    private long remTime;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both this call and the branch above request window features, so they must run before
        // setContentView.
        Theme.setKeyBoardTheme(this);
        setContentView(R.layout.gesture_screen);
        LinearLayout layout = (LinearLayout) findViewById(R.id.gesture_screen);
        Theme.setTheme(layout, new MyPreferences(this),this);
        gesture = (GestureOverlayView) findViewById(R.id.gestures);
        hint = (TextView) findViewById(R.id.gesture_text);
        mLibrary = GestureLibraries.fromFile(new File(getExternalFilesDir(null), "gesturesConf"));
        // A missing "value" extra means 0, which leads to Home on success.
        value = getIntent().getExtras().getInt("value", 0);
        btn = (Button) findViewById(R.id.gesture_btn);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayoutc);
        mintv = (TextView) findViewById(R.id.min_sign);
        spacetv = (TextView) findViewById(R.id.timeSpace_sign);
        sectv = (TextView) findViewById(R.id.sec_sign);

        prefs = new MyPreferences(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
        mintv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenDensity.getDensityText(40, this));
        mintv.setTypeface(typeface);
        spacetv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenDensity.getDensityText(30, this));
        spacetv.setTypeface(typeface);
        sectv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenDensity.getDensityText(40, this));
        sectv.setTypeface(typeface);
        // The countdown is set up only here, at creation, so failures on an open screen do not
        // start it.
        if (MyService.counter > 0) {
            updateText();
        }

        btn.setText("Go to PIN Screen");
        btn.setOnClickListener(this);
        try {
            // If load returns false the screen closes; an exception from load is swallowed and the
            // screen stays open.
            if (!mLibrary.load()) {
                finish();
            }
        } catch (Exception e) {
        }
        gesture.addOnGesturePerformedListener(this);

        privacyview = (TextView) findViewById(R.id.url_pri_policy);
        privacyview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * remTime is used as seconds, since the timer gets remTime * 1000 ms with a one-second tick;
     * e.g. start_time 3 and counter 12 give 30 - 12 = 18 seconds.
     */
    private void updateText() {

        // Hide the gesture pad and show the remaining lockout time
        remTime = prefs.getlong("start_time", 0) * 10 - MyService.counter;
        gesture.setVisibility(View.INVISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        timer = new CountDownTimer(remTime * 1000, 1000) {

            @Override
            public void onTick(long counter) {
                // The tick decrements the field itself and ignores the millisecond argument;
                // because CountDownTimer ticks once right at start, 18 first shows as 00:17, and
                // 75 shows as 01:14.
                remTime = remTime - 1;
                long sec = remTime % 60;
                long min = remTime / 60;
                hint.setText(R.string.rem_time);
                // Pads minutes and seconds to two digits, so 5 shows as "05".
                if (min < 10) {
                    mintv.setText("0" + min);
                } else {
                    mintv.setText("" + min);
                }
                if (sec < 10) {
                    sectv.setText("0" + sec);
                } else {
                    sectv.setText("" + sec);
                }
            }

            @Override
            public void onFinish() {
                mintv.setText("00");
                sectv.setText("00");
                gesture.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.INVISIBLE);
                hint.setText("Draw an unlock Signature");
            }
        }.start();

    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
        // An empty prediction list or a best score of 3.0 or less counts as a failure.
        if (predictions.size() > 0 && predictions.get(0).score > 3.0) {
            prefs.saveInt("login_count", 0);
            switch (value) {
                case 0:
                    startActivity(new Intent(this, Home.class));
                    break;
                case 1:
                    Intent pinIntent = new Intent(this, ChangePin.class);
                    startActivity(pinIntent);
                    break;
                case 2:
                    Intent patternIntent = new Intent(this, ChangePatternLock.class);
                    patternIntent.putExtra("changePattern", true);
                    startActivity(patternIntent);
                    break;
                case 3:
                    Intent signIntent = new Intent(this, ChangeSign.class);
                    startActivity(signIntent);
                    break;
                // This branch passes "state" 1 to SetRecoveryPin.
                case 4:
                    Intent intent = new Intent(this, SetRecoveryPin.class);
                    intent.putExtra("state", 1);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            finish();
        } else {
            // Start a lockout after repeated failed attempts
            count = prefs.getInt("login_count", 0);
            count++;
            prefs.saveInt("login_count", count);
            if (count >= 5) {
                prefs.savelong("start_time", count - 2);
            }
            Theme.wrongSound(this, "Mis-Match Sign");
        }
    }

    @Override
    public void onClick(View v) {
        // Stops the countdown first so its ticks do not touch the views of a finished screen.
        if (timer != null)
            timer.cancel();
        Intent intentpin = new Intent(this, LoginScreenPin.class);
        // LoginScreenPin reads its destination from "key1", so value is forwarded under that key.
        intentpin.putExtra("key1", value);
        startActivity(intentpin);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (timer != null)
            timer.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.onResumeAd(this, R.id.adView);

    }

}
