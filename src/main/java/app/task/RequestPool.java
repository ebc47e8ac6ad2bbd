package app.task;

/**
 * Holds the session requests are stored in.
 */
public final class RequestPool {

    public static final RequestPool shared = new RequestPool();

    public final RequestSession current = new RequestSession();

    public RequestSession session() {
        return current;
    }
}
