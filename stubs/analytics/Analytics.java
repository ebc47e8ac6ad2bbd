// Stand-in for the analytics service the app reports to: it records what it is given, in memory.
package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import event.DialogEvent;

public final class Analytics {
    private static final Analytics instance = new Analytics();
    public final List<DialogEvent> events = new ArrayList<>();
    public Context context;

    public static Analytics getInstance() {
        return instance;
    }

    public void start(Context context) {
        this.context = context;
    }

    public void track(DialogEvent event) {
        events.add(event);
    }
}
