// Stand-in for androidx.lifecycle.LifecycleRegistry: handleLifecycleEvent records the event.
package androidx.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry {

    public final ArrayList<Lifecycle.Event> events = new ArrayList<>();

    public void handleLifecycleEvent(Lifecycle.Event event) {
        events.add(event);
    }
}
