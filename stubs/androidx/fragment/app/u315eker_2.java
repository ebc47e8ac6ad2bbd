// Stand-in for androidx.fragment.app's FragmentManager: ㅓker(allowStateLoss) runs the pending
// actions and says whether there were any.
package androidx.fragment.app;

import java.util.ArrayList;

public class u315eker_2 {

    public final ArrayList<Runnable> pending = new ArrayList<>();

    public boolean ㅓker(boolean allowStateLoss) {
        boolean ran = !pending.isEmpty();
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        return ran;
    }
}
