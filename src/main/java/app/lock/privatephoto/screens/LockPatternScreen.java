/*
 * Shows a pattern grid that guards another app: the launching intent names its package and class,
 * and the right pattern starts it and closes this screen. The mode from the intent, or
 * CreatePattern when absent, picks the handler. CreatePattern matches the drawn pattern's SHA-1
 * against "unlock_pattern" in MyPreferences and counts misses in "login_count". ComparePattern
 * matches against a hash in this activity's own SharedPreferences and only sets the result. init
 * builds the layout on creation and again on every configuration change, carrying over the message
 * and the drawn pattern.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lock.privatephoto.Home;
import app.lock.privatephoto.R;
import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.display.ScreenDensity;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.Extra;
import app.lock.privatephoto.utils.LockPatternUtils;
import app.lock.privatephoto.utils.LockPatternView;
import app.lock.privatephoto.utils.LockPatternView.Cell;
import app.lock.privatephoto.utils.LockPatternView.DisplayMode;

import java.util.List;

/**
 * Manages a pattern lock.
 */
public class LockPatternScreen extends Activity {
    /**
     * Used as a prefix for the extra and preference keys below, so they stay distinct from other
     * classes' keys.
     */
    public static final String _ClassName = LockPatternScreen.class.getName();

    public static final String _Theme = _ClassName + ".theme";
    public static final String _Mode = LPMode.class.getName();
    public static final String _AutoSave = _ClassName + ".auto_save";
    public static final String _MaxRetry = _ClassName + ".max_retry";
    public static final String _PaternSha1 = _ClassName + ".pattern_sha1";
    public static final String _PaternSha2 = _ClassName + ".pattern_sha2";

    /**
     * Misses allowed in ComparePattern mode before the result becomes RESULT_CANCELED; mRetryCount
     * counts them and is never reset while the activity lives.
     */
    private int mMaxRetry = 5;
    private SharedPreferences mPrefs;

    /**
     * Lock pattern modes.
     * <p>
     * <ul>
     * <li>CreatePattern - Create (and confirm) a new lock pattern</li>
     * <li>ComparePattern - Compare given pattern against stored pattern</li>
     * </ul>
     */
    public static enum LPMode {
	/**
	 * Create (and confirm) a new lock pattern
	 */
	CreatePattern,

	/**
	 * Compare given pattern against stored pattern
	 */
	ComparePattern,
    }

    private LPMode mMode;
    private String packageName, className;

    private int mRetryCount = 0;
    private LockPatternView mLockPatternView;
    private TextView mTxtInfo;
    /**
     * Set only by doComparePattern, so in CreatePattern mode it stays null and doCreatePattern
     * always reaches its check.
     */
    private List<LockPatternView.Cell> mLastPattern;
    private MyPreferences pref;
    private long remTime;
    private CountDownTimer timer;
    private LinearLayout timeLayout;
    private TextView mintv, sectv, spacetv;
    private int count;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Private preferences file named after this class; doComparePattern reads its hash from here,
	// not from MyPreferences.
	mPrefs = getSharedPreferences(
			LockPatternScreen.class.getSimpleName(), Context.MODE_PRIVATE);
	
	packageName = getIntent().getStringExtra("packageName");
	className = getIntent().getStringExtra("className");
	// getSerializableExtra gives null when the extra is missing, so the mode falls back to
	// CreatePattern.
	mMode = (LPMode) getIntent().getSerializableExtra(_Mode);
	if (mMode == null) {
	    mMode = LPMode.CreatePattern;
	}

