/*
 * Records a drawn gesture in two steps, chosen by step. At step 0 the gesture is saved under "asb"
 * to ChangeSign.mStoreFileTemp. At step 1 a redrawn gesture is matched against that temporary
 * library and, if it scores above 3.0, saved to ChangeSign.mStoreFileConf. The given button is
 * enabled only when a gesture is accepted, and step 0 must have run first so the temporary file
 * holds something to compare. Only onGestureEnded does any work.
 */
package app.lock.privatephoto.utils;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.view.MotionEvent;
import android.widget.Button;

import app.lock.privatephoto.screens.ChangeSign;
import app.lock.privatephoto.screens.Theme;

import java.util.ArrayList;

public class ChangeSignProcessor implements GestureOverlayView.OnGestureListener {

	private Button btn;
	private int step;
	private Gesture gesture;
	private Activity activity;

	public ChangeSignProcessor(Activity activity, Button btn, int step) {
		this.btn = btn;
		this.step = step;
		this.activity = activity;
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		// The overlay may hold no gesture, in which case nothing is saved and the button keeps its
		// state.
		gesture = overlay.getGesture();
		// save the gesture
		if (gesture != null) {

			if (step == 0) {
				GestureLibrary store = GestureLibraries
						.fromFile(ChangeSign.mStoreFileTemp);
				// The library is not loaded before adding, so save writes only this gesture and
				// replaces whatever the file held.
				store.addGesture("asb", gesture);
				store.save();
				btn.setEnabled(true);

			} else if (step == 1) {

				GestureLibrary mLibrary = GestureLibraries
						.fromFile(ChangeSign.mStoreFileTemp.getAbsolutePath());

				if (mLibrary != null) {
					mLibrary.load();
				}
				ArrayList<Prediction> predictions = mLibrary
						.recognize(gesture);
				// Predictions come best first, so only the top score is checked. For example, a
				// top score of 2.5 fails, disables the button and plays the mismatch sound, while
				// 3.5 passes. An empty list also counts as a mismatch.
				if (predictions.size() > 0 && predictions.get(0).score > 3.0) {
					GestureLibrary store = GestureLibraries
							.fromFile(ChangeSign.mStoreFileConf);
					store.addGesture("asb", gesture);
					store.save();
					btn.setEnabled(true);
				} else {
					btn.setEnabled(false);
					Theme.wrongSound(activity, "Mis-Match Sign");
				}
			}
		}
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}
}
