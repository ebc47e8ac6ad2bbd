// Stand-in for androidx.fragment.app.FragmentManager: execPendingActions(allowStateLoss) runs the
// pending actions and says whether there were any.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentManager {

    public final ArrayList<Runnable> pending = new ArrayList<>();

    public boolean execPendingActions(boolean allowStateLoss) {
        boolean ran = !pending.isEmpty();
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        return ran;
    }
}
