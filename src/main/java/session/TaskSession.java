package session;

import java.util.HashSet;

/**
 * The ids of the requests a session started, and the holder of their manager.
 */
public final class TaskSession {

    public static final class Holder {
        public final Object manager;

        public Holder(Object manager) {
            this.manager = manager;
        }
    }

    public final Holder holder;

    public final HashSet<Integer> ids = new HashSet<>();

    public TaskSession(Holder holder) {
        this.holder = holder;
    }
}
