/*
 * Shows ads for an activity. onResumeAd loads a banner into an AdView already in the activity's
 * layout, but only when the ConnectivityManager reports a connected network. onCreateAd builds an
 * interstitial and shows it once it has loaded. Both methods swallow every exception, so a failure
 * leaves the screen unchanged.
 */
package app.lock.privatephoto.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import app.lock.privatephoto.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {

	public static void onResumeAd(Activity activity, int adViewId) {
		try {
			boolean status = false;

			ConnectivityManager cn = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network, so the null
			// check has to come before isConnected.
			if (cn.getActiveNetworkInfo() != null
					&& cn.getActiveNetworkInfo().isConnected()) {
				status = true;
			}

			if (status) {
				// If adViewId does not name an AdView, the cast throws and the empty catch absorbs
				// it.
				AdView adView = (AdView) activity.findViewById(adViewId);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.setVisibility(View.VISIBLE);
				adView.loadAd(adRequest);
			}
		} catch (Exception e) {
		}
	}

	public static void onCreateAd(final Activity activity) {
		try {
			final InterstitialAd interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId(activity.getString(R.string.mobidi));

			AdRequest adRequestint = new AdRequest.Builder().build();
			interstitial.loadAd(adRequestint);
			// Showing happens in the load callback rather than right after loadAd, because the
			// interstitial is not ready until loading finishes.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					interstitial.show();
				}
			});
		} catch (Exception e) {
		}
	}
}
