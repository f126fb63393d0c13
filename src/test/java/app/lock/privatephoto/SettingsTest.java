/*
 * Drives the Settings screen: choosing a lock type, the change buttons, the switches, and the
 * gallery theme. Choosing pattern or sign becomes the lock type only once that method has been
 * saved; until then Settings opens the screen that creates it. Gallery answers every query with
 * one _data column holding the path in its static image field. That lets the theme test control
 * which file Settings copies, including a file that does not exist.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import app.lock.privatephoto.screens.ChangePatternLock;
import app.lock.privatephoto.screens.ChangeSign;
import app.lock.privatephoto.screens.LoginScreenPattern;
import app.lock.privatephoto.screens.LoginScreenPin;
import app.lock.privatephoto.utils.MyBackgroundDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    /** The gallery, as far as Settings asks it: the _data path of the picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * The test sets this field before Settings queries the provider. It is static because the
         * provider instance is created by Robolectric, and a null here would make query throw.
         */
        static File image;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever the uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {image.getPath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void lockTypeNeedsASavedPatternOrSign() {
        Settings settings = start(Settings.class, new Intent());
        // With no saved pattern, the change pattern button starts disabled.
        assertFalse(settings.findViewById(R.id.changepattern).isEnabled());
        // Without a saved pattern, selecting pattern opens ChangePatternLock and lock_type stays
        // 0. Selecting sign behaves the same way with ChangeSign.
        click(settings, R.id.rgpattern);
        assertEquals(ChangePatternLock.class.getName(), next());
        assertEquals(0, prefs.getInt("lock_type", -1));
        click(settings, R.id.rgsign);
        assertEquals(ChangeSign.class.getName(), next());
        // Settings accepts "abc", so it checks only that some pattern is stored before making
        // pattern lock_type 1.
        prefs.saveString("unlock_pattern", "abc");
        click(settings, R.id.rgpattern);
        assertEquals(1, prefs.getInt("lock_type", -1));
        click(settings, R.id.rgpin);
        assertEquals(0, prefs.getInt("lock_type", -1));
    }

    @Test
    public void changeButtonsGoThroughTheCurrentLogin() {
        Settings settings = start(Settings.class, new Intent());
        // With the default PIN lock, changing the PIN first goes through the PIN login with key1
        // 1.
        click(settings, R.id.changepin);
        Intent login = nextIntent();
        assertEquals(LoginScreenPin.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("key1", -1));
        prefs.saveString("unlock_pattern", "abc");
        prefs.saveInt("lock_type", 1);
        settings = start(Settings.class, new Intent());
        // With a pattern lock, changing the recovery address goes through the pattern login with
        // value 4, which PatternTest shows leads to SetRecoveryPin.
        click(settings, R.id.changerecovery);
        login = nextIntent();
        assertEquals(LoginScreenPattern.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("value", -1));
    }

    @Test
    public void switchesHistoryRemoveAdsAndBack() {
        Settings settings = start(Settings.class, new Intent());
        // After one click each, history is off and the random keyboard is on.
        click(settings, R.id.history_swt);
        click(settings, R.id.random_key);
        assertFalse(prefs.getBoolean("history_status", true));
        assertTrue(prefs.getBoolean("random_keyboard", false));
        click(settings, R.id.viewHistory);
        assertEquals(History.class.getName(), next());
        // Remove ads opens a market: link with ACTION_VIEW.
        click(settings, R.id.adsremove);
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        settings.onBackPressed();
        assertEquals(Home.class.getName(), next());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void galleryThemeIsCopiedAndShown() throws Exception {
        // A 64 by 48 PNG in the cache directory plays the picked image.
        Gallery.image = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        Settings settings = start(Settings.class, new Intent());
        click(settings, R.id.theme);
        MyBackgroundDialog dialog = (MyBackgroundDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.theme_gallery).performClick();
        Intent pick = nextIntent();
        // The result is delivered as if it came from the picker. Settings sets theme_type 2,
        // copies the image to themePath and dismisses the theme dialog.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        assertEquals(2, prefs.getInt("theme_type", 0));
        assertTrue(new File(prefs.getString("themePath", "")).exists());
        assertFalse(dialog.isShowing());

        // An image the gallery names only by its file, then one that can't be read, which keeps the theme.
        File theme = new File(prefs.getString("themePath", ""));
        // With the copy deleted, a file: URI alone is enough for Settings to copy the image again.
        theme.delete();
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Gallery.image)));
        assertTrue(theme.exists());
        // gone.png is never written, so the provider returns a path to a missing file. The earlier
        // theme file must survive this failed pick.
        Gallery.image = new File(app.getCacheDir(), "gone.png");
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/2")));
        assertTrue(theme.exists());

        History history = start(History.class, new Intent());
        BitmapDrawable shown = (BitmapDrawable) history.findViewById(R.id.history_main).getBackground();
        // History shows the copied theme 32 pixels wide, half the 64 of the picked image. With
        // theme_type 0 it shows a different background, 16 pixels wide.
        assertEquals(32, shown.getBitmap().getWidth());
        prefs.saveInt("theme_type", 0);
        history = start(History.class, new Intent());
        shown = (BitmapDrawable) history.findViewById(R.id.history_main).getBackground();
        assertEquals(16, shown.getBitmap().getWidth());
    }
}
