package app.task;

/**
 * The download the footer buttons control: the UrlClickListener running it and its progress.
 */
public final class PageState {

    // The running download; a download stops once it is no longer the current one.
    public static volatile Object current;
    public static volatile long loaded;
    // The length the server gave, or -1 when unknown.
    public static volatile long total;

    public static void reset() {
        current = null;
        loaded = 0;
        total = 0;
    }
}
