package app.config;

/**
 * The app's settings, one static field each; the screens read them when they act.
 */
public final class AppConfig {
    // Status bar colour; empty takes it from the top of the rendered page.
    public static String statusBarColor = "";
    // Script run on every finished page, and the switches for the built-in scripts.
    public static String injectedScript = "";
    public static boolean skipDefaultScript = false;
    public static boolean appendExtraScript = false;
    // Comma-separated keywords of the links that stay in the app; empty keeps every http(s) link.
    public static String internalUrlKeywords = "";
    // Orientation the custom (full-screen) view restores to.
    public static String orientationValue = "";
    public static boolean blockCustomView = false;
    public static boolean showPopup = true;
    public static boolean loadingState = false;
    public static boolean longPressMenuEnabled = true;
    public static String USER_AGENT = "";
    public static boolean CACHE_ENABLED = true;
    // BrowserActivity shows the system WebView (TouchWebView) instead of the TBS one.
    public static boolean useSystemWebView = false;
}
