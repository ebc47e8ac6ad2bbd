package app.webview;

import app.browser.BrowserActivity;

/**
 * Holds the browser screen for TaskRunnable kind 5, which hands a URL to another app.
 */
public final class BrowserBridge {
    public final BrowserActivity browser;

    public BrowserBridge(BrowserActivity browser) {
        this.browser = browser;
    }
}
