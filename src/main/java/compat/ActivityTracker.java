/*
 * Only the create, resume and destroy events change the tracked activity; the other callbacks do
 * nothing.
 */
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity last created or resumed, until it is destroyed.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Typed Object; null before the first creation and after the tracked activity is destroyed.
     */
    public Object activity;

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        activity = a;
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
        activity = a;
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        // The identity check keeps a newer activity: after A and then B are created, destroying A
        // leaves B tracked.
        if (activity == a) {
            activity = null;
        }
    }
}
