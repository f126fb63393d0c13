/*
 * Covers receivers and screens driven by system events: the fake crash dialog, package add and
 * remove, hiding the launcher icon, and the usage-access broadcast. Each broadcast is sent and
 * then processed by idle() before preferences or started intents are checked. deliver names the
 * receiver class explicitly because manifest data-scheme filters are not matched here.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.lock.privatephoto.receiver.PackageAdded;
import app.lock.privatephoto.receiver.PackageAddedReciver;
import app.lock.privatephoto.receiver.PackageRemovedReciver;
import app.lock.privatephoto.receiver.UsageAccessReciever;
import app.lock.privatephoto.utils.ManageSpaceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SystemEventsTest extends AppTest {

    /** Robolectric matches no data scheme of a manifest filter, so package broadcasts name their receiver. */
    private void deliver(String action, String packageName, Class<?> receiver) {
        // The package: URI carries the package name that the receivers read.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)).setClass(app, receiver));
        idle();
    }

    @Test
    public void fakeCrashNamesTheAppAndOkGoesHome() {
        // The app is installed with the label Mail, and the dialog builds its message from that
        // label.
        installApp("com.example.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        start(FakeLock.class, new Intent().putExtra("packageName", "com.example.mail"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unfortunately, Mail has stopped.", shadowOf(dialog).getMessage().toString());
        // OK on the crash dialog leaves through a MAIN intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_MAIN, next());
    }

    @Test
    public void newAppIsOfferedForLockingOnceAPinIsSet() {
        // Before any PIN is saved, an added package starts nothing.
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.new", PackageAddedReciver.class);
        assertNull(next());
        prefs.saveString("default", "1234");
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.new", PackageAddedReciver.class);
        // Once a PIN exists, the receiver starts PackageAdded. Its positive button locks the new
        // app by saving true under its package name.
        Intent offer = nextIntent();
        assertEquals(PackageAdded.class.getName(), offer.getComponent().getClassName());
        start(PackageAdded.class, offer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean("com.example.new", false));
    }

    @Test
    public void removedAppIsForgotten() {
        prefs.saveBoolean("com.example.old", true);
        // EXTRA_REPLACING marks an update, so the lock is kept. The plain removal delivered next
        // clears it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old"))
                .putExtra(Intent.EXTRA_REPLACING, true).setClass(app, PackageRemovedReciver.class));
        idle();
        assertTrue("an update keeps the lock", prefs.getBoolean("com.example.old", false));
        deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.old", PackageRemovedReciver.class);
        assertFalse(prefs.getBoolean("com.example.old", false));
    }

    @Test
    public void iconHiddenInSettingsComesBackByTheDialogOrByDialling() {
        PackageManager pm = app.getPackageManager();
        ComponentName splash = new ComponentName(app, SplashScreen.class);
        Settings settings = start(Settings.class, new Intent());
        // Hiding disables SplashScreen's component and sets hide_app. A second click opens a
        // dialog whose yes button enables it again and clears the flag.
        click(settings, R.id.hide_app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(splash));
        assertTrue(prefs.getBoolean("hide_app", false));
        click(settings, R.id.hide_app);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbtn).performClick();
        idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(splash));
        assertFalse(prefs.getBoolean("hide_app", true));

        // Hidden again. An outgoing call to an ordinary number leaves the icon hidden, while
        // dialling "asb" enables the splash and clears hide_app.
        click(settings, R.id.hide_app);
        for (String number : new String[] {"5550100", "asb"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
            idle();
            assertEquals(number.equals("asb"), prefs.getBoolean("hide_app", true) == false);
            assertEquals(number.equals("asb") ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(splash));
        }
    }

    @Test
    public void usageAccessBroadcastAndManageSpace() {
        // The broadcast names the receiver component directly and is answered with a toast.
        // ManageSpaceActivity finishes as soon as it starts.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, UsageAccessReciever.class)));
        idle();
        assertEquals("Intent Detected.", toast());
        assertTrue(start(ManageSpaceActivity.class, new Intent()).isFinishing());
    }
}
