/*
 * Shows a long toast reading "Intent Detected." for every broadcast it receives, without looking
 * at the intent.
 */
package app.lock.privatephoto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class UsageAccessReciever extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

	 Toast.makeText(context, "Intent Detected.", Toast.LENGTH_LONG).show();

	}

}
