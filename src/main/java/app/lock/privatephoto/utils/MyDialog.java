/*
 * A two-button confirmation dialog that each constructor builds and shows. Callers subclass it and
 * override onYes or onNo, which do nothing by default. Both constructors fill the same layout with
 * a title, message, icon and two button labels. One takes an icon resource and a Context, the
 * other a Drawable and a PackageAdded. A click on either button dismisses the dialog before the
 * hook runs.
 */
package app.lock.privatephoto.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.lock.privatephoto.R;
import app.lock.privatephoto.receiver.PackageAdded;

public class MyDialog extends Dialog implements View.OnClickListener {

	/**
	 * Public fields, set in each constructor before show is called.
	 */
	public TextView yesbtn, nobtn;

	public MyDialog(Context context, String titl, String mgs, int icon,
			String yes, String No) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		setCanceledOnTouchOutside(false);
		TextView title = (TextView) findViewById(R.id.dialog_title);
		// Concatenating with "" turns a null argument into the text "null" instead of throwing.
		title.setText("" + titl);
		TextView message = (TextView) findViewById(R.id.dialog_msge);
		message.setText("" + mgs);
		ImageView img = (ImageView) findViewById(R.id.dialog_icon);
		img.setImageResource(icon);
		yesbtn = (TextView) findViewById(R.id.yesbtn);
		nobtn = (TextView) findViewById(R.id.nobtn);
		yesbtn.setText("" + yes);
		nobtn.setText("" + No);
		yesbtn.setOnClickListener(this);
		nobtn.setOnClickListener(this);
		// Shown during construction, so creating an instance displays it at once. Overrides of
		// onYes and onNo only run later, on a click.
		show();
	}


	public MyDialog(PackageAdded context, String title, String mgs,
			Drawable d, String lock, String no) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		setCanceledOnTouchOutside(false);
		TextView title1 = (TextView) findViewById(R.id.dialog_title);
		title1.setText("" + title);
		TextView message = (TextView) findViewById(R.id.dialog_msge);
		message.setText("" + mgs);
		ImageView img = (ImageView) findViewById(R.id.dialog_icon);
		img.setImageDrawable(d);

		yesbtn = (TextView) findViewById(R.id.yesbtn);
		nobtn = (TextView) findViewById(R.id.nobtn);
		yesbtn.setText("" + lock);
		nobtn.setText("" + no);
		yesbtn.setOnClickListener(this);
		nobtn.setOnClickListener(this);
		show();
	}


	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog is closed even if the hook throws or opens another
		// screen.
		dismiss();
		switch (v.getId()) {
		case R.id.yesbtn:
			onYes();
			break;
		// Clicks from any other view only dismiss the dialog.
		case R.id.nobtn:
			onNo();
		}
	}

	public void onYes() {
	}

	public void onNo() {
	}
}
