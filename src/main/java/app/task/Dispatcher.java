package app.task;

/**
 * Owns the registry the started requests report to.
 */
public final class Dispatcher {

    public static final CallbackRegistry callbacks = new CallbackRegistry();
}
