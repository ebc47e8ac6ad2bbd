package component;

import android.app.Activity;

/**
 * The activity whose back press BackgroundTask kind 3 hands on.
 */
public class ComponentHost extends Activity {
}
