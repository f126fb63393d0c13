/*
 * Holds the preference key strings shared across the app, so the code that writes a setting and
 * the code that reads it use the same name. Each value is a compile-time constant.
 */
package app.lock.privatephoto;

public class KeyConstants {

    /**************************** key ***************************/

    // lock type key
    public final static String KEY_LOCK_TYPE = "lock_type";
    public final static String KEY_LOCK_ENABLE = "lock_enable";

    // lock pattern key
    public final static String KEY_UNLOCK_PATTERN = "unlock_pattern";
    public final static String KEY_UNLOCK_PIN = "unlock_pin";
    public final static String KEY_UNLOCK_SIGN = "unlock_sign";

    public final static String KEY_HIDE_PASSWORD = "hide_app_pass";
    public final static String KEY_HIDE_APP = "hide_app";
    public final static String KEY_LOGIN_COUNT = "login_count";
    public final static String KEY_START_TIME = "start_time";
    public final static String KEY_RECOVERY_ADDRESS = "recovery_address";
    /**
     * The constant name and its string differ in spelling, so existing stored data is keyed by
     * "history_status".
     */
    public final static String KEY_HISTORY_STATSU = "history_status";
    public final static String KEY_VALUE="value";
    /**
     * The stored key is "value2", not something matching the constant's name, so match by the
     * string when reading saved data.
     */
    public final static String KEY_RESET_LAYOUT="value2";

    public final static String KEY_RANDOM_KEYBOARD="random_keyboard";

    public final static String KEY_THEME_TYPE = "theme_type";
    public final static String KEYBOARD_THEME_TYPE = "keyboard_theme_type";

    /**
     * SentRecoveryPin writes the code it sends under this key.
     */
    public final static String KEY_RESET_CODE = "resetCode";

}
