package app.lock.privatephoto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lock.privatephoto.Home;

public class ScreenOnOffReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An app unlocked before the screen went off is locked again.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			Home.serviceFlag = true;
		}
	}
}
