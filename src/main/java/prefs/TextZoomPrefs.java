package prefs;

import android.content.SharedPreferences;

/**
 * The stored text zoom of the web view and the preferences that hold it.
 */
public final class TextZoomPrefs {
    public static int textZoom = 100;
    public static SharedPreferences preferences;
}
