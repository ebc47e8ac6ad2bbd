package report;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;

import app.task.PendingRequest;

/**
 * Logs and keeps request failures, and remembers which request ids were handled.
 */
public final class Reporter {

    public static final ArrayList<String> failures = new ArrayList<>();

    public static final HashMap<Integer, String> handledIds = new HashMap<>();

    public static synchronized void fail(PendingRequest request, String format, Object... args) {
        String message;
        try {
            message = String.format(format, args);
        } catch (IllegalFormatException exception) {
            message = format;
        }
        failures.add(message);
        Log.w(Reporter.class.getSimpleName(), message);
    }

    /**
     * True when the id was handled before and replace is not set; otherwise records the id with
     * its data when remember is set, and returns false.
     */
    public static synchronized boolean handled(int id, String data, boolean replace, boolean remember) {
        if (!replace && handledIds.containsKey(id)) {
            return true;
        }
        if (remember) {
            handledIds.put(id, data);
        }
        return false;
    }
}
