package app.task;

import java.util.ArrayList;

/**
 * The builders whose requests were stored in this session.
 */
public final class RequestSession {

    public final ArrayList<RequestBuilder> builders = new ArrayList<>();

    public synchronized boolean contains(RequestBuilder builder) {
        return builders.contains(builder);
    }

    public synchronized void add(RequestBuilder builder) {
        builders.add(builder);
    }
}
