/*
 * Sets a new unlock pattern that must be drawn twice. A first drawing of four or more dots is
 * hashed and held in firstPattern. A second drawing with the same hash is saved under
 * "unlock_pattern" and closes the screen. A mismatch drops the held hash, marks the view wrong and
 * plays the wrong sound, so the user starts over from a first drawing.
 */
package app.lock.privatephoto.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.privatephoto.R;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.LockPatternUtils;
import app.lock.privatephoto.utils.LockPatternView;
import app.lock.privatephoto.utils.LockPatternView.Cell;
import app.lock.privatephoto.utils.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or changes the pattern: drawn once, then again to confirm.
 */
public class ChangePatternLock extends Activity implements LockPatternView.OnPatternListener {

    private LockPatternView mLockPatternView;
    private TextView mTxtInfo;
    private MyPreferences prefs;
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.setKeyBoardTheme(this);
        setContentView(R.layout.login_screen_pattern);
        prefs = new MyPreferences(this);
        Theme.setTheme((LinearLayout) findViewById(R.id.patternLoginLayout), prefs, this);
        // The layout is shared with pattern login, so its switch to PIN entry is hidden here.
        findViewById(R.id.goPatternToPin).setVisibility(View.GONE);
        mTxtInfo = (TextView) findViewById(R.id.alp_lpa_text_info);
        mTxtInfo.setTextColor(getResources().getColor(R.color.white));
        mTxtInfo.setText(R.string.unlock_pattern);
        mLockPatternView = (LockPatternView) findViewById(R.id.alp_lpa_lockPattern);
        mLockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternStart() {
        mTxtInfo.setText(R.string.alp_msg_release_finger_when_done);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {
        // A short pattern is rejected before hashing and leaves firstPattern untouched, so it
        // counts as neither a first drawing nor a confirming one.
        if (pattern.size() < 4) {
            mLockPatternView.setDisplayMode(DisplayMode.Wrong);
            mTxtInfo.setText(R.string.connect_4dots);
            return;
        }
        String sha1 = LockPatternUtils.patternToSha1(pattern);
        if (firstPattern == null) {
            firstPattern = sha1;
            // An empty cell list clears the drawn path, leaving the view ready for the confirming
            // draw.
            mLockPatternView.setPattern(DisplayMode.Correct, new ArrayList<Cell>());
            mTxtInfo.setText("Draw pattern again to confirm");
        } else if (firstPattern.equals(sha1)) {
            // Lock type 1 is stored only when no pattern was saved before, so changing an existing
            // pattern keeps the chosen lock type.
            if (prefs.getString("unlock_pattern", "").equals(""))
                prefs.saveInt("lock_type", 1);
            prefs.saveString("unlock_pattern", sha1);
            Toast.makeText(getApplicationContext(), "save", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // With the first hash gone, the next valid drawing is taken as a new first pattern.
            firstPattern = null;
            mLockPatternView.setDisplayMode(DisplayMode.Wrong);
            mTxtInfo.setText(R.string.unlock_pattern);
            Theme.wrongSound(this, "Mis-Match Pattern");
        }
    }
}
