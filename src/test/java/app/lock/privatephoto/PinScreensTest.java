/*
 * Covers the PIN screens: first setup, login, change, and the lock screen for a locked app. The
 * PIN is kept under the "default" preference. The setup and change screens take digits through
 * typeDigits and need btn_forget to confirm each entry. The login and lock screens act as soon as
 * the right digits are typed. denyUsageAccess sets the usage-stats app op to ignored for this app,
 * so the setup screen raises its dialog asking for usage access.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import app.lock.privatephoto.screens.ChangePin;
import app.lock.privatephoto.screens.FirstScreen_SetPin;
import app.lock.privatephoto.screens.LockPinScreen;
import app.lock.privatephoto.screens.LoginScreenPin;
import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.screens.ChangePatternLock;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PinScreensTest extends AppTest {

    /**
     * The ignored mode is set for this app's own uid and package, which the setup screen reads as
     * access not granted.
     */
    private void denyUsageAccess() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
    }

    @Test
    public void firstPinRefusesShortAndMismatchedThenSaves() {
        denyUsageAccess();
        FirstScreen_SetPin screen = start(FirstScreen_SetPin.class, new Intent());
        assertEquals("Enable Usage Eccess for " + screen.getString(R.string.app_name),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Three digits are outside the four-to-fifteen range, so the toast rejects the entry
        // before it counts as a first PIN.
        typeDigits(screen, "123");
        click(screen, R.id.btn_forget);
        assertEquals(" PIN lenght must be between 4 to 15.", toast());
        // A valid first PIN, then a different confirmation gives the mismatch toast. One more
        // entry of 1234 is then enough to save, so the mismatch keeps the first PIN and asks only
        // for the confirmation again.
        typeDigits(screen, "1234");
        click(screen, R.id.btn_forget);
        typeDigits(screen, "1235");
        click(screen, R.id.btn_forget);
        assertEquals(" Mis-Match", toast());
        typeDigits(screen, "1234");
        click(screen, R.id.btn_forget);
        assertEquals("1234", prefs.getString("default", ""));
        // Saving the first PIN continues to SetRecoveryPin and finishes setup.
        assertEquals(SetRecoveryPin.class.getName(), next());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void usageAccessOkWithoutItsScreenOpensTheSecuritySettings() throws Exception {
        denyUsageAccess();
        // The settings activity is registered for ACTION_SECURITY_SETTINGS with the default
        // category. checkActivities(true) makes starts that resolve to nothing fail, so only the
        // security settings can be opened when OK is pressed.
        ComponentName security = new ComponentName("com.android.settings", "com.android.settings.Security");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(security);
        IntentFilter filter = new IntentFilter(android.provider.Settings.ACTION_SECURITY_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(security, filter);
        shadowOf(app).checkActivities(true);
        FirstScreen_SetPin screen = start(FirstScreen_SetPin.class, new Intent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The started intent resolves to the registered security settings activity, and the setup
        // screen finishes.
        assertEquals(security, nextIntent().getComponent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pinLoginOpensHomeOrTheChangeScreen() {
        prefs.saveString("default", "4321");
        LoginScreenPin login = start(LoginScreenPin.class, new Intent().putExtra("value", 0));
        typeDigits(login, "4321");
        assertEquals(Home.class.getName(), next());
        assertTrue(login.isFinishing());

        // With random_keyboard on, the same typed PIN is still accepted. key1 2 sends a correct
        // PIN to ChangePatternLock instead of Home.
        prefs.saveBoolean("random_keyboard", true);
        login = start(LoginScreenPin.class, new Intent().putExtra("key1", 2));
        typeDigits(login, "4321");
        assertEquals(ChangePatternLock.class.getName(), next());
        // On a login opened with key1 0, the forget button leads to SentRecoveryPin.
        click(start(LoginScreenPin.class, new Intent().putExtra("key1", 0)), R.id.btn_forget);
        assertEquals(SentRecoveryPin.class.getName(), next());
    }

    @Test
    public void changePinSavesTheVerifiedPin() {
        prefs.saveString("default", "1111");
        ChangePin screen = start(ChangePin.class, new Intent());
        // The old PIN 1111 is never typed here; two matching five-digit entries alone replace it.
        typeDigits(screen, "98765");
        click(screen, R.id.btn_forget);
        typeDigits(screen, "98765");
        click(screen, R.id.btn_forget);
        assertEquals("98765", prefs.getString("default", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pinLockScreenDisarmsAndBackGoesHome() {
        prefs.saveString("default", "2468");
        // With history_status off, a correct unlock adds no history row.
        prefs.saveBoolean("history_status", false);
        Intent locked = new Intent().putExtra("packageName", "com.example.mail");
        LockPinScreen lock = start(LockPinScreen.class, locked);
        typeDigits(lock, "2468");
        assertFalse(Home.serviceFlag);
        assertTrue(lock.isFinishing());
        assertTrue("history off records nothing", new DataBase(app).fetchAllHistoryList().isEmpty());
        // Back on a fresh lock screen starts a MAIN intent instead of returning to the locked app.
        start(LockPinScreen.class, locked).onBackPressed();
        assertEquals(Intent.ACTION_MAIN, next());
    }
}
