/*
 * Sets up an X5 (TBS) web view for a BrowserActivity and drives its load-progress animation. The
 * constructor builds the web view client, chrome client and JavaScript bridge, then applies image
 * loading, stored text zoom and the main settings, and attaches the clients last. The public
 * fields hold state that the client, chrome client and animation listeners can reach, since each
 * is handed this instance. animateProgress swaps in a fresh animator each time it is called, and
 * the static decodeString helper turns encoded constants into names and keys.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;

import app.browser.BrowserActivity;
import app.browser.ShellApplication;
import app.browser.StringDecoder;
import app.webview.touch.TouchCompatWebView;
import app.webview.BrowserWebViewClient;
import app.config.AppConfig;
import app.media.AppDefaults;
import prefs.TextZoomPrefs;

public final class WebViewConfigurator {
    /**
     * Null until the first animateProgress call; after that it always holds the most recently
     * started animator.
     */
    public ValueAnimator progressAnimator;
    public int progress = 0;
    /**
     * These three start as null and nothing in this class assigns them, so they are set from
     * outside through the public fields.
     */
    public View fullscreenView = null;
    public View customView = null;
    public IX5WebChromeClient.CustomViewCallback customViewCallback = null;
    public final BrowserActivity host;
    public final Activity activity;
    public final WebSettings webSettings;
    public final TouchCompatWebView webView;
    public final ProgressBar progressBar;
    // The client this makes for the TBS view; BrowserActivity's mode-0 client hands on to it.
    public final BrowserWebViewClient webViewClient;

    /**
     * The client, chrome client and bridge receive this before the final fields below are
     * assigned, so reading host, webView or webSettings inside their constructors would see null.
     */
    public WebViewConfigurator(BrowserActivity browserActivity, TouchCompatWebView touchCompatWebView, ProgressBar progressBar, Activity activity) {
        new ArrayList<>();
        webViewClient = new BrowserWebViewClient(1, this);
        CustomChromeClient webChromeClient = new CustomChromeClient(this);
        this.host = browserActivity;
        this.webView = touchCompatWebView;
        this.progressBar = progressBar;
        this.activity = activity;
        // Cached once here; setupMainWebViewSettings fetches the settings again from the view it
        // is given.
        this.webSettings = touchCompatWebView.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        emptyString();
        noOp("", "");
        // The bridge is registered before JavaScript is switched on, under a name produced by
        // decodeString and then StringDecoder.decodeText.
        touchCompatWebView.addJavascriptInterface(jsBridge, StringDecoder.decodeText(decodeString("")));
        setupImageLoading();
        setupTextZoom();
        setupMainWebViewSettings(touchCompatWebView);
        // The clients are attached only after every setting above has been applied.
        setupWebViewComponents(touchCompatWebView, progressBar, webViewClient, webChromeClient);
    }

    private void setupImageLoading() {
        int defaultValue = AppDefaults.value;
        this.webSettings.setBlockNetworkImage(false);
    }

    /**
     * Throws IllegalStateException if the shared application context has not been set yet. The
     * stored zoom is read with the current static TextZoomPrefs.textZoom as the fallback, and the
     * preferences are opened lazily in mode 4 (MODE_MULTI_PROCESS).
     */
    private void setupTextZoom() {
        Context context = ShellApplication.appContext;
        if (context == null) {
            throw new IllegalStateException();
        }
        int textZoom = TextZoomPrefs.textZoom;
        SharedPreferences preferences = TextZoomPrefs.preferences;
        emptyString();
        if (preferences == null) {
            TextZoomPrefs.preferences = context.getSharedPreferences("", 4);
        }
        SharedPreferences currentPreferences = TextZoomPrefs.preferences;
        emptyString();
        noOp("", "");
        // Zoom values below 50 are reset to 100 and persisted
        if ((TextZoomPrefs.textZoom = currentPreferences.getInt("", textZoom)) < 50) {
            TextZoomPrefs.textZoom = 100;
            Context resetContext = ShellApplication.appContext;
            if (resetContext == null) {
                throw new IllegalStateException();
            }
            int resetZoom = TextZoomPrefs.textZoom;
            if (TextZoomPrefs.preferences == null) {
                TextZoomPrefs.preferences = resetContext.getSharedPreferences("", 4);
            }
            // commit writes synchronously, and its boolean result is ignored.
            TextZoomPrefs.preferences.edit().putInt("", resetZoom).commit();
        }
        this.webSettings.setTextZoom(TextZoomPrefs.textZoom);
    }

    private void setupMainWebViewSettings(TouchCompatWebView touchCompatWebView) {
        WebSettings settings = touchCompatWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Pinch and button zoom are off, so the text zoom applied earlier is the only scaling the
        // user setting controls.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        String userAgent = AppConfig.USER_AGENT;
        emptyString();
        // The user agent is replaced only when the configured value is non-empty; otherwise the
        // engine default stays.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.USER_AGENT);
        }
        // CACHE_ENABLED picks between no cache and the default mode, and the same flag also
        // switches the app cache on or off below.
        if (!AppConfig.CACHE_ENABLED) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            touchCompatWebView.getContext();
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.CACHE_ENABLED);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = touchCompatWebView.getContext().getApplicationContext();
        emptyString();
        noOp("", "");
        // getDir creates the named directory under the app's data area if it is missing, so both
        // the app cache path and the database path always exist.
        settings.setAppCachePath(applicationContext.getDir(StringDecoder.decodeText(decodeString("")), Context.MODE_MULTI_PROCESS).getPath());
        Context context = touchCompatWebView.getContext();
        emptyString();
        settings.setDatabasePath(context.getDir(StringDecoder.decodeText(decodeString("")), Context.MODE_MULTI_PROCESS).getPath());
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // This block runs only when the X5 extension is available. The options are packed into a
        // Bundle and passed by name through invokeMiscMethod.
        if (touchCompatWebView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            emptyString();
            noOp("", "");
            bundle.putBoolean(StringDecoder.decodeText(decodeString("")), true);
            emptyString();
            noOp("", "");
            bundle.putBoolean(StringDecoder.decodeText(decodeString("")), false);
            emptyString();
            bundle.putInt(StringDecoder.decodeText(decodeString("")), 1);
            IX5WebViewExtension x5WebViewExtension = touchCompatWebView.getX5WebViewExtension();
            emptyString();
            noOp("", "");
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decodeText(decodeString("")), bundle);
        }
    }

    private void setupWebViewComponents(TouchCompatWebView touchCompatWebView, ProgressBar progressBar, BrowserWebViewClient webViewClient, CustomChromeClient webChromeClient) {
        IX5WebViewExtension x5WebViewExtension = touchCompatWebView.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        touchCompatWebView.setEnabled(true);
        touchCompatWebView.requestFocus();
        // 130 is View.FOCUS_DOWN; focus is requested in several ways so that the view takes key
        // and touch input.
        touchCompatWebView.requestFocus(130);
        touchCompatWebView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // Progress runs from 0 to 100, matching the percentage values that animateProgress moves
        // between.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Both clients are attached here instead of in the constructor, so they take effect after
        // scrollbar and focus setup.
        touchCompatWebView.setWebViewClient(webViewClient);
        touchCompatWebView.setWebChromeClient(webChromeClient);
        emptyString();
    }

    /**
     * Always returns the same empty literal.
     */
    public static String emptyString() {
        return "";
    }

    // Decodes a Base64 payload and extracts the wrapped text; returns the input unchanged if that fails
    public static String decodeString(String encoded) {
        String extracted;
        try {
            // Flag 0 is Base64.DEFAULT, and the bytes are turned into text with the platform
            // default charset.
            String decoded = new String(Base64.decode(encoded, 0));
            emptyString();
            noOp("", "");
            // Keeps the second piece of the split. If there is none, or the Base64 is malformed,
            // the catch returns the original input unchanged.
            extracted = decoded.split("")[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        emptyString();
        emptyString();
        // Escaped single quotes are unescaped first, before the replacement steps that follow.
        String unquoted = extracted.replace("\\'", "'");
        emptyString();
        emptyString();
        String withNewlines = unquoted.replace("", "\n");
        emptyString();
        noOp("", "");
        emptyString();
        String result = withNewlines.replace("", "");
        emptyString();
        return result;
    }

    /**
     * Has an empty body, so calls to it do nothing.
     */
    public static void noOp(String first, String second) {}

    /**
     * Animates an integer from i to i2 over i3 milliseconds with a decelerating curve. For
     * example, (20, 80, 300) eases from 20 up to 80 in 300 ms.
     */
    public final void animateProgress(int i, int i2, int i3) {
        ValueAnimator valueAnimator = this.progressAnimator;
        // A running animator first loses its update listeners and is then cancelled, so its last
        // frames cannot overwrite the new run. An animator that has already finished is simply
        // replaced.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofInt(i, i2);
        // Both listeners get this instance and mode 1, so they work on the same fields this class
        // exposes.
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new AnimationCleanupListener(1, this));
        this.progressAnimator.setDuration(i3);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        emptyString();
    }
}
