package app.task;

import java.util.ArrayList;
import java.util.HashMap;

import result.ErrorResult;

/**
 * Builders whose requests await an answer, and the errors of those that failed.
 */
public final class CallbackRegistry {

    public final ArrayList<RequestBuilder> pending = new ArrayList<>();

    public final HashMap<RequestBuilder, ErrorResult> errors = new HashMap<>();

    public synchronized void register(RequestBuilder builder) {
        if (!pending.contains(builder)) {
            pending.add(builder);
        }
    }

    public synchronized void onError(RequestBuilder builder, ErrorResult error) {
        pending.remove(builder);
        errors.put(builder, error);
    }
}
