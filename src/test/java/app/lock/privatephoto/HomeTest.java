/*
 * Checks the home screen's app list, its menu and its back handling. The first test installs two
 * launchable apps beside the launcher from setup and expects only those two rows. It checks their
 * order and switch states, flips switches, and reads back the stored preferences. The second test
 * opens settings from the menu and presses back.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTest {

    @Test
    public void listsTheAppsWithTheirSwitches() {
        installApp("com.example.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        installApp("com.example.camera", "camera", Intent.CATEGORY_LAUNCHER);
        prefs.saveBoolean("com.example.mail", true);
        Home home = start(Home.class, new Intent());
        // Runs whatever is posted to the main looper before the list is read.
        idle();
        ListView list = (ListView) home.findViewById(R.id.applist);
        ListAdapter apps = list.getAdapter();
        assertEquals(2, apps.getCount());
        // camera before Mail holds only if names are compared without case, since 'M' sorts before
        // 'c' by character code.
        View camera = apps.getView(0, null, list);
        View mail = apps.getView(1, null, list);
        assertEquals("camera", ((TextView) camera.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Mail", ((TextView) mail.findViewById(R.id.app_name)).getText().toString());
        assertTrue(((CompoundButton) mail.findViewById(R.id.lock_switch)).isChecked());

        // performClick toggles each switch and fires the adapter's listeners, which write the
        // preferences.
        camera.findViewById(R.id.lock_switch).performClick();
        camera.findViewById(R.id.fake_switch).performClick();
        mail.findViewById(R.id.lock_switch).performClick();
        assertTrue(prefs.getBoolean("com.example.camera", false));
        assertTrue(prefs.getBoolean("com.example.camerafake", false));
        // Mail started locked, so one click turns it off; the default of true makes sure false was
        // really stored.
        assertEquals(false, prefs.getBoolean("com.example.mail", true));
        // the stand-in took the banner's request
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        // A second app with the label Mail checks that two apps sharing a name still get separate
        // rows.
        installApp("com.example.webmail", "Mail", Intent.CATEGORY_LAUNCHER);
        list = (ListView) start(Home.class, new Intent()).findViewById(R.id.applist);
        idle();
        assertEquals("apps of one name are each listed", 3, list.getAdapter().getCount());
    }

    @Test
    public void menuOpensSettingsAndBackAsksForARating() {
        Home home = start(Home.class, new Intent());
        idle();
        shadowOf(home).clickMenuItem(R.id.setting);
        assertEquals(Settings.class.getName(), next());
        // The first back press is expected to raise the rating dialog together with the
        // press-again toast.
        home.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us 5 Star To serve you better", shadowOf(rate).getMessage().toString());
        assertEquals("press again for exit", toast());
    }
}
