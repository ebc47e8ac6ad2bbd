// Stand-in for androidx.activity's ComponentActivity back press: ㅒker hands it to the activity.
package androidx.activity;

import component.ComponentHost;

public class u3156ker_2 {

    public static void ㅒker(ComponentHost host) {
        host.onBackPressed();
    }
}
