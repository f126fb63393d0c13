package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.lock.privatephoto.screens.ChangePin;
import app.lock.privatephoto.screens.FirstScreen_SetPin;
import app.lock.privatephoto.screens.LoginScreenPin;
import app.lock.privatephoto.screens.ChangePatternLock;

import org.junit.Test;

public class PinScreensTest extends AppTest {

    @Test
    public void firstPinRefusesShortAndMismatchedThenSaves() {
        FirstScreen_SetPin screen = start(FirstScreen_SetPin.class, new Intent());
        typeDigits(screen, "123");
        click(screen, R.id.btn_forget);
        assertEquals(" PIN lenght must be between 4 to 15.", toast());
        typeDigits(screen, "1234");
        click(screen, R.id.btn_forget);
        typeDigits(screen, "1235");
        click(screen, R.id.btn_forget);
        assertEquals(" Mis-Match", toast());
        typeDigits(screen, "1234");
        click(screen, R.id.btn_forget);
        assertEquals("1234", prefs.getString("default", ""));
        assertEquals(SetRecoveryPin.class.getName(), next());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pinLoginOpensHomeOrTheChangeScreen() {
        prefs.saveString("default", "4321");
        LoginScreenPin login = start(LoginScreenPin.class, new Intent().putExtra("value", 0));
        typeDigits(login, "4321");
        assertEquals(Home.class.getName(), next());
        assertTrue(login.isFinishing());

        prefs.saveBoolean("random_keyboard", true);
        login = start(LoginScreenPin.class, new Intent().putExtra("key1", 2));
        typeDigits(login, "4321");
        assertEquals(ChangePatternLock.class.getName(), next());
        click(start(LoginScreenPin.class, new Intent().putExtra("key1", 0)), R.id.btn_forget);
        assertEquals(SentRecoveryPin.class.getName(), next());
    }

    @Test
    public void changePinSavesTheVerifiedPin() {
        prefs.saveString("default", "1111");
        ChangePin screen = start(ChangePin.class, new Intent());
        typeDigits(screen, "98765");
        click(screen, R.id.btn_forget);
        typeDigits(screen, "98765");
        click(screen, R.id.btn_forget);
        assertEquals("98765", prefs.getString("default", ""));
        assertTrue(screen.isFinishing());
    }
}
