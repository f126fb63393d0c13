/*
 * Checks where the splash screen sends the user. This class does not extend AppTest, so it writes
 * preferences through its own MyPreferences on Robolectric's application. start() builds the
 * splash through setup and returns the first activity it started.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.receiver.MyService;
import app.lock.privatephoto.screens.FirstScreen_SetPin;
import app.lock.privatephoto.screens.LoginScreenPattern;
import app.lock.privatephoto.screens.LoginScreenPin;
import app.lock.privatephoto.screens.LoginScreenSign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private Intent start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newInstallGoesToFirstPinAndStartsService() {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing saved, the splash opens first PIN setup and also starts MyService.
        assertEquals(FirstScreen_SetPin.class.getName(), start().getComponent().getClassName());
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockTypeChoosesTheLoginScreen() {
        MyPreferences prefs = new MyPreferences(RuntimeEnvironment.getApplication());
        // With a recovery address saved, lock_type picks the login screen: 0 PIN, 1 pattern, 2
        // sign, each opened with value 0.
        prefs.saveString("recovery_address", "owner@example.com");
        Class<?>[] screens = {LoginScreenPin.class, LoginScreenPattern.class, LoginScreenSign.class};
        for (int type = 0; type < screens.length; type++) {
            prefs.saveInt("lock_type", type);
            Intent next = start();
            assertEquals(screens[type].getName(), next.getComponent().getClassName());
            assertEquals(0, next.getIntExtra("value", -1));
        }
        // Once lock_enable is false, the splash skips login and opens Home directly.
        prefs.saveBoolean("lock_enable", false);
        assertEquals(Home.class.getName(), start().getComponent().getClassName());
    }
}
