package app.task;

import callback.CodedClickListener;

/**
 * The listener whose owner, a ClickTracker, stores the requests BackgroundTask kind 1 submits.
 */
public final class DataFetcher {

    public static final CodedClickListener shared = new CodedClickListener(21, new ClickTracker(64));
}
