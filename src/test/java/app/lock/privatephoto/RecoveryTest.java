/*
 * Checks the recovery address screen and the Validation email rule. The address is trimmed before
 * it is checked and stored. Only a valid address is saved, after which the screen opens Home and
 * finishes.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import app.lock.privatephoto.utils.Validation;

import org.junit.Test;

public class RecoveryTest extends AppTest {

    @Test
    public void recoveryAddressIsCheckedThenSaved() {
        // With sKey 0, a saved address leads to Home.
        SetRecoveryPin screen = start(SetRecoveryPin.class, new Intent().putExtra("sKey", 0));
        EditText address = (EditText) screen.findViewById(R.id.recoverEditText);
        // A single space counts as empty and gets the "enter" toast, not the "valid" one.
        address.setText(" ");
        click(screen, R.id.recoveryOk);
        assertEquals("Please Enter a E-Mail Id", toast());
        address.setText("owner@example");
        click(screen, R.id.recoveryOk);
        assertEquals("Please Enter a Valid E-Mail Id", toast());
        assertFalse(screen.isFinishing());
        address.setText(" owner@example.com ");
        click(screen, R.id.recoveryOk);
        assertEquals("owner@example.com", prefs.getString("recovery_address", ""));
        assertEquals(Home.class.getName(), next());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailValidation() {
        Validation validation = new Validation();
        assertTrue(validation.isEmailValid("first.last+tag@mail.example.org"));
        // Each of these fails a different part of the rule: no @, nothing after it, nothing before
        // it, a domain starting with a dot, a space, a one-letter ending, and a doubled @.
        for (String bad : new String[] {"owner", "owner@", "@example.com", "owner@.com", "own er@example.com",
                "owner@example.c", "owner@@example.com"}) {
            assertFalse(bad, validation.isEmailValid(bad));
        }
    }
}
