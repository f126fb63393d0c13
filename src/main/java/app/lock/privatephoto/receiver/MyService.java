/*
 * Runs in the background and, on a fixed-rate timer, works out which app is in the foreground. If
 * the preferences mark that package as locked and Home.serviceFlag is set, it launches a lock
 * screen, or the FakeLock activity, over it, passing the package and class names. isLock fills the
 * packageName and className fields that lockapp, startapp and fake then read, so each tick must
 * call isLock first. Screen on/off broadcasts go to a ScreenOnOffReciver that is registered for
 * the service's lifetime. onDestroy cancels the timer, unregisters that receiver and opens
 * SplashScreen.
 */
package app.lock.privatephoto.receiver;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import app.lock.privatephoto.FakeLock;
import app.lock.privatephoto.Home;
import app.lock.privatephoto.SplashScreen;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.screens.LockPatternScreen;
import app.lock.privatephoto.screens.LockPinScreen;
import app.lock.privatephoto.screens.LockSignScreen;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class MyService extends Service {

	protected ActivityManager am;
	public static int counter = 0;

	/**
	 * Period in milliseconds between lockapp calls; with DELAY_INTERVAL at 0 the first call runs
	 * at once.
	 */
	private static final long UPDATE_INTERVAL = 10;
	private static final long DELAY_INTERVAL = 0;
	public static CountDownTimer countTimer;

	private ScreenOnOffReciver screenOnOff;
	private Timer timer = new Timer();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Binder returned from onBind, whose getService hands a bound client in the same process this
	 * service instance.
	 */
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		MyService getService() {
			return MyService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		screenOnOff = new ScreenOnOffReciver();
		IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered here and unregistered in onDestroy; unregisterReceiver throws if the receiver
		// was never registered, so the two must stay paired.
		registerReceiver(screenOnOff, screenStateFilter);

		// prefs is static and is set before the timer starts, because lockapp and isLock read it
		// on every tick.
		prefs = new MyPreferences(getApplicationContext());

		try {
			// The TimerTask runs on the Timer's own background thread, so lockapp and its
			// startActivity calls happen off the main thread.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {

					lockapp();

				}
			}, DELAY_INTERVAL, UPDATE_INTERVAL);
		} catch (Exception e) {
		}
	}

	private void lockapp() {
		// Must run first, since it sets packageName and className, which the rest of this method
		// and startapp rely on.
		boolean isLock = isLock();

		// Resolves the default home activity so that its package can be compared with the
		// foreground package in the else branch.
		final Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = getApplicationContext().getPackageManager();
		ResolveInfo ri = pm.resolveActivity(i, 0);
		ActivityInfo ai = ri.activityInfo;

		// While Home.serviceFlag is false, no lock screen is launched; the else branch sets it
		// true again once the foreground is a launcher, the home app or the system UI.
		if (isLock && Home.serviceFlag) {

			// The per-package flag key is the package name with "fake" appended, e.g.
			// "com.example.mail" gives "com.example.mailfake".
			if (prefs.getBoolean(packageName + "fake", false)) {

				fake();
			} else {
				// lock_type selects the screen: 0 LockPinScreen, 1 LockPatternScreen, 2
				// LockSignScreen; any other value launches nothing.
				if (prefs.getInt("lock_type", 0) == 0) {
					intent = new Intent(MyService.this, LockPinScreen.class);
					startapp();
				} else if (prefs.getInt("lock_type", 0) == 1) {
					intent = new Intent(MyService.this,
							LockPatternScreen.class);
					startapp();
				} else if (prefs.getInt("lock_type", 0) == 2) {
					intent = new Intent(MyService.this, LockSignScreen.class);
					startapp();
				}
			}
		}

		// Back on a launcher or the system UI: re-arm the lock
		else if (packageName.equals("com.sec.android.app.twlauncher")
				|| packageName
						.substring(packageName.lastIndexOf(".") + 1,
								packageName.length()).equals("launcher")
				|| packageName.equalsIgnoreCase(ai.packageName)
				|| packageName.equalsIgnoreCase("com.android.systemui")) {
			// The launcher test keeps only the text after the last dot: "com.android.launcher"
			// gives "launcher" and matches, but "com.foo.launcher3" does not.
			Home.serviceFlag = true;
		}
	}

	private String packageName;
	private String className;
	private Intent intent;
	private static MyPreferences prefs;

	/**
	 * Relies on lockapp having set intent first. NEW_TASK is needed to start an activity from a
	 * Service context, and SINGLE_TOP reuses the screen if it is already on top instead of
	 * stacking a copy.
	 */
	private void startapp() {

		intent.putExtra("packageName", packageName);
		intent.putExtra("className", className);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}

	/**
	 * Returns whether prefs holds true under the foreground package's name. As a side effect it
	 * sets the packageName and className fields.
	 */
	private boolean isLock() {
		boolean lock = false;
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();

		// Above KitKat the first guess is the first running process; from Lollipop on, it is
		// replaced by usage stats whenever any exist.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			packageName = tasks.get(0).processName;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
				long time = System.currentTimeMillis();
				// Looks back 1000 * 1000 ms, i.e. 1,000,000 ms or about 16.7 minutes, from now.
				List<UsageStats> appList = usm.queryUsageStats(
						UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000,
						time);
				if (appList != null && appList.size() > 0) {
					// Keyed by last-used time so that lastKey is the most recently used package;
					// of two stats with equal times, only the one put last survives.
					SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
					for (UsageStats usageStats : appList) {
						mySortedMap.put(usageStats.getLastTimeUsed(),
								usageStats);
					}
					if (mySortedMap != null && !mySortedMap.isEmpty()) {
						packageName = mySortedMap.get(
								mySortedMap.lastKey()).getPackageName();
					}
				}
			}
		} else {
			try {
				packageName = am.getRunningTasks(1).get(0).topActivity
						.getPackageName();
			} catch (Exception e1) {
				packageName = am.getRunningTasks(1).get(0).topActivity
						.getPackageName();
			} catch (Error e2) {
				packageName = am.getRunningTasks(1).get(0).topActivity
						.getPackageName();
			}
		}

		System.out.println("may pack " + packageName);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		// className comes from getRunningTasks on every version; an empty list gives null.
		className = runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity.getClassName();
		if (prefs.getBoolean(packageName, false)) {
			lock = true;
		}

		return lock;
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		unregisterReceiver(screenOnOff);

		Intent intent = new Intent(this, SplashScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
	}

	/**
	 * First sends the user to the home screen, then starts FakeLock over it with the same extras
	 * as startapp. A failure to start home is swallowed, so FakeLock still starts.
	 */
	private void fake() {

		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(i);
		} catch (Exception e) {
		}

		Intent intent = new Intent(this, FakeLock.class);
		intent.putExtra("packageName", packageName);
		intent.putExtra("className", className);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}

	/**
	 * Gives true only on Lollipop or later, when the usage-stats app op for this package is
	 * MODE_ALLOWED; older versions and a missing package give false.
	 */
	private boolean myAppAcess() {
		boolean granted = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				PackageManager packageManager = getApplicationContext()
						.getPackageManager();
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(getApplicationContext()
								.getPackageName(), 0);
				AppOpsManager appOpsManager = (AppOpsManager) getApplicationContext()
						.getSystemService(Context.APP_OPS_SERVICE);
				int mode = appOpsManager.checkOpNoThrow(
						AppOpsManager.OPSTR_GET_USAGE_STATS,
						applicationInfo.uid, applicationInfo.packageName);
				granted = (mode == AppOpsManager.MODE_ALLOWED);
			} catch (PackageManager.NameNotFoundException exception) {
			}
		}
		return granted;
	}
}
