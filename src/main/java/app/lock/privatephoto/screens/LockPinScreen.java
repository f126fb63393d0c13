/*
 * Shows a numeric keypad that builds a PIN from digit taps and unlocks once the typed text matches
 * the stored "default" preference value. onCreate reads the intent extras and wires the ten digit
 * buttons, the clear button and the forget button to onClick. A digit tap goes through setpin,
 * which writes the accumulated pin into the disabled EditText; that text change fires
 * afterTextChanged, which does the comparison. On a match it clears Home.serviceFlag, optionally
 * records a history row for the package and finishes. Back sends the user to the home screen
 * instead of closing this activity.
 */
package app.lock.privatephoto.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.lock.privatephoto.Home;
import app.lock.privatephoto.R;
import app.lock.privatephoto.SentRecoveryPin;
import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.AdsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockPinScreen extends Activity implements TextWatcher, View.OnClickListener {

    private Button reset, clearbtn;
    private String packageName, className;
    private TextView title;
    private EditText editpassword;
    private int value;
    private MyPreferences prefs;
    /**
     * Holds only the ten digit buttons, indexed like the first ten entries of ids; slots 10 and 11
     * stay null.
     */
    private Button btn[] = new Button[12];
    /**
     * Order matters: indices 0 to 9 must be the digit buttons, because onCreate and onClick treat
     * the first ten entries as digits.
     */
    private int ids[] = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn_clear, R.id.btn_forget};
    private Button button[] = new Button[ids.length];
    /**
     * Digits typed since the last reset; the EditText mirrors this string.
     */
    private String pin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login);
        AdsManager.onCreateAd(this);
        prefs = new MyPreferences(this);
        title = (TextView) findViewById(R.id.title);
        editpassword = (EditText) findViewById(R.id.login_ed);
        // Assumes the launching intent carries extras; getExtras() returns null without them and
        // this line would throw.
        value = getIntent().getExtras().getInt("key1");
        packageName = getIntent().getStringExtra("packageName");
        className = getIntent().getStringExtra("className");
        editpassword.addTextChangedListener(this);
        // Disabled so input comes only from the on-screen keys; setText still fires the
        // TextWatcher.
        editpassword.setEnabled(false);
        clearbtn = (Button) findViewById(R.id.btn_clear);
        clearbtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size));
        reset = (Button) findViewById(R.id.btn_forget);
        clearbtn.setOnClickListener(this);
        reset.setOnClickListener(this);

        // Digits 0 to 9 in order; with "random_keyboard" on they are shuffled, so the button with
        // id btn0 may, for example, show 7.
        List<Integer> myArray = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            myArray.add(i);
        }

        if (prefs.getBoolean("random_keyboard", false)) {
            Collections.shuffle(myArray);
        }

        for (int i = 0; i < myArray.size(); i++) {
            btn[i] = (Button) findViewById(ids[i]);
            // The label comes from the possibly shuffled list, and onClick parses this label back,
            // so a tap enters the digit the user sees.
            btn[i].setText(String.valueOf(myArray.get(i)));
            btn[i].setOnClickListener(this);
            btn[i].setTextColor(Color.WHITE);
            btn[i].setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size));
        }

        clearbtn.setTextColor(Color.WHITE);
        clearbtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size));
        reset.setTextColor(Color.WHITE);
        reset.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size));
        title.setText("Enter PIN");
        title.setTextColor(Color.WHITE);
        title.setTextSize(getResources().getDimensionPixelSize(R.dimen.title_size));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Clears the input and opens the recovery PIN screen, leaving this activity
            // underneath.
            case R.id.btn_forget:
                reset();
                Intent pinIntent = new Intent(this, SentRecoveryPin.class);
                startActivity(pinIntent);
                break;
            case R.id.btn_clear:
                reset();
                break;
            default:
                // Finds the tapped button's index among the digit ids and parses its label, e.g.
                // tapping the button labelled 7 appends 7.
                for (int i = 0; i < 10; i++) {
                    if (v.getId() == ids[i]) {
                        setpin(Integer.parseInt(btn[i].getText().toString()));
                        break;
                    }
                }
                break;

        }
    }

    private void setpin(int i) {
        // Appends by string concatenation; pin grows until reset or a match finishes the screen.
        pin += i;
        editpassword.setText(pin);
        // Moves the cursor to the end after setText.
        editpassword.setSelection(editpassword.getText().toString().length());
    }

    @Override
    public void onBackPressed() {
        // Opens the launcher in a new task instead of calling super, so back does not reveal the
        // app behind this screen.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(startMain);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.onResumeAd(this, R.id.adView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every text change, including the empty text from reset(). Compares ignoring case
        // and surrounding whitespace; with no stored PIN the fallback "abc" cannot be typed on a
        // digit-only keypad.
        if (prefs.getString("default", "abc").equalsIgnoreCase(editpassword.getText().toString().trim())) {
            // Exceptions from the flag or history write are printed, so finish() below still runs.
            try {
                Home.serviceFlag = false;
                if (new MyPreferences(this).getBoolean("history_status", true)) {
                    DataBase db = new DataBase(getApplicationContext());
                    db.createHistoryList(packageName, System.currentTimeMillis());
                }
            } catch (Exception e) {
                System.out.println("error" + e);
            }

            finish();
        }
    }

    private void reset() {
        pin = "";
        editpassword.setText("");
    }

}
