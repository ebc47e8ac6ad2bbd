/*
 * Called with the Typeface once a requested font has loaded.
 */
package typefaces;

import android.graphics.Typeface;

public interface FontCallback {

    void onFontLoaded(Typeface typeface);
}
