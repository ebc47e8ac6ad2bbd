package app.browser;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds its context and the flags that the screens share.
 */
public class ShellApplication extends Application {

    public static Context appContext;
    // Set by the JS bridge's getSource; TimedHintTimer mode 1 turns it into the orientation.
    public static boolean enabled;
    // Set once a page has shown a full-screen view.
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
