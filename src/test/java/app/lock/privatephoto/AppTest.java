/*
 * Robolectric base for the app's tests. It gives each test a fresh application, the shared
 * preference store, and helpers that act as a user would. Setup runs before every test: it resets
 * static state, makes background tasks run inline and installs a home launcher. Tests then install
 * more apps and start screens with intents. They drive those screens by clicks, keypad digits,
 * pattern drags or a drawn gesture. Results are read from the next started intent and the latest
 * toast.
 */
package app.lock.privatephoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.LockPatternView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What every job's test shares: the app, its settings, and a person's touches. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected MyPreferences prefs;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        prefs = new MyPreferences(app);
        // Static state outlives a single test, so it is reset here to the value the screen-off
        // receiver sets.
        Home.serviceFlag = true;
        // AsyncTask background work runs on the calling thread instead of a pool, so no test waits
        // on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A device knows the length of its sounds; without it MediaPlayer.create gives null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The device's launcher, answering HOME.
        installApp("com.example.launcher", "Launcher", Intent.CATEGORY_HOME, Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Registers the package with the shadow package manager and gives it a Main activity that
     * answers ACTION_MAIN with the given categories, so launcher or home queries find it. The
     * label goes into nonLocalizedLabel, which the package manager returns as the app's name.
     */
    protected void installApp(String packageName, String label, String... categories) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        for (String category : categories) {
            filter.addCategory(category);
        }
        // Implicit intents resolved with the default-only flag match only filters that carry
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen and keeps its extras; setup takes the activity
        // through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The class of the next activity the app started, or null. */
    protected String next() {
        Intent intent = nextIntent();
        // An explicit intent gives its class name and an implicit one gives its action; for
        // example, a HOME intent gives android.intent.action.MAIN. Each call consumes the intent
        // it returns.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Presses the keypad keys that show these digits, wherever a shuffle put them. */
    protected static void typeDigits(Activity screen, String digits) {
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
                R.id.btn7, R.id.btn8, R.id.btn9};
        // The keypad may be shuffled, so each digit is found by its label; a digit that no key
        // shows is skipped without error.
        for (char digit : digits.toCharArray()) {
            for (int key : keys) {
                Button button = screen.findViewById(key);
                if (button.getText().toString().equals(String.valueOf(digit))) {
                    button.performClick();
                    break;
                }
            }
        }
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time and meta state is 0; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws through the dots numbered 0 to 8, row by row. */
    protected static void drawPattern(LockPatternView view, int... dots) {
        for (int i = 0; i < dots.length; i++) {
            // Dot n sits at column n % 3 and row n / 3, at the centre of its third. Dot 5 lands at
            // x = w × 2.5 / 3 and y = h × 1.5 / 3, matching LockPatternView when it has no
            // padding.
            float x = view.getWidth() * (dots[i] % 3 + 0.5f) / 3f;
            float y = view.getHeight() * (dots[i] / 3 + 0.5f) / 3f;
            // One event per dot, so the view sees no points in between, and any skipped middle dot
            // is filled by the view. The lift repeats the last point.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == dots.length - 1) {
                touch(view, MotionEvent.ACTION_UP, x, y);
            }
        }
        idle();
    }

    /** Signs a Z across the pad and waits for the gesture to be taken. */
    protected static void drawSign(GestureOverlayView pad) {
        // Ten points trace the top edge, the diagonal and the bottom edge, all within 20 to 140 px
        // on each axis.
        float[][] points = {{20, 20}, {60, 20}, {100, 20}, {140, 20}, {100, 60}, {60, 100}, {20, 140},
                {60, 140}, {100, 140}, {140, 140}};
        for (int i = 0; i < points.length; i++) {
            touch(pad, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
        }
        touch(pad, MotionEvent.ACTION_UP, 140, 140);
        // Advancing the main looper's clock by two seconds runs the overlay's delayed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
