/*
 * Builds an activity under Robolectric, lets its main looper run for a second, then walks the
 * visible part of its window's view tree depth-first. The start test picks and starts the screen,
 * and print does the recursive walk and output.
 */
package app.browser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one screen under Robolectric (BrowserActivity, or the one named by -Dscreen) and prints
 * what it shows: the URL its web view loaded and its visible texts. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("screen", "BrowserActivity");
        // A name with a dot is used as the full class name. FlashlightActivity is looked up in
        // app.torch.activity, and any other bare name in app.browser, so "BrowserActivity" becomes
        // app.browser.BrowserActivity.
        Class<?> type = Class.forName(name.contains(".") ? name : (name.equals("FlashlightActivity")
                ? "app.torch.activity." : "app.browser.") + name);
        // asSubclass throws if the named class is not an Activity. setup() drives the activity
        // through its start-up lifecycle before get() returns it.
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
        // Advancing the paused main looper runs work posted or delayed up to one second, so later
        // loads and texts are printed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("screen: " + type.getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is invisible or gone stops the walk there, so none of its children are
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView) {
            System.out.println("web view loaded: " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        // WebView is itself a ViewGroup, so after its URL is printed its children are still
        // visited.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
