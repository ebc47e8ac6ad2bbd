package session;

import java.util.HashMap;

/**
 * The requests in progress, by id; release drops one.
 */
public final class TaskManager {

    public final HashMap<Integer, TaskRequest> active = new HashMap<>();

    public synchronized void release(TaskRequest request) {
        active.remove(request.id);
    }
}
