/*
 * Checks the unlock history end to end, and the order in which DataBase returns rows. The first
 * test unlocks an app through the PIN screen, reads the history list's single row, then clears it
 * through the confirm dialog. The second writes rows out of time order and expects them back
 * newest first.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.database.HistoryData;
import app.lock.privatephoto.screens.LockPinScreen;
import app.lock.privatephoto.utils.Extra;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTest {

    @Test
    public void showsAnUnlockAndClearsIt() {
        installApp("com.example.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        prefs.saveString("default", "2468");
        // The PIN is saved under "default" and then typed on the lock screen opened for the Mail
        // app, which is expected to record one unlock.
        typeDigits(start(LockPinScreen.class, new Intent().putExtra("packageName", "com.example.mail")), "2468");

        History history = start(History.class, new Intent());
        ListView list = (ListView) history.findViewById(R.id.history_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The stored time is read back so the expected date and time text come from the same
        // formatter the row uses.
        long time = new DataBase(app).fetchAllHistoryList().get(0).getTime();
        assertEquals("Mail", ((TextView) row.findViewById(R.id.history_name)).getText().toString());
        assertEquals(Extra.getDate(time), ((TextView) row.findViewById(R.id.history_date)).getText().toString());
        assertEquals(Extra.getTime(time), ((TextView) row.findViewById(R.id.history_time)).getText().toString());

        click(history, R.id.clearHistory);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbtn).performClick();
        assertTrue(new DataBase(app).fetchAllHistoryList().isEmpty());
        // Clearing is expected to start History again, and a freshly started one shows the
        // empty-list view.
        assertEquals(History.class.getName(), next());
        history = start(History.class, new Intent());
        assertEquals(View.VISIBLE, history.findViewById(R.id.content_not_found).getVisibility());
    }

    @Test
    public void newestUnlockComesFirst() {
        DataBase db = new DataBase(app);
        // The rows go in out of order, so only the query's ordering can give new, mid, old.
        db.createHistoryList("com.example.old", 1000L);
        db.createHistoryList("com.example.new", 5000L);
        db.createHistoryList("com.example.mid", 3000L);
        List<HistoryData> rows = db.fetchAllHistoryList();
        assertEquals("com.example.new", rows.get(0).getPackageName());
        assertEquals("com.example.mid", rows.get(1).getPackageName());
        assertEquals("com.example.old", rows.get(2).getPackageName());
    }
}
