/*
 * A request known only by its int id, which TaskManager uses as its key.
 */
package session;

public final class TaskRequest {

    public final int id;

    public TaskRequest(int id) {
        this.id = id;
    }
}
