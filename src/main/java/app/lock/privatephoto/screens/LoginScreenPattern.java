/*
 * Pattern-drawing screen that runs in one of two LPMode values, read from the serializable extra
 * keyed by _Mode and defaulting to CreatePattern. The LockPatternView listener hands each finished
 * pattern to doCreatePattern or doComparePattern according to that mode. In CreatePattern mode the
 * pattern's SHA-1 is checked against the "unlock_pattern" preference; on a match, the "value"
 * extra picks the next screen, and misses raise "login_count" as the other lock screens do.
 * ComparePattern checks against a hash kept in this class's own SharedPreferences file and only
 * sets the activity result. init builds the layout and runs again on configuration changes,
 * carrying over the message and the drawn pattern.
 */
package app.lock.privatephoto.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lock.privatephoto.Home;
import app.lock.privatephoto.R;
import app.lock.privatephoto.SetRecoveryPin;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.LockPatternUtils;
import app.lock.privatephoto.utils.LockPatternView;
import app.lock.privatephoto.utils.LockPatternView.Cell;
import app.lock.privatephoto.utils.LockPatternView.DisplayMode;
import app.lock.privatephoto.utils.LockPatternView.OnPatternListener;

import java.util.List;

public class LoginScreenPattern extends Activity {
    /**
     * Extra and preference keys are prefixed with the full class name, so they cannot collide with
     * plain keys.
     */
    public static final String _ClassName = LoginScreenPattern.class.getName();
    public static final String _Theme = _ClassName + ".theme";
    public static final String _Mode = LPMode.class.getName();
    public static final String _AutoSave = _ClassName + ".auto_save";
    public static final String _MaxRetry = _ClassName + ".max_retry";
    /**
     * Key under which doComparePattern reads the stored pattern hash from mPrefs.
     */
    public static final String _PaternSha1 = _ClassName + ".pattern_sha1";
    public static final String _PaternSha2 = _ClassName + ".pattern_sha2";
    TextView privacyview;
    /**
     * Compare-mode attempts allowed before the result is left as cancelled.
     */
    private int mMaxRetry = 5;
    private int count;
    private int mRetryCount = 0;
    private SharedPreferences mPrefs;
    private LockPatternView mLockPatternView;
    private TextView mTxtInfo, mintv, sectv, spacetv;
    /**
     * Set only by doComparePattern; doCreatePattern acts only while it is null, which holds in
     * CreatePattern mode because mMode is fixed once onCreate has run.
     */
    private List<LockPatternView.Cell> mLastPattern;
    private LPMode mMode;
    private int value;
    private MyPreferences pref;
    private CountDownTimer timer;
    private long remTime;
    private LinearLayout timeLayout;
    private final OnPatternListener mPatternViewListener = new OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Each new stroke clears a Wrong display left by the previous attempt.
            mLockPatternView.setDisplayMode(DisplayMode.Correct);
            if (mMode == LPMode.CreatePattern) {
                mTxtInfo.setText(R.string.alp_msg_release_finger_when_done);
            }
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.setDisplayMode(DisplayMode.Correct);
            switch (mMode) {
                case CreatePattern:
                    mTxtInfo.setText(R.string.unlock_pattern);
                    break;
                case ComparePattern:
                    mTxtInfo.setText(R.string.to_unlock);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPatternCellAdded(List<Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            switch (mMode) {
                case CreatePattern:
                    doCreatePattern(pattern);
                    break;
                case ComparePattern:
                    doComparePattern(pattern);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A private preferences file named after this class, separate from the store behind
        // MyPreferences.
        mPrefs = getSharedPreferences(LoginScreenPattern.class.getSimpleName(), Context.MODE_PRIVATE);
        mMode = (LPMode) getIntent().getSerializableExtra(_Mode);
        if (mMode == null) {
            mMode = LPMode.CreatePattern;
        }
        // getExtras() must be non-null here; the default 0 covers only a missing "value" key.
        value = getIntent().getExtras().getInt("value", 0);
        pref = new MyPreferences(this);
        init();
        privacyview = (TextView) findViewById(R.id.url_pri_policy);
        privacyview.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(_ClassName, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        // Reached only when the activity handles the configuration change itself; init then
        // inflates the layout again and restores the old state.
        init();
    }

    private void init() {


        Theme.setKeyBoardTheme(this);
        // The message, display mode and pattern are captured from the old views before
        // setContentView replaces them; on the first call all three stay null.
        CharSequence info = null;
        if (mTxtInfo != null) {
            info = mTxtInfo.getText();
        }

        DisplayMode lastDisplayMode = null;
        if (mLockPatternView != null) {
            lastDisplayMode = mLockPatternView.getDisplayMode();
        }

        List<LockPatternView.Cell> lastPattern = null;
        if (mLockPatternView != null) {
            lastPattern = mLockPatternView.getPattern();
        }

        setContentView(R.layout.login_screen_pattern);

        LinearLayout ll = (LinearLayout) findViewById(R.id.patternLoginLayout);
        Theme.setTheme(ll, pref, this);

        // Load View
        mTxtInfo = (TextView) findViewById(R.id.alp_lpa_text_info);
        mTxtInfo.setTextColor(getResources().getColor(R.color.white));

        mLockPatternView = (LockPatternView) findViewById(R.id.alp_lpa_lockPattern);

        timeLayout = (LinearLayout) findViewById(R.id.timeLayoutp);
        mintv = (TextView) findViewById(R.id.minp);
        spacetv = (TextView) findViewById(R.id.timeSpacep);
        sectv = (TextView) findViewById(R.id.secp);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
        mintv.setTextSize(getResources().getDimensionPixelSize(R.dimen.time_size));
        mintv.setTypeface(typeface);
        spacetv.setTextSize(getResources().getDimensionPixelSize(R.dimen.time_size));
        spacetv.setTypeface(typeface);
        sectv.setTextSize(getResources().getDimensionPixelSize(R.dimen.time_size));
        sectv.setTypeface(typeface);

        mLockPatternView.setOnPatternListener(mPatternViewListener);
        // The pattern is restored only when both the mode and the cells were captured.
        if (lastPattern != null && lastDisplayMode != null) {
            mLockPatternView.setPattern(lastDisplayMode, lastPattern);
        }

        switch (mMode) {
            case CreatePattern:
                // On a rebuild, the previous message wins over the default prompt.
                if (info != null) {
                    mTxtInfo.setText(info);
                } else {
                    mTxtInfo.setText(R.string.unlock_pattern);
                }
                break;
            case ComparePattern:
                if (info != null) {
                    mTxtInfo.setText(info);
                } else {
                    mTxtInfo.setText(R.string.to_unlock);
                }
                break;
            default:
                break;
        }
        // The result stays cancelled until a compare match sets RESULT_OK; every init resets it.
        setResult(RESULT_CANCELED);
    }

    private void doComparePattern(List<LockPatternView.Cell> pattern) {
        mLastPattern = pattern;
        if (pattern != null) {
            String currentPattern = mPrefs.getString(_PaternSha1, null);
            // Compares SHA-1 strings; with no stored hash, currentPattern is null and no pattern
            // can match.
            String inputPattern = LockPatternUtils.patternToSha1(pattern);
            if (currentPattern != null && currentPattern.equals(inputPattern)) {
                setResult(RESULT_OK);
            } else {
                mRetryCount++;
                // Once mRetryCount reaches mMaxRetry, 5 by default, the result stays cancelled and
                // the view is no longer marked wrong.
                if (mRetryCount >= mMaxRetry) {
                    setResult(RESULT_CANCELED);
                } else {
                    mLockPatternView.setDisplayMode(DisplayMode.Wrong);
                    mTxtInfo.setText(R.string.alp_msg_try_again);
                }
            }
        }
    }

    private void doCreatePattern(List<LockPatternView.Cell> pattern) {
        // Patterns under four cells are rejected without counting as a failed login.
        if (pattern.size() < 4) {
            mLockPatternView.setDisplayMode(DisplayMode.Wrong);
            mTxtInfo.setText(R.string.connect_4dots);
        } else {
            if (mLastPattern == null) {

                if (pref.getString("unlock_pattern", "").equals(LockPatternUtils.patternToSha1(pattern))) {

                    pref.saveInt("login_count", 0);
                    // Routes by the value extra: 1 opens ChangePin, 2 ChangePatternLock, 3
                    // ChangeSign, 4 SetRecoveryPin with state 1, and any other value, including
                    // the default 0, opens Home.
                    if (value == 1) {
                        startActivity(new Intent(this, ChangePin.class));
                    } else if (value == 2) {
                        startActivity(new Intent(this, ChangePatternLock.class));
                    } else if (value == 3) {
                        startActivity(new Intent(this, ChangeSign.class));
                    } else if (value == 4) {
                        Intent intent = new Intent(this, SetRecoveryPin.class);
                        intent.putExtra("state", 1);
                        startActivity(intent);
                    } else
                        startActivity(new Intent(this, Home.class));

                    // Finishing keeps back from returning to this screen after a successful
                    // unlock.
                    finish();


                } else {

                    // Same persisted counter and formula as the signature screen: the fifth miss
                    // stores start_time 3, the sixth stores 4.
                    count = pref.getInt("login_count", 0);
                    ++count;
                    pref.saveInt("login_count", count);
                    if (count >= 5)
                        pref.savelong("start_time", count - 2);
                    mTxtInfo.setText(R.string.alp_msg_try_again);
                    mLockPatternView.setDisplayMode(DisplayMode.Wrong);
                    Theme.wrongSound(this, "Mis-Match Pattern");
                }
            }

        }
    }

    /**
     * Switches to the PIN login, passing value under "key1", and closes this screen.
     */
    public void goPIN(View view) {
        Intent intentpin = new Intent(this, LoginScreenPin.class);
        intentpin.putExtra("key1", value);
        startActivity(intentpin);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cancels any running countdown before the default back handling closes the activity.
        if (timer != null)
            timer.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.onResumeAd(this, R.id.adView);
    }

    public enum LPMode {
        CreatePattern, ComparePattern
    }

}
