// Stand-in for androidx.lifecycle's LifecycleRegistry: ㅒker handles an event, here by recording it.
package androidx.lifecycle;

import java.util.ArrayList;

public class u3160ker_2 {

    public final ArrayList<u3158ker_2> events = new ArrayList<>();

    public void ㅒker(u3158ker_2 event) {
        events.add(event);
    }
}
