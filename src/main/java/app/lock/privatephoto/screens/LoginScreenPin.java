/*
 * Shows a numeric keypad that builds a PIN one digit at a time, writes it into a disabled text
 * field, and checks it against the stored PIN each time that field changes. onCreate labels the
 * ten digit buttons, in shuffled order when the user has asked for it, and sends their clicks to
 * onClick. onClick either appends the digit through setpin or clears the entry through reset. Each
 * setText fires afterTextChanged; on a match it opens the screen chosen by the "key1" extra read
 * at creation, clears the entry and closes.
 */
package app.lock.privatephoto.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lock.privatephoto.Home;
import app.lock.privatephoto.R;
import app.lock.privatephoto.SentRecoveryPin;
import app.lock.privatephoto.SetRecoveryPin;
import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.utils.AdsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginScreenPin extends Activity implements TextWatcher,
        View.OnClickListener {
    private String packageName;
    private EditText editpassword;
    private String className;
    private MyPreferences prefs;
    /**
     * Holds only the ten digit buttons, filled in onCreate in the same order as the first ten ids,
     * so btn[i] is the button whose id is ids[i].
     */
    private Button[] btn = new Button[12];
    /**
     * Positions 0 to 9 are the digit buttons and are the only ones the label and click loops walk;
     * the clear and forget ids at the end are looked up separately.
     */
    private int ids[] = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3,
            R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9,
            R.id.btn_clear, R.id.btn_forget};
    private Button[] button = new Button[ids.length];
    private String pin = "";
    private int value;
    private Button clearbtn, reset;
    private TextView title;
    TextView privacyview;
    private LinearLayout btn_layout;
    private LinearLayout timeLayout;
    private CountDownTimer timer;
    private long remTime;
    int count;
    public static TextView min, sec, space;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login);
        prefs = new MyPreferences(this);
        title = (TextView) findViewById(R.id.title);
        editpassword = (EditText) findViewById(R.id.login_ed);
        // getExtras() returns null when the launching intent carries no extras, so callers must
        // supply at least one; a missing "key1" reads as 0, which leads to Home.
        value = getIntent().getExtras().getInt("key1");
        packageName = getIntent().getStringExtra("packageName");
        className = getIntent().getStringExtra("className");
        editpassword.addTextChangedListener(this);
        // The field is disabled so only the keypad can change it; setText still reaches this
        // watcher.
        editpassword.setEnabled(false);
        clearbtn = (Button) findViewById(R.id.btn_clear);
        clearbtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size));
        reset = (Button) findViewById(R.id.btn_forget);
        clearbtn.setOnClickListener(this);
        reset.setOnClickListener(this);
        List<Integer> myArray = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            myArray.add(i);
        }
        int i = 0;
        // With random_keyboard on, the digits 0 to 9 are shuffled, so the button with id btn0
        // might show "7"; with it off, each button shows its own digit.
        if (prefs.getBoolean("random_keyboard", false)) {
            Collections.shuffle(myArray);
        }
        while (i < myArray.size()) {
            btn[i] = (Button) findViewById(ids[i]);
            btn[i].setText(String.valueOf(myArray.get(i)));
            btn[i].setOnClickListener(this);
            btn[i].setTextColor(Color.WHITE);
            btn[i].setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size));

            i++;
        }
        clearbtn.setTextColor(Color.WHITE);
        clearbtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size));
        reset.setTextColor(Color.WHITE);
        reset.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size));
        title.setText("Enter PIN");
        title.setTextColor(Color.WHITE);
        title.setTextSize(getResources().getDimensionPixelSize(R.dimen.title_size));

        privacyview = (TextView) findViewById(R.id.url_pri_policy);
        privacyview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the half-typed entry before opening SentRecoveryPin; this screen is not
            // finished and stays underneath.
            case R.id.btn_forget:
                reset();
                Intent pinIntent = new Intent(this, SentRecoveryPin.class);
                startActivity(pinIntent);
                break;
            case R.id.btn_clear:
                reset();
                break;
            default:
                // The digit comes from the button label, since the keypad may be shuffled
                for (int i = 0; i < 10; i++) {
                    if (v.getId() == ids[i]) {
                        setpin(Integer.parseInt(btn[i].getText().toString()));
                        break;
                    }
                }
                break;
        }
    }


    /**
     * Appends the digit to pin, e.g. "12" plus 3 gives "123", then mirrors it into the field,
     * which triggers the match check at once; the selection call moves the caret to the end.
     */
    private void setpin(int i) {
        pin = pin + i;
        editpassword.setText(pin);
        editpassword.setSelection(editpassword.getText().toString().length());

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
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

    /**
     * The trimmed field text is compared with the stored "default" value, ignoring case, after
     * every digit and also after each clear done by reset.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (prefs.getString("default", "abc").equalsIgnoreCase(
                editpassword.getText().toString().trim())) {

            // Destinations on a match: 0 Home, 1 ChangePin, 2 ChangePatternLock with changePattern
            // true, 3 ChangeSign, 4 SetRecoveryPin with sKey 1, and 9 records history; any other
            // value only closes this screen.
            if (value == 0) {
                startActivity(new Intent(this, Home.class));
            } else if (value == 1) {
                startActivity(new Intent(this, ChangePin.class));
            } else if (value == 4) {
                Intent intent = new Intent(this, SetRecoveryPin.class);
                intent.putExtra("sKey", 1);
                startActivity(intent);
            } else if (value == 2) {
                Intent intent = new Intent(this, ChangePatternLock.class);
                intent.putExtra("changePattern", true);
                startActivity(intent);
            } else if (value == 3) {
                Intent intent = new Intent(this, ChangeSign.class);
                startActivity(intent);
            }
            else if (value == 9) {

                try {

                    // For value 9, the launch is logged with packageName and the current time when
                    // history_status is on, which it is by default; any exception is printed and
                    // the screen still closes below.
                    Home.serviceFlag=false;
                    MyPreferences pref = new MyPreferences(this);
                    if (pref.getBoolean("history_status", true)) {
                        DataBase db = new DataBase(getApplicationContext());
                        db.createHistoryList(packageName,System.currentTimeMillis());
                    }


                } catch (Exception e) {

                    System.out.println("error" + e);
                }


            }
            // reset's setText runs this watcher once more before finish.
            reset();
            finish();

        }
    }

    /**
     * pin and the field are cleared together; if only the field were cleared, the next digit would
     * be appended to the old pin.
     */
    private void reset() {
        pin = "";
        editpassword.setText("");
    }

}
