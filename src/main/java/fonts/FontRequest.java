package fonts;

import typefaces.FontCallback;

/**
 * A font load; its callback (may be null) gets the loaded Typeface.
 */
public final class FontRequest {

    public final FontCallback callback;

    public FontRequest(FontCallback callback) {
        this.callback = callback;
    }
}
