// Stand-in for the analytics service's event type: an event id.
package event;

public final class DialogEvent {
    public final int id;

    public DialogEvent(int id) {
        this.id = id;
    }
}
