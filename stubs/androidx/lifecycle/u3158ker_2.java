// Stand-in for androidx.lifecycle's Lifecycle.Event (the events BackgroundTask kind 5 sends).
package androidx.lifecycle;

public enum u3158ker_2 {
    ON_PAUSE,
    ON_STOP
}
