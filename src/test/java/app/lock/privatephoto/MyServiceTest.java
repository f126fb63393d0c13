/*
 * Drives the polling lock service against a simulated foreground app and checks which screen it
 * starts. bringToFront puts one package in the activity manager's task and process lists and in
 * the usage statistics, so every source the service can read names the same app. awaitStart then
 * looks through started intents until the wanted screen appears. The loops sleep between checks
 * instead of idling the main looper, so they wait on the service's own polling. drain clears
 * intents from an earlier poll so a stale start cannot satisfy the next expectation.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.lock.privatephoto.receiver.MyService;
import app.lock.privatephoto.screens.LockPatternScreen;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

public class MyServiceTest extends AppTest {

    private ActivityManager am() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** What the device reports in front: its process, its task and its latest use. */
    private void bringToFront(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(am()).setTasks(Collections.singletonList(task));
        // The process list names the same package, so a service that reads running processes
        // instead of tasks sees the same app.
        shadowOf(am()).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(packageName, 1, null)));
        long now = System.currentTimeMillis();
        // The daily usage entry spans the last second and ends now, so a query for recent use
        // finds this package as the most recently used.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).build());
    }

    /** Waits for the polling service to start this screen. */
    private Intent awaitStart(Class<?> screen) throws InterruptedException {
        // 300 tries of 10 ms allow about three seconds. Intents for other screens are consumed and
        // skipped, so an earlier start of another screen cannot satisfy the wait.
        for (int i = 0; i < 300; i++) {
            Intent intent = nextIntent();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Lets a running poll end, then forgets what it started. */
    private void drain() throws InterruptedException {
        // The 50 ms pause lets a poll already under way post its start before the queue is
        // emptied, so a leftover intent cannot match the next awaitStart.
        Thread.sleep(50);
        while (nextIntent() != null) {
        }
    }

    @Test
    public void coversLockedAppsAndReArms() throws InterruptedException {
        // Saving true under the package name marks the app as locked, and lock_type 1 selects the
        // pattern lock screen.
        prefs.saveBoolean("com.example.mail", true);
        prefs.saveInt("lock_type", 1);
        bringToFront("com.example.mail");
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        Intent lock = awaitStart(LockPatternScreen.class);
        // The extras carry both the package and the top activity's class, taken from the task set
        // up in bringToFront.
        assertEquals("com.example.mail", lock.getStringExtra("packageName"));
        assertEquals("com.example.mail.Main", lock.getStringExtra("className"));

        // A true value under the package name plus "fake" makes the service cover the same locked
        // app with FakeLock instead of the lock screen.
        prefs.saveBoolean("com.example.mailfake", true);
        assertEquals("com.example.mail", awaitStart(FakeLock.class).getStringExtra("packageName"));

        // The flag is cleared first, so only the service's reaction to the launcher can set it
        // again. The loop gives up after about three seconds, like awaitStart.
        Home.serviceFlag = false;
        bringToFront("com.example.launcher");
        for (int i = 0; i < 300 && !Home.serviceFlag; i++) {
            Thread.sleep(10);
        }
        assertTrue("a launcher in front re-arms", Home.serviceFlag);

        Home.serviceFlag = false;
        // Screen off arrives as a broadcast handled on the main looper, so idle() is enough here
        // and no sleep loop is needed.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue("screen off re-arms", Home.serviceFlag);

        // Recent Android lists only the app's own tasks, here none: the app in front is still covered.
        bringToFront("com.example.mail");
        // With the task list emptied, only the process list and the usage statistics still name
        // the mail app.
        shadowOf(am()).setTasks(Collections.emptyList());
        drain();
        awaitStart(FakeLock.class);
        // After destroy and a drain, 100 ms more with no new intent shows that polling has
        // stopped.
        service.destroy();
        drain();
        Thread.sleep(100);
        assertNull("a destroyed service polls no more", nextIntent());
    }
}
