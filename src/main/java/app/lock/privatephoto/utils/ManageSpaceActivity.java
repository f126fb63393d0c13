/*
 * Finishes as soon as it is created, so opening it shows nothing and returns to the previous
 * screen.
 */
package app.lock.privatephoto.utils;

import android.app.Activity;
import android.os.Bundle;

public class ManageSpaceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}