	pref = new MyPreferences(this);
	init();

    }

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	Log.d(_ClassName, "onConfigurationChanged()");
	super.onConfigurationChanged(newConfig);

	init();
    }

    private void init() {
	// The old message, display mode and pattern are read before setContentView replaces the views.
	// On the first call both views are null, so defaults are used.
	CharSequence info = null;
	if (mTxtInfo != null) {
	    info = mTxtInfo.getText();
	}
	DisplayMode lastDisplayMode = null;
	if (mLockPatternView != null) {
	    lastDisplayMode = mLockPatternView.getDisplayMode();
	}
	List<Cell> lastPattern = null;
	if (mLockPatternView != null) {
	    lastPattern = mLockPatternView.getPattern();
	}
	Theme.setKeyBoardTheme(this);
	setContentView(R.layout.login_screen_pattern);
	TextView appName = (TextView) findViewById(R.id.appNamep);
	ImageView img = (ImageView) findViewById(R.id.appIconp);
	// The label and icon show the app named by packageName, through an Extra built from it.
	Extra extra = new Extra(this,packageName);
	appName.setText(""+extra.appName);
	img.setImageDrawable(extra.appIcon);
	LinearLayout ll = (LinearLayout) findViewById(R.id.patternLoginLayout);
	Theme.setTheme(ll, pref, this);
	((Button) findViewById(R.id.goPatternToPin)).setVisibility(View.GONE);
	
	mTxtInfo = (TextView) findViewById(R.id.alp_lpa_text_info);
	mTxtInfo.setTextColor(getResources().getColor(R.color.white));
	
	mLockPatternView = (LockPatternView) findViewById(R.id.alp_lpa_lockPattern);
	
	timeLayout = (LinearLayout) findViewById(R.id.timeLayoutp);
	mintv = (TextView) findViewById(R.id.minp);
	spacetv = (TextView) findViewById(R.id.timeSpacep);
	sectv = (TextView) findViewById(R.id.secp);
	Typeface typeface = Typeface.createFromAsset(getAssets(),
			"digital-7.ttf");
	mintv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenDensity.getDensityText(40, this));
	mintv.setTypeface(typeface);
	spacetv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenDensity.getDensityText(30, this));
	spacetv.setTypeface(typeface);
	sectv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenDensity.getDensityText(40, this));
	sectv.setTypeface(typeface);

	mLockPatternView.setOnPatternListener(mPatternViewListener);

	// Redraws a pattern that was on screen before a rotation, in its old display mode.
	if (lastPattern != null && lastDisplayMode != null) {
	    mLockPatternView.setPattern(lastDisplayMode, lastPattern);
	}

	switch (mMode) {
	case CreatePattern:
	    // A message shown before the rebuild, such as the try-again notice, is kept; otherwise the
	    // mode's default prompt is used.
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
	}

	// Every init call, including one after rotation, sets the result back to cancelled.
	setResult(RESULT_CANCELED);
    }

    /**
     * A null pattern is stored but not checked. A match sets RESULT_OK without finishing. Misses 1
     * to 4 show the wrong state and try again; the fifth sets RESULT_CANCELED and shows nothing
     * new.
     */
    private void doComparePattern(List<Cell> pattern) {
	mLastPattern = pattern;
	if (pattern != null) {
	    String currentPattern = mPrefs.getString(_PaternSha1, null);
	    if (LockPatternUtils.patternToSha1(pattern).equals(currentPattern)) {
		setResult(RESULT_OK);
	    } else {
		mRetryCount++;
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
	// Patterns under 4 cells are rejected before hashing, so they do not add to login_count.
	if (pattern.size() < 4) {
	    mLockPatternView.setDisplayMode(DisplayMode.Wrong);
	    mTxtInfo.setText(R.string.connect_4dots);
	} else {
	    if (mLastPattern == null) {
		String sha1 = pref.getString("unlock_pattern", "");
		String pat = LockPatternUtils.patternToSha1(pattern);
		if (sha1.equals(pat)) {
		    // On a match the miss count goes back to 0. If history_status is on (default true),
		    // the unlock is logged with the current time before the target app is launched.
		    try {
			Home.serviceFlag = false;
			pref.saveInt("login_count", 0);
            		if (pref.getBoolean("history_status", true)) {
            		    DataBase db = new DataBase(getApplicationContext());
            		    db.createHistoryList(packageName, System.currentTimeMillis());
            		}
            		Intent in = new Intent();
            		in.setClassName(packageName, className);
            in.putExtra("pack", packageName);
            in.putExtra("className", className);
            // NEW_TASK is required because the launch goes through the Application context rather
            // than this activity. CLEAR_TOP with SINGLE_TOP brings an existing target activity
            // forward instead of stacking a new one.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getApplication().startActivity(in);
			
		    } catch (Exception e) {
		    }
		    // Runs whether or not the launch succeeded; any exception above is swallowed.
		    finish();
		} else {
		    // Each miss raises login_count by one, for example 4 becomes 5. From the fifth miss
		    // on, start_time is written as well.
		    count = pref.getInt("login_count", 0);
		    count++;
		    pref.saveInt("login_count", count);
		    if (count >= 5) {
			pref.savelong("start_time", count - 2);
		    }

		    mTxtInfo.setText(R.string.alp_msg_try_again);
		    mLockPatternView.setDisplayMode(DisplayMode.Wrong);
		    Theme.wrongSound(this,"Wrong Sign Pattern");
		}
	    }
	}
    }

    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
	/** {@inheritDoc} */
	@Override
	public void onPatternStart() {
	    // A new stroke clears the wrong-state colouring left by a failed attempt.
	    mLockPatternView.setDisplayMode(DisplayMode.Correct);
	    switch (mMode) {
	    case ComparePattern:
	    break;

	    case CreatePattern:
		mTxtInfo.setText(R.string.alp_msg_release_finger_when_done);
	    break;
	    }
	}

	@Override
	public void onPatternCleared() {
	    mLockPatternView.setDisplayMode(DisplayMode.Correct);
	    switch (mMode) {
	    case ComparePattern:
		mTxtInfo.setText(R.string.to_unlock);
	    break;

	    case CreatePattern:
		mTxtInfo.setText(R.string.unlock_pattern);
	    break;
	    }
	}

	/** {@inheritDoc} */
	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	/** {@inheritDoc} */
	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
	    // Dispatches on the mode fixed in onCreate.
	    switch (mMode) {
	    case ComparePattern:
		doComparePattern(pattern);
	    break;

	    case CreatePattern:
		doCreatePattern(pattern);
	    break;
	    }
	}
    };

    /**
     * Click handler that replaces this screen with LoginScreenPin.
     */
    public void goPIN(View view) {
	startActivity(new Intent(this, LoginScreenPin.class));
	finish();

    }

    @Override
    public void onBackPressed() {
	if (timer != null) {
	    timer.cancel();
	}
	try {
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    getApplication().startActivity(startMain);
	} catch (Exception e) {}
	finish();
    }
}
