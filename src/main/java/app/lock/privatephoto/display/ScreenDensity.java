/*
 * Reads the default display's pixel width and height for an activity, and scales a text size by
 * the screen's width in dp.
 */
package app.lock.privatephoto.display;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenDensity {

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static int getWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	/** The text size scaled by the screen's width against a 320 dp wide screen. */
	public static float getDensityText(int size, Activity activity) {
		DisplayMetrics metrics = metrics(activity);
		// Width in dp over 320. For example, 720 px at density 2 is 360 dp, so size 16 becomes 16
		// × 360 / 320 = 18.
		return size * (metrics.widthPixels / metrics.density) / 320f;
	}
}
