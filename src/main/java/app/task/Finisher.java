package app.task;

import android.app.Activity;

/**
 * Closes the activity it was made for; BackgroundTask kind 0 runs it.
 */
public final class Finisher {

    public final Activity activity;

    public Finisher(Activity activity) {
        this.activity = activity;
    }

    public void finish() {
        activity.finish();
    }
}
