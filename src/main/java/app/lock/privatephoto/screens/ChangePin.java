/*
 * Lets the user replace the stored PIN with an on-screen keypad, in two steps: the first entry
 * becomes the candidate PIN, and the second must match it before it is saved. Digit buttons append
 * to pin, which a disabled text field echoes. btn_forget acts as the submit key, and flag records
 * which step is active. The confirmed value goes to MyPreferences under "default" and the activity
 * closes.
 */
package app.lock.privatephoto.screens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.privatephoto.R;
import app.lock.privatephoto.prefs.MyPreferences;

public class ChangePin extends Activity implements View.OnClickListener {

    private int[] ids = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3,
			R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8,
			R.id.btn9, R.id.btn_clear, R.id.btn_forget};

    private Button[] btn = new Button[ids.length];
    /**
     * False while the first entry is awaited and true after it is accepted. It is never set back
     * to false, so after a mismatch the next entry is still checked against the same password.
     */
    private boolean flag = false;
    private EditText editpassword;
    /**
     * Holds the digits typed so far. The text field only mirrors this string, so reset clears
     * both.
     */
    private String pin = "";
    private TextView title;
    private MyPreferences prefs;
    private String password = "";
    private int key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.first_screen_set_password);
	prefs = new MyPreferences(this);
	title = (TextView) findViewById(R.id.title);

	editpassword = (EditText) findViewById(R.id.first_ed);
	// With the field disabled, its text changes only through setpin and reset.
	editpassword.setEnabled(false);
	// getExtras() is null when the intent has no extras; the exception is then swallowed and key
	// stays 0.
	try {
	    key = getIntent().getExtras().getInt("key");
	} catch (Exception e) {}
	
	for (int i = 0; i < ids.length; i++) {
	    btn[i] = (Button) findViewById(ids[i]);
	    btn[i].setOnClickListener(this);
	    btn[i].setTextColor(Color.WHITE);
	    btn[i].setTextSize(getResources().getDimensionPixelSize(
				R.dimen.font_size));
	}
	
	title.setText("New  PIN");
	title.setTextColor(Color.WHITE);
	title.setTextAppearance(this, android.R.style.TextAppearance_Medium);
    }

    public void setTextAppearance(Context context, int resId) {
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	    title.setTextAppearance(context, resId);
	} else {
	    title.setTextAppearance(resId);
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {

	case R.id.btn0: {
	    setpin(0);
	}
	break;
	case R.id.btn1: {
	    setpin(1);
	}
	break;
	case R.id.btn2: {
	    setpin(2);
	}
	break;
	case R.id.btn3: {
	    setpin(3);
	}
	break;
	case R.id.btn4: {
	    setpin(4);
	}
	break;
	case R.id.btn5: {
	    setpin(5);
	}
	break;
	case R.id.btn6: {
	    setpin(6);
	}
	break;
	case R.id.btn7: {
	    setpin(7);
	}
	break;
	case R.id.btn8: {
	    setpin(8);
	}
	break;

	case R.id.btn9: {
	    setpin(9);
	}
	break;

	case R.id.btn_forget: {
	    // First submit accepts 4 to 15 digits: 1234 switches the title to Verify PIN, while 123
	    // only shows the length toast. Both branches clear the field.
	    if (!flag) {
		if (editpassword.getText().length() >= 4
				&& editpassword.getText().length() <= 15) {

		    password = editpassword.getText()
				    .toString();
		    title.setText("Verify PIN");
		    flag = true;
		    reset();
		} else {
		    Toast.makeText(getApplicationContext(),
					    " PIN lenght must be between 4 to 15.",
					    Toast.LENGTH_SHORT).show();
		    reset();
		}

	    } else {
		// On a match the PIN is saved. The calls after finish() still run, because finish only
		// schedules the close.
		if (password.equalsIgnoreCase(editpassword
						.getText().toString())) {

		    prefs.saveString("default", password);
			    finish();
		    reset();
		    Toast.makeText(getApplicationContext(),
					" Change Successfully",
					Toast.LENGTH_SHORT).show();

		} else {
		    Toast.makeText(getApplicationContext(),
					    " Mis-Match", Toast.LENGTH_SHORT).show();
		    reset();
		}
	    }
	}
	break;
	case R.id.btn_clear: {

	    reset();
	}
	break;
	}

    }

    private void setpin(int i) {

	// Appends the digit as text, for example "12" plus 3 gives "123", then puts the cursor after
	// the last digit.
	pin = pin + i;
	editpassword.setText(pin);
	editpassword
			.setSelection(editpassword.getText().toString().length());
    }

    private void reset() {
	pin = "";
	editpassword.setText("");
    }

    @Override
    protected void onResume() {
	super.onResume();
    }
}
