/*
 * Gesture lock screen for the package named in the "packageName" extra, recognizing a drawn
 * signature against a gesture library stored as "gesturesConf" in the app's external files
 * directory. If the library fails to load, the same intent is forwarded to LockPinScreen and this
 * screen closes. A match resets "login_count", clears Home.serviceFlag, optionally logs history
 * and finishes; each miss raises the persisted count and, from the fifth miss on, stores a
 * "start_time" value. When MyService.counter is positive at creation, the drawing overlay is
 * hidden and a minute and second countdown runs until it ends, then the overlay returns.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lock.privatephoto.Home;
import app.lock.privatephoto.R;
import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.display.ScreenDensity;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.receiver.MyService;
import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.Extra;

import java.io.File;
import java.util.ArrayList;

public class LockSignScreen extends Activity implements GestureOverlayView.OnGesturePerformedListener {

    private GestureOverlayView gesture;
    private TextView hint, title, mintv, sectv, spacetv;
    private GestureLibrary mLibrary;
    private MyPreferences prefs;
    private String packageName;
    /**
     * Reloaded from preferences on every miss, so the miss count persists across launches of this
     * screen.
     */
    private int count;
    private ImageView icon;
    private LinearLayout timeLayout;
    private CountDownTimer timer;
    /**
     * Seconds left in the lockout; onTick decrements it and splits it into minutes and seconds.
     */
    private long remTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView; any failure is swallowed so the screen
        // still opens.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception | Error e) {
        }
        Theme.setKeyBoardTheme(this);
        setContentView(R.layout.gesture_screen);
        AdsManager.onCreateAd(this);
        packageName = getIntent().getStringExtra("packageName");
        LinearLayout layout = (LinearLayout) findViewById(R.id.gesture_screen);
        Button btn = (Button) findViewById(R.id.gesture_btn);
        title = (TextView) findViewById(R.id.appNameg);
        icon = (ImageView) findViewById(R.id.appIconpg);
        // Resolves the icon and label of the locked package for the header.
        Extra extra = new Extra(this, packageName);
        icon.setImageDrawable(extra.appIcon);
        title.setText("" + extra.appName);
        hint = (TextView) findViewById(R.id.gesture_text);
        gesture = (GestureOverlayView) findViewById(R.id.gestures);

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

        // The countdown is started only here at creation; a miss that stores start_time while the
        // screen is open does not start it.
        if (MyService.counter > 0)
            updateText();

        btn.setVisibility(View.GONE);
        mLibrary = GestureLibraries.fromFile(new File(getExternalFilesDir(null), "gesturesConf"));
        try {
            // When load() returns false, a copy of this intent, with all its extras, is relaunched
            // with LockPinScreen as its target.
            if (!mLibrary.load()) {
                startActivity(new Intent(getIntent()).setClass(this, LockPinScreen.class));
                finish();
            }
        } catch (Exception e) {
        }
        Theme.setTheme(layout, new MyPreferences(this), this);
        gesture.addOnGesturePerformedListener(this);
    }

    private void updateText() {
        // Lockout length in seconds is start_time times 10 minus MyService.counter; e.g.
        // start_time 4 and counter 15 give 25 seconds.
        remTime = (prefs.getlong("start_time", 0L) * 10) - MyService.counter;
        gesture.setVisibility(View.INVISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        // Ticks once a second for remTime seconds; onTick counts remTime down itself instead of
        // using millisUntilFinished. With remTime 75 the first tick gives 74, shown as "01" and
        // "14".
        timer = new CountDownTimer((remTime * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remTime = remTime - 1;
                long sec = remTime % 60;
                hint.setText(R.string.rem_time);
                long min = (remTime) / 60;

                // Pads minutes and seconds to two digits.
                if (min < 10)
                    mintv.setText("0" + min);
                else
                    mintv.setText("" + min);
                if (sec < 10)
                    sectv.setText("0" + sec);
                else
                    sectv.setText("" + sec);
            }

            @Override
            public void onFinish() {
                mintv.setText("00");
                sectv.setText("00");
                hint.setText("Draw an unlock Signature");
                gesture.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.INVISIBLE);
            }
        }.start();
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
        // Accepts only when the best prediction scores above 3.0; an empty prediction list counts
        // as a miss.
        if ((predictions.size() > 0) && (predictions.get(0).score > 3.0)) {
            prefs.saveInt("login_count", 0);
            try {
                Home.serviceFlag = false;
                if (new MyPreferences(this).getBoolean("history_status", true)) {
                    DataBase db = new DataBase(getApplicationContext());
                    db.createHistoryList(packageName, System.currentTimeMillis());
                }
            } catch (Exception e) {
                System.out.println("error" + e);
            }
            finish();
        } else {
            count = prefs.getInt("login_count", 0);
            ++count;
            prefs.saveInt("login_count", count);
            // From the fifth miss start_time is count minus 2, so 5 gives 3 and 6 gives 4, and
            // each further miss adds ten seconds to the lockout computed in updateText.
            if (count >= 5)
                prefs.savelong("start_time", count - 2);
            Theme.wrongSound(this, "Wrong Sign");
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown so onTick does not touch views after the screen closes.
        if (timer != null)
            timer.cancel();
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(startMain);
        } catch (Exception e) {
        }
        // Unlike LockPinScreen, this screen also finishes after sending the user home.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.onResumeAd(this, R.id.adView);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown when the activity is torn down by other means than back.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
