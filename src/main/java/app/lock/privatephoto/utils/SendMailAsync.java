/*
 * Sends a Mail in the background. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground calls sendMail on a worker thread and records the outcome in sendFlag.
 * onPostExecute then dismisses the dialog, shows a toast with the result and finishes the activity
 * only on success.
 */
package app.lock.privatephoto.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

public class SendMailAsync extends AsyncTask<Void, Void, Void> {
	private Mail mail;
	private Activity activity;
	private ProgressDialog dialog;
	/**
	 * Written on the worker thread and read in onPostExecute. AsyncTask makes the worker thread's
	 * writes visible to onPostExecute.
	 */
	private boolean sendFlag;

	public SendMailAsync(Activity activity, Mail mail) {
		this.activity = activity;
		this.mail = mail;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Sending E-Mail.....");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (mail.sendMail()) {
				sendFlag = true;
			} else
				sendFlag = false;
		} catch (Exception e) {
			Log.e("MailApp", "Could not send email", e);
			sendFlag = false;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		dialog.dismiss();
		if (sendFlag) {
			Toast.makeText(activity,
					"Your Pin Send Successfully On Your Registered E-Mail",
					Toast.LENGTH_SHORT).show();
			// On failure the activity is left open.
			activity.finish();
		} else {
			Toast.makeText(
					activity,
					"Sorry Your Pin Not  Send On Your E-Mail, Some Technical Problem This Time ",
					Toast.LENGTH_SHORT).show();
		}
	}
}
