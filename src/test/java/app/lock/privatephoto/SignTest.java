/*
 * Covers the drawn-sign lock: creating a sign on ChangeSign, logging in with it, and unlocking a
 * locked app. createSign draws on the first gesture view, presses the button, draws the
 * confirmation on the second view and presses again, which saves the sign and finishes the screen.
 * drawSign has to produce a gesture that later screens recognize as the saved one.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.widget.Button;

import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.screens.ChangeSign;
import app.lock.privatephoto.screens.LockPinScreen;
import app.lock.privatephoto.screens.LockSignScreen;
import app.lock.privatephoto.screens.LoginScreenPin;
import app.lock.privatephoto.screens.LoginScreenSign;

import org.junit.Test;

public class SignTest extends AppTest {

    private void createSign() {
        ChangeSign create = start(ChangeSign.class, new Intent());
        Button button = create.findViewById(R.id.gesture_btn);
        drawSign(create.findViewById(R.id.gestures));
        // After a drawing, the button is enabled and ready to move on to the confirmation view.
        assertTrue(button.isEnabled());
        click(create, R.id.gesture_btn);
        drawSign(create.findViewById(R.id.gestures1));
        click(create, R.id.gesture_btn);
        assertTrue(create.isFinishing());
    }

    @Test
    public void firstSignBecomesTheLockType() {
        createSign();
        // The first saved sign sets unlock_sign and makes lock_type 2.
        assertTrue(prefs.getBoolean("unlock_sign", false));
        assertEquals(2, prefs.getInt("lock_type", 0));
    }

    @Test
    public void signLoginOpensHomeAndItsButtonThePinScreen() {
        createSign();
        LoginScreenSign login = start(LoginScreenSign.class, new Intent().putExtra("value", 0));
        drawSign(login.findViewById(R.id.gestures));
        assertEquals(Home.class.getName(), next());
        assertTrue(login.isFinishing());

        // With value 1, the gesture button opens the PIN login instead of checking a sign.
        login = start(LoginScreenSign.class, new Intent().putExtra("value", 1));
        click(login, R.id.gesture_btn);
        assertEquals(LoginScreenPin.class.getName(), next());
    }

    @Test
    public void signLockScreenDisarmsAndRecordsTheUnlock() {
        createSign();
        LockSignScreen lock = start(LockSignScreen.class, new Intent().putExtra("packageName", "com.example.mail"));
        drawSign(lock.findViewById(R.id.gestures));
        assertFalse(Home.serviceFlag);
        assertTrue(lock.isFinishing());
        // One unlock adds exactly one history row.
        assertEquals(1, new DataBase(app).fetchAllHistoryList().size());
    }

    @Test
    public void signLockScreenWithoutASavedSignAsksForThePin() {
        // With no sign saved, the lock screen hands the same package to LockPinScreen and
        // finishes. It leaves Home.serviceFlag set, since no unlock happened.
        LockSignScreen lock = start(LockSignScreen.class, new Intent().putExtra("packageName", "com.example.mail"));
        Intent pin = nextIntent();
        assertEquals(LockPinScreen.class.getName(), pin.getComponent().getClassName());
        assertEquals("com.example.mail", pin.getStringExtra("packageName"));
        assertTrue(lock.isFinishing());
        assertTrue(Home.serviceFlag);
    }
}
