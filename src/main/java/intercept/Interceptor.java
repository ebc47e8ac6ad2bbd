package intercept;

/**
 * Holds the object currently intercepted; BackgroundTask kind 13 reads it.
 */
public final class Interceptor {

    public volatile Object current;
}
