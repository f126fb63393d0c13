/*
 * Exercises creating, checking and using an unlock pattern. createPattern draws the same dots
 * twice on ChangePatternLock, which saves the pattern and finishes the screen. The other tests
 * then use that saved pattern on the login screen, whose "value" extra chooses where a correct
 * pattern leads, and on the lock screen that covers a locked app. Dots are grid indexes passed to
 * drawPattern, and the order in which they are drawn is part of the pattern.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.screens.ChangePatternLock;
import app.lock.privatephoto.screens.LockPatternScreen;
import app.lock.privatephoto.screens.LoginScreenPattern;
import app.lock.privatephoto.screens.LoginScreenPin;
import app.lock.privatephoto.utils.LockPatternView;

import org.junit.Test;

public class PatternTest extends AppTest {

    /**
     * Every pattern screen here uses the same view id for its grid, so one helper serves all
     * three.
     */
    private static LockPatternView pad(android.app.Activity screen) {
        return screen.findViewById(R.id.alp_lpa_lockPattern);
    }

    private void createPattern(int... dots) {
        ChangePatternLock create = start(ChangePatternLock.class, new Intent());
        drawPattern(pad(create), dots);
        drawPattern(pad(create), dots);
        assertTrue(create.isFinishing());
    }

    @Test
    public void createPatternNeedsFourDotsAndTheSameTwice() {
        ChangePatternLock create = start(ChangePatternLock.class, new Intent());
        // Three dots are below the minimum of four, so the info text asks for four and the grid
        // shows the wrong state. This draw does not count as a first entry.
        drawPattern(pad(create), 0, 1, 2);
        assertEquals(create.getString(R.string.connect_4dots),
                ((TextView) create.findViewById(R.id.alp_lpa_text_info)).getText().toString());
        assertEquals(LockPatternView.DisplayMode.Wrong, pad(create).getDisplayMode());
        // The second four-dot draw is the confirmation and differs from the first, so the mismatch
        // toast appears, the screen stays open and nothing is saved.
        drawPattern(pad(create), 0, 1, 2, 5);
        drawPattern(pad(create), 0, 3, 6, 7);
        assertEquals("Mis-Match Pattern", toast());
        assertFalse(create.isFinishing());
        assertEquals("", prefs.getString("unlock_pattern", ""));

        // The first saved pattern makes lock_type 1. After lock_type is forced to 0, changing the
        // pattern leaves it at 0.
        createPattern(0, 1, 2, 5);
        assertEquals(1, prefs.getInt("lock_type", 0));
        prefs.saveInt("lock_type", 0);
        createPattern(6, 4, 2, 5);
        assertEquals("a changed pattern keeps the lock type", 0, prefs.getInt("lock_type", 0));
    }

    @Test
    public void patternLoginComparesTheSavedPattern() {
        createPattern(0, 4, 8, 5);
        LoginScreenPattern login = start(LoginScreenPattern.class, new Intent().putExtra("value", 0));
        // Each wrong draw raises login_count by one, so five of them leave it at 5.
        for (int wrong = 1; wrong <= 5; wrong++) {
            drawPattern(pad(login), 8, 4, 0, 3);
        }
        assertEquals(5, prefs.getInt("login_count", 0));
        assertEquals(3, prefs.getlong("start_time", 0));
        assertEquals("Mis-Match Pattern", toast());
        // drawn from the other end, the same dots are another pattern
        drawPattern(pad(login), 5, 8, 4, 0);
        assertFalse(login.isFinishing());
        // The correct order opens Home and writes login_count back to 0. The -1 default proves the
        // key was actually written.
        drawPattern(pad(login), 0, 4, 8, 5);
        assertEquals(Home.class.getName(), next());
        assertEquals(0, prefs.getInt("login_count", -1));

        // With value 4 a correct pattern leads to SetRecoveryPin instead of Home.
        login = start(LoginScreenPattern.class, new Intent().putExtra("value", 4));
        drawPattern(pad(login), 0, 4, 8, 5);
        assertEquals(SetRecoveryPin.class.getName(), next());
        login = start(LoginScreenPattern.class, new Intent().putExtra("value", 3));
        // Switching to the PIN login passes this screen's value on as key1.
        click(login, R.id.goPatternToPin);
        Intent pin = nextIntent();
        assertEquals(LoginScreenPin.class.getName(), pin.getComponent().getClassName());
        assertEquals(3, pin.getIntExtra("key1", -1));
    }

    @Test
    public void patternLockScreenDisarmsAndRecordsTheUnlock() {
        createPattern(2, 4, 6, 7);
        Intent locked = new Intent().putExtra("packageName", "com.example.mail")
                .putExtra("className", "com.example.mail.Main");
        LockPatternScreen lock = start(LockPatternScreen.class, locked);
        // Unlocking clears Home.serviceFlag, records the package in history and starts the locked
        // app's activity by the class name from the extras.
        drawPattern(pad(lock), 2, 4, 6, 7);
        assertFalse(Home.serviceFlag);
        assertTrue(lock.isFinishing());
        assertEquals("com.example.mail", new DataBase(app).fetchAllHistoryList().get(0).getPackageName());
        assertEquals("com.example.mail.Main", next());

        lock = start(LockPatternScreen.class, locked);
        // Back does not return to the locked app; it starts a MAIN intent and finishes the lock
        // screen.
        lock.onBackPressed();
        assertEquals(Intent.ACTION_MAIN, next());
        assertTrue(lock.isFinishing());
    }
}
