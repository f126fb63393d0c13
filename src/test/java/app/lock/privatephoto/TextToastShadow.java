/*
 * Robolectric shadow of Toast.makeText that builds the shadowed toast, then, for apps targeting
 * below 30, attaches a TextView holding the same text so tests can read it from the view.
 */
package app.lock.privatephoto;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Gives a text toast its view below target 30, as Android does; Robolectric's never has one. */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // At target 30 or above the toast is returned as Robolectric built it, with no view set.
        if (context.getApplicationInfo().targetSdkVersion < 30) {
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
        }
        return toast;
    }
}
