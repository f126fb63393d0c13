/*
 * Static helpers shared by the lock screens: picking the screen background from the "theme_type"
 * preference, window setup that must precede setContentView, and failure feedback as a sound plus
 * a toast. No state is kept between calls.
 */
package app.lock.privatephoto.screens;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.lock.privatephoto.R;
import app.lock.privatephoto.prefs.MyPreferences;

public class Theme {

    public static void setTheme(LinearLayout layout, MyPreferences prefs, Activity activity) {
        // theme_type as MyBackgroundDialog saves it: 0 default, 1 the system wallpaper, 2 the
        // gallery image whose copy Settings saved under themePath.
        switch (prefs.getInt("theme_type", 1)) {
            case 1:
                // The window shows the wallpaper through a clear background.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
                activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                layout.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 2:
                // Drawable.createFromPath returns null when the file cannot be read or decoded,
                // which leaves the layout with no background.
                layout.setBackgroundDrawable(Drawable.createFromPath(prefs.getString("themePath", "")));
                break;
            default:
                layout.setBackgroundResource(R.mipmap.normalbg);
                break;
        }
    }

    /**
     * Must be called before setContentView. Exceptions and Errors are both swallowed; if
     * requestWindowFeature throws, the Holo theme is not applied.
     */
    public static void setKeyBoardTheme(Activity act) {
        try {
            act.requestWindowFeature(Window.FEATURE_NO_TITLE);
            act.setTheme(android.R.style.Theme_Holo);

        } catch (Exception e) {

        } catch (Error e) {

        }

    }

    public static void wrongSound(Activity activity, String wrngText) {
        // A new player is made on each call and frees itself in its completion listener; the toast
        // shows while the sound plays.
        MediaPlayer mMediaPlayer = MediaPlayer.create(activity, R.raw.sound_wrong);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mMediaPlayer.start();
        Toast.makeText(activity, "" + wrngText, Toast.LENGTH_SHORT).show();
    }
}
