/*
 * Settings screen of the lock app: it binds toggles, a radio group and buttons from setting_layout
 * and stores their state in MyPreferences under keys such as "history_status", "random_keyboard",
 * "hide_app" and "lock_type". onResume reads the same keys back into the widgets each time the
 * screen is shown, so changes made in other screens appear here. The change buttons go through the
 * login screen for the current lock type via select_screen. A picked gallery image returns in
 * onActivityResult, which decodes and rotates it into the bitmap field, writes it as a PNG and
 * saves that path as the theme.
 */
package app.lock.privatephoto;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.lock.privatephoto.display.ScreenDensity;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.screens.ChangePatternLock;
import app.lock.privatephoto.screens.ChangeSign;
import app.lock.privatephoto.screens.LoginScreenPattern;
import app.lock.privatephoto.screens.LoginScreenPin;
import app.lock.privatephoto.screens.LoginScreenSign;
import app.lock.privatephoto.screens.Theme;
import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.MyBackgroundDialog;
import app.lock.privatephoto.utils.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class Settings extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code given to MyBackgroundDialog and matched in onActivityResult to recognise the
     * image pick result.
     */
    private static final int PICK_FROM_FILE = 2;

    private ToggleButton hideApp, uninstall_checkbox, checkBoxEnabled, random_key, historyTgl;
    private Button changePin, changePattern, changerecovery, changeSign, theme, removeAds;
    /**
     * Last decoded, orientation-corrected image; get_Picture_bitmap and mybitmap write it, and
     * onActivityResult hands it to saveFile.
     */
    private Bitmap bitmap;
    private RadioGroup rg;
    private LinearLayout mainLayout;
    private MyBackgroundDialog myback;
    private MyPreferences pref;
    /**
     * Set true once a picked image has been saved as the theme; being static, the value is shared
     * by all instances for the life of the process.
     */
    public static boolean rgGallerychecker;
    private Button viewHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // The up arrow reaches onOptionsItemSelected, which treats it as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainLayout = (LinearLayout) findViewById(R.id.setting_main);
        changePin = (Button) findViewById(R.id.changepin);
        changePattern = (Button) findViewById(R.id.changepattern);
        changeSign = (Button) findViewById(R.id.changesign);
        changerecovery = (Button) findViewById(R.id.changerecovery);
        historyTgl = (ToggleButton) findViewById(R.id.history_swt);
        random_key = (ToggleButton) findViewById(R.id.random_key);
        hideApp = (ToggleButton) findViewById(R.id.hide_app);
        viewHistory = (Button) findViewById(R.id.viewHistory);
        viewHistory.setOnClickListener(this);

        changePin.setOnClickListener(this);
        changePattern.setOnClickListener(this);
        changeSign.setOnClickListener(this);
        changerecovery.setOnClickListener(this);
        rg = (RadioGroup) findViewById(R.id.rg);
        pref = new MyPreferences(this);
        // Listeners are attached here, before onResume sets the widget states, so any setChecked
        // there that changes a widget's state also runs the handlers below.
        rg.setOnCheckedChangeListener(this);
        historyTgl.setOnCheckedChangeListener(this);
        random_key.setOnCheckedChangeListener(this);
        hideApp.setOnCheckedChangeListener(this);
        theme = (Button) findViewById(R.id.theme);
        theme.setOnClickListener(this);
        myback = new MyBackgroundDialog(Settings.this, pref, PICK_FROM_FILE, theme);
        removeAds = (Button) findViewById(R.id.adsremove);
        removeAds.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the action bar work, and the home arrow
        // is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home behaves like back, which opens Home and finishes this screen.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.history_swt:
                if (isChecked) {
                    pref.saveBoolean("history_status", true);
                } else {
                    pref.saveBoolean("history_status", false);
                }
                break;
            case R.id.random_key:
                if (isChecked) {
                    pref.saveBoolean("random_keyboard", true);
                } else {
                    pref.saveBoolean("random_keyboard", false);
                }
                break;
            case R.id.hide_app:
                if (isChecked) {
                    // Disabling the SplashScreen component removes the launcher entry.
                    getPackageManager().setComponentEnabledSetting(new ComponentName(this, SplashScreen.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    pref.saveBoolean("hide_app", true);
                } else if (pref.getBoolean("hide_app", false)) {
                    showAppIcon();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rgpin:
                pref.saveInt("lock_type", 0);
                break;
            case R.id.rgpattern:
                // No pattern saved yet: let the user create one first
                if (pref.getString("unlock_pattern", "").equalsIgnoreCase(""))
                {
                    // lock_type is not saved here, so on return onResume re-checks the previous
                    // radio button unless a pattern now exists and the user picks pattern again.
                    Intent intent = new Intent(this, ChangePatternLock.class);
                    startActivity(intent);
                } else {
                    pref.saveInt("lock_type", 1);
                }
                break;
            case R.id.rgsign:
                if (!pref.getBoolean("unlock_sign", false)) {
                    // Same rule as the pattern case: with no signature stored, the setup screen
                    // opens and lock_type keeps its old value.
                    Intent intent = new Intent(this, ChangeSign.class);
                    startActivity(intent);
                } else {
                    pref.saveInt("lock_type", 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adsremove:
                Uri marketUri = Uri.parse("market://details?id=com.asb.applocker");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.theme:
                myback.show();
                break;
            case R.id.viewHistory:
                Intent history = new Intent(this, History.class);
                startActivity(history);
                break;
            case R.id.changepin:
                select_screen(1);
                break;
            case R.id.changepattern:
                select_screen(2);
                break;
            case R.id.changesign:
                select_screen(3);
                break;
            case R.id.changerecovery:
                select_screen(4);
                break;

            default:
                break;
        }
    }

    /**
     * Picks the login screen from lock_type: 1 is pattern, 2 is sign, any other value is PIN.
     * Pattern and sign get the screen number under "value", PIN under "key1". For example,
     * lock_type 2 with the change-sign button starts LoginScreenSign with value 3.
     */
    private void select_screen(int screen) {
        Intent intent;

        if (pref.getInt("lock_type", 0) == 1) {
            intent = new Intent(this, LoginScreenPattern.class);
            intent.putExtra("value", screen);
        } else if (pref.getInt("lock_type", 0) == 2) {
            intent = new Intent(this, LoginScreenSign.class);
            intent.putExtra("value", screen);
        } else {
            intent = new Intent(this, LoginScreenPin.class);
            intent.putExtra("key1", screen);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {

        // The theme is applied on every resume so a background picked in the dialog shows once the
        // screen returns.
        Theme.setTheme(mainLayout, pref, Settings.this);

        // Change buttons are disabled when nothing is stored to change: an empty pattern string or
        // a false sign flag.
        if (pref.getString("unlock_pattern", "").equalsIgnoreCase("")) {
            changePattern.setEnabled(false);
        } else {
            changePattern.setEnabled(true);
        }
        if (!pref.getBoolean("unlock_sign", false)) {
            changeSign.setEnabled(false);
        } else {
            changeSign.setEnabled(true);
        }

        // Defaults here: history on, random keyboard off, hidden app off.
        historyTgl.setChecked(pref.getBoolean("history_status", true));

        random_key.setChecked(pref.getBoolean("random_keyboard", false));
        hideApp.setChecked(pref.getBoolean("hide_app", false));
        // The child index is the stored lock_type, so 0, 1 and 2 select the PIN, pattern and sign
        // buttons.
        RadioButton rb = (RadioButton) rg.getChildAt(pref.getInt("lock_type", 0));
        rb.setChecked(true);
        super.onResume();

        AdsManager.onResumeAd(this, R.id.adView);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick leaves the stored theme unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_FILE:
                    final Uri imageUri = data.getData();
                    // Fills the bitmap field, which saveFile reads two lines later, so this call
                    // must come first. theme_type 2 marks a theme taken from a picked image.
                    getBitmap(imageUri);
                    pref.saveInt("theme_type", 2);
                    rgGallerychecker = true;
                    pref.saveString("themePath", saveFile(bitmap));
                    if (myback.isShowing()) {
                        myback.dismiss();
                    }
                    Toast.makeText(Settings.this, "Successfully Theme Change", Toast.LENGTH_SHORT).show();
                    // After the copy is saved, any file found at the URI's path component is
                    // deleted.
                    File objFile = new File(imageUri.getPath());
                    if (objFile.exists()) {
                        objFile.delete();
                    }
                    break;

            }
        }
    }


    /**
     * Looks up the MediaStore DATA column for the content URI to get a file path. If anything in
     * the query throws, it falls back to the URI's own path. managedQuery ties the cursor to this
     * activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        } catch (Exception e) {
            System.out.println("Path :" + contentUri.getPath());
            res = contentUri.getPath();
        }
        return res;
    }

    private void getBitmap(Uri uriPath) {
        // The returned bitmap is not used; the result reaches callers through the bitmap field.
        get_Picture_bitmap(getRealPathFromURI(uriPath));


    }

    /**
     * First decodes bounds only, then doubles the sample size while half the scaled image still
     * covers the screen in both directions. For example, a 4000x3000 image on a 1000x700 screen
     * starting at 1 goes to 2 (2000>=1000, 1500>=700), then 4 (1000>=1000, 750>=700), then stops
     * because 500 is under 1000. Any exception or error leaves bitmap unchanged.
     */
    private void mybitmap(int REQUIRED_SIZE, String currentPhotoPath) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(currentPhotoPath), null, options);

            int REQUIRED_WIDTH = ScreenDensity.getWidth(this);
            int REQUIRED_HIGHT = ScreenDensity.getHeight(this);
            int scale = REQUIRED_SIZE;
            while (options.outWidth / scale / 2 >= REQUIRED_WIDTH && options.outHeight / scale / 2 >= REQUIRED_HIGHT) {
                scale *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(currentPhotoPath), null, options2);

        } catch (Exception | Error e) {
        }


    }

    /**
     * Writes the bitmap to imag.png in the app's external files directory, replacing the previous
     * theme image, and returns its path. The quality value 100 has no effect for PNG, which is
     * lossless.
     */
    public String saveFile(Bitmap bitmap) {

        File objFile = null;
        try {

            File path = this.getExternalFilesDir(null);
            objFile = new File(path.getPath(), "imag.png");

            FileOutputStream out = new FileOutputStream(objFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return objFile.getPath();
    }

    private void showAppIcon() {
        // The dialog's yes path re-enables SplashScreen, clears the flag and unchecks the toggle.
        // The no path re-checks it, so the toggle matches the still hidden icon.
        new MyDialog(Settings.this, "Show AppIcon", "Are you Sure ?", R.mipmap.ic_launcher, "Show", "Not Now") {


            @Override
            public void onYes() {
                super.onYes();
                PackageManager packageManager = Settings.this.getPackageManager();
                ComponentName componentName = new ComponentName(Settings.this, SplashScreen.class);
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Settings.this.pref.saveBoolean("hide_app", false);
                Toast.makeText(Settings.this, "Show AppIcon Successfully", Toast.LENGTH_SHORT).show();
                Settings.this.hideApp.setChecked(false);

            }

            @Override
            public void onNo() {
                super.onNo();
                dismiss();
                // This check fires onCheckedChanged with true, which disables SplashScreen again
                // and saves the flag as true.
                Settings.this.hideApp.setChecked(true);
            }
        };
    }

    /**
     * Chooses a sample size from the file size in units of 1000 bytes, then rotates the result
     * according to EXIF. For example, 2,000,000 bytes is 2000 KB and gives 8, so each side is
     * decoded at 1/8. 4500 KB exactly falls into the 12 branch. The decoder rounds a sample size
     * down to a power of two, so 12 acts as 8.
     */
    public Bitmap get_Picture_bitmap(String currentPhotoPath) {
        int newsize = 1;
        File file = new File(currentPhotoPath);
        long size = getFileSize(file);
        long sizeKB = size / 1000;


        if (sizeKB <= 250) {

            newsize = 2;
        } else if (sizeKB > 250 && sizeKB < 1500) {
            newsize = 4;
        } else if (sizeKB >= 1500 && sizeKB < 3000) {

            newsize = 8;
        } else if (sizeKB >= 3000 && sizeKB <= 4500) {

            newsize = 12;

        } else if (sizeKB >= 4500) {

            newsize = 16;

        }
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inSampleSize = newsize;
        Bitmap bmp = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(currentPhotoPath);
        } catch (IOException e) {
            e.printStackTrace();
            // The image can't be read: the bitmap field stays as it was.
            return bitmap;
        }
        // EXIF orientations ROTATE_180, ROTATE_90 and ROTATE_270 are turned by those angles. Every
        // other value, including mirrored ones, is copied unrotated.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix my_Matrix = new Matrix();
        // The matrix rotates around the origin; createBitmap fits the rotated result into a new
        // bitmap, and filtering smooths it.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {

            my_Matrix.postRotate(180);
            bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    my_Matrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            my_Matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    my_Matrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            my_Matrix.postRotate(270);
            bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    my_Matrix, true);
        } else {
            my_Matrix.postRotate(0);
            bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    my_Matrix, true);
        }
        return bitmap;

    }

    /**
     * Returns 0 for null or missing paths and the length for a plain file. For a directory it
     * walks a queue breadth-first, adding each child's length, subdirectory entries included, and
     * queueing subdirectories.
     */
    public long getFileSize(File file) {
        long size;
        if (file == null || !file.exists()) {
            size = 0;
        } else if (!file.isDirectory()) {
            size = file.length();
        } else {
            size = 0;
            List<File> dirs = new LinkedList<File>();
            dirs.add(file);
            while (!dirs.isEmpty()) {
                File dir = dirs.remove(0);
                if (!dir.exists())
                    continue;
                File[] listFiles = dir.listFiles();
                if (listFiles == null || listFiles.length == 0)
                    continue;
                for (File child : listFiles) {
                    size += child.length();
                    if (child.isDirectory())
                        dirs.add(child);
                }
            }
        }
        return size;
    }

    /**
     * Back opens Home and finishes this activity instead of returning to whatever screen was
     * below.
     */
    public void onBackPressed() {

        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }
}
