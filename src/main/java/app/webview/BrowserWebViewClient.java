/*
 * Two page-event clients, one for the X5 engine and the nested SystemClient for android.webkit,
 * each switching on mode to serve either a BrowserActivity (mode 0) or a WebViewConfigurator (mode
 * 1). In the BrowserActivity role, a finished page queues a delayed message, refreshes navigation
 * buttons and runs configured and built-in scripts. Link clicks there are split between the app
 * and outside handlers using AppConfig.internalUrlKeywords. In the WebViewConfigurator role, a
 * link click either launches an Intent, is refused, or loads in place with the progress bar
 * restarted, and the finish callback hides that bar again. Certificate errors are cancelled in
 * every mode.
 */
package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.browser2.WebViewConfigurator;
import app.config.AppConfig;
import android.view.View;
import app.dialog.AppUtils;

public final class BrowserWebViewClient extends WebViewClient {
    /**
     * Chooses the branch in every callback of this client. Most branches cast target without a
     * check, so mode 0 needs a BrowserActivity and mode 1 needs a WebViewConfigurator, or the cast
     * throws ClassCastException.
     */
    public final int mode;
    /**
     * The owner these callbacks drive. Its runtime type must agree with mode, as described above.
     */
    public final Object target;

    public BrowserWebViewClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        getTag();
    }

    public static void ignore(String first, String second) {
    }

    public static String getTag() {
        return "";
    }

    /** Decodes a Base64 payload, keeps the part after the marker and unescapes quotes and line breaks. */
    public static String decodeText(String text) {
        // Bad Base64, or a decoded text with no second segment, both land in the catch, which
        // hands back the input unchanged.
        try {
            String decoded = new String(Base64.decode(text, 0));
            getTag();
            // Index 1 keeps only the segment after the first separator. With a single segment this
            // throws ArrayIndexOutOfBoundsException, which the catch absorbs.
            decoded = decoded.split("")[1];
            getTag();
            ignore("\\'", "\\'");
            text = decoded.replace("\\'", "'");
            getTag();
            getTag();
            return text.replace("", "\n").replace("", "");
        } catch (Exception unused) {
            getTag();
            return text;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Mode 0 runs the BrowserActivity post-load sequence, including message 0 on delayHandler
        // after 5000 ms for every finished page, and then forwards the event. Any other mode only
        // reveals the WebViewConfigurator's page.
        switch (this.mode) {
            case 0: {
                super.onPageFinished(webView, url);
                String statusBarColor = AppConfig.statusBarColor;
                getTag();
                // Without a configured color, take it from the top of the rendered page.
                if ("".equals(statusBarColor)) {
                    // getDrawingCache can return null, so the status bar color is set only when a
                    // bitmap exists.
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (null != drawingCache) {
                        // Samples the pixel at x=100, y=3, near the top edge. Bitmap.getPixel
                        // throws IllegalArgumentException if the cache is narrower than 101 or
                        // shorter than 4 pixels.
                        AppUtils.setStatusBarColor((BrowserActivity) this.target, drawingCache.getPixel(100, 3));
                    }
                }

                ((BrowserActivity) this.target).delayHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK holds the API level as a string. After parsing, 16 (Jelly
                // Bean) and above refresh the navigation buttons.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    ((BrowserActivity) this.target).updateNavButtons();
                }

                // Scripts run in this order: injectedScript when it is not empty, then the
                // built-in script unless skipDefaultScript is set, then the combined script built
                // below.
                if (!"".equals(AppConfig.injectedScript)) {
                    ((BrowserActivity) this.target).x5WebView.evaluateJavascript(AppConfig.injectedScript, null);
                }

                if (!AppConfig.skipDefaultScript) {
                    ((BrowserActivity) this.target).x5WebView.evaluateJavascript(StringDecoder.decodeText(decodeText("")), null);
                }

                WebView pageView = ((BrowserActivity) this.target).x5WebView;
                getTag();
                ignore("", "");
                // The combined script is base + extra + trailer. The extra part is added only when
                // appendExtraScript is true and is an empty string otherwise, and the whole is
                // evaluated once.
                String script = StringDecoder.decodeText(decodeText(""));
                StringBuilder builder = new StringBuilder(script);
                if (AppConfig.appendExtraScript) {
                    getTag();
                    ignore("", "");
                    script = StringDecoder.decodeText(decodeText(""));
                } else {
                    script = "";
                }

                builder = builder.append(script);
                getTag();
                builder.append(StringDecoder.decodeText(decodeText("")));
                pageView.evaluateJavascript(builder.toString(), null);
                // The configurator's own client then receives the same finish event, after this
                // client's scripts have been queued.
                getTag();
                ((BrowserActivity) this.target).configurator.webViewClient.onPageFinished(webView, url);
                break;
            }
            // Hides the progress bar and shows the web view. The page title is passed to
            // setUrlAndLoad only when host is not null.
            default: {
                ((WebViewConfigurator) this.target).progressBar.setVisibility(View.GONE);
                ((WebViewConfigurator) this.target).webView.setVisibility(View.VISIBLE);
                if (((WebViewConfigurator) this.target).host != null) {
                    ((WebViewConfigurator) this.target).host.setUrlAndLoad(webView.getTitle());
                }

                super.onPageFinished(webView, url);
                getTag();
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        BrowserActivity host;
        // Mode 1 reports the starting URL to the host and does not call super. Every other mode
        // calls super and forwards to the BrowserActivity configurator's client, so there target
        // must be a BrowserActivity.
        switch (this.mode) {
            case 1:
                host = ((WebViewConfigurator) this.target).host;
                if (null != host) {
                    host.setUrlAndLoad(url);
                }
                getTag();
                break;
            default:
                super.onPageStarted(webView, url, bitmap);
                getTag();
                ((BrowserActivity) this.target).configurator.webViewClient.onPageStarted(webView, url, bitmap);
        }
    }

    // A page that fails to load in the browser screen shows its error layout.
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Only mode 0 shows the error layout. Other modes do nothing on a load error.
        if (this.mode == 0) {
            ((BrowserActivity) this.target).showErrorPage();
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Refuse pages whose certificate could not be verified.
        switch (this.mode) {
            // Both branches cancel in the same way, so no mode ever proceeds past a certificate
            // error.
            case 0:
                sslErrorHandler.cancel();
                getTag();
                break;
            default:
                sslErrorHandler.cancel();
                getTag();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // A null response lets the engine fetch the resource itself. Mode 1 returns null directly,
        // and other modes defer to the superclass.
        switch (this.mode) {
            case 1:
                getTag();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(webView, url);
                getTag();
                return response;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Mode 1 routes request-based calls into the String overload below, so both callback forms
        // share one decision. Other modes use the superclass default.
        switch (this.mode) {
            case 1:
                return this.shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.mode) {
            case 0: {
                // The lowercased copy is used only for the http test. Keyword matching lowercases
                // both sides again, and outside launches receive the original url.
                String lowerUrl = url.toLowerCase();
                if (BrowserActivity.isHttpUrl((BrowserActivity) this.target, lowerUrl)) {
                    String keywords = AppConfig.internalUrlKeywords;
                    getTag();
                    ignore("", "");
                    // An empty keyword list keeps every http URL in the app, deciding it through
                    // the configurator's client.
                    if (!keywords.equals("")) {
                        String[] split = AppConfig.internalUrlKeywords.split(",");
                        getTag();
                        boolean matched = false;
                        for (String keyword : split) {
                            if (url.toLowerCase().contains(keyword.toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }

                        // URLs matching none of the keywords are handed to another app.
                        if (!matched) {
                            BrowserActivity.startIntentUri(((BrowserActivity) this.target).appContext, url);
                            // True stops the web view from loading the URL itself.
                            return true;
                        }
                    }
                    // A matched URL is decided by the configurator's client, and its return value
                    // is passed straight back.
                    return ((BrowserActivity) this.target).configurator.webViewClient.shouldOverrideUrlLoading(webView, url);
                }
                // A non-http URL never loads here: handleNonHttpUrl takes it, and true cancels the
                // load.
                BrowserActivity.handleNonHttpUrl((BrowserActivity) this.target, url);
                return true;
            }
            // Every break out of loadInPage skips the outside launch and falls through to the
            // progress reset at the end, which returns false so the page loads the URL. Only the
            // paths that return true keep the URL out of the page.
            default: {
                WebViewConfigurator page = (WebViewConfigurator) this.target;
                loadInPage: {
                    Uri uri;
                    boolean startsWithPrefix;
                    try {
                        getTag();
                        if (url.startsWith(StringDecoder.decodeText(decodeText("")))) {
                            break loadInPage;
                        }

                        getTag();
                        ignore("", "");
                        if (url.startsWith(StringDecoder.decodeText(decodeText("")))) {
                            break loadInPage;
                        }

                        getTag();
                        ignore("ftp", "ftp");
                        // A URL starting with "ftp" loads in the page.
                        if (url.startsWith("ftp")) {
                            break loadInPage;
                        }

                        // A URL with no scheme also loads in the page. If parsing throws, the
                        // catch breaks out to loading in place.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPage;
                        }

                        getTag();
                        // Computed inside the try so that a failure here also falls back to
                        // loading in place. When true, it skips the whole prefix chain below.
                        startsWithPrefix = url.startsWith(StringDecoder.decodeText(decodeText("")));
                    } catch (Exception e) {
                        break loadInPage;
                    }

                    getTag();
                    ignore("", "");
                    String prefix = StringDecoder.decodeText(decodeText(""));
                    try {
                        // A URL that starts with none of the listed prefixes is refused: true is
                        // returned without loading or launching anything. Any matching prefix
                        // reaches the Intent launch.
                        if (!startsWithPrefix) {
                            getTag();
                            if (!url.startsWith(StringDecoder.decodeText(decodeText("")))) {
                                getTag();
                                if (!url.startsWith("")) {
                                    getTag();
                                    if (!url.startsWith(StringDecoder.decodeText(decodeText("")))) {
                                        getTag();
                                        if (!url.startsWith(StringDecoder.decodeText(decodeText("")))) {
                                            getTag();
                                            if (!url.startsWith(StringDecoder.decodeText(decodeText("")))) {
                                                getTag();
                                                ignore("", "");
                                                if (!url.startsWith(StringDecoder.decodeText(decodeText("")))) {
                                                    getTag();
                                                    ignore("", "");
                                                    if (!url.startsWith(StringDecoder.decodeText(decodeText("")))
                                                            && !url.startsWith(prefix)) {
                                                        getTag();
                                                        ignore("", "");
                                                        if (!url.startsWith(StringDecoder.decodeText(decodeText("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        url.startsWith(prefix);
                        getTag();
                        // Starts an Intent with the decoded action and the parsed uri from the
                        // page's activity. If startActivity throws, for example
                        // ActivityNotFoundException when no app can handle it, the catch falls
                        // through to loading in place.
                        String action = StringDecoder.decodeText(decodeText(""));
                        Intent intent = new Intent(action, uri);
                        page.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // Fall back to loading the URL in the page.
                    }
                }

                // Restarts the bar at 0, makes it visible and animates it with animateProgress(0,
                // 95, 400). onPageFinished hides the bar once the load completes.
                page.progress = 0;
                ProgressBar bar = page.progressBar;
                bar.setProgress(0);
                bar.setVisibility(View.VISIBLE);
                page.animateProgress(0, 95, 400);
                // False lets the web view load the URL itself.
                return false;
            }
        }
    }

    // The android.webkit twin of this client, for BrowserActivity.nativeWebView (TouchWebView).
    public static final class SystemClient extends android.webkit.WebViewClient {
        // 0: target is a BrowserActivity; otherwise a WebViewConfigurator
        public final int mode;
        /**
         * Each branch casts this without a check, so its type must agree with mode.
         */
        public final Object target;

        public SystemClient(int i, Object obj) {
            this.mode = i;
            this.target = obj;
            marker();
        }

        // Base64-decodes, takes the second separator-delimited part and unescapes it; returns the input on failure
        public static String unwrap(String str) {
            String str2;
            try {
                String decoded = new String(Base64.decode(str, 0));
                marker();
                ignore("", "");
                // Only the decode and the split are guarded. A missing second segment throws here
                // and returns the original input, while the replacements after the try run only on
                // success.
                str2 = decoded.split("")[1];
            } catch (Exception unused) {
                marker();
                return str;
            }
            marker();
            marker();
            str2 = str2.replace("\\'", "'");
            marker();
            marker();
            ignore("\n", "\n");
            str2 = str2.replace("", "\n");
            marker();
            ignore("", "");
            marker();
            str = str2.replace("", "");
            marker();
            return str;
        }

        public static String marker() {
            return "";
        }

        public static void ignore(String str, String str2) {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String str) {
            // Unlike the X5 client, which defers matched URLs to the configurator's client, this
            // one returns false so the native view loads them directly. An empty keyword list also
            // returns false.
            switch (this.mode) {
                case 0:
                    String lowerCase = str.toLowerCase();
                    BrowserActivity browserActivity = (BrowserActivity) this.target;
                    if (BrowserActivity.isHttpUrl(browserActivity, lowerCase)) {
                        String str2 = AppConfig.internalUrlKeywords;
                        marker();
                        if (!str2.equals("")) {
                            String str3 = AppConfig.internalUrlKeywords;
                            marker();
                            // Stops at the first keyword contained in the lowercased url. Inner
                            // empty entries match every URL, as contains("") is true.
                            for (String lowerCase2 : str3.split(",")) {
                                lowerCase = str.toLowerCase();
                                if (lowerCase.contains(lowerCase2.toLowerCase())) {
                                    return false;
                                }
                            }
                            // No keyword matched: the chooser is opened with the activity's
                            // activityInstance and the original url, and true keeps the native
                            // view from loading it.
                            BrowserActivity.launchBrowserChooser(browserActivity.activityInstance, str);
                            return true;
                        }
                        return false;
                    } else {
                        // Non-http URLs go to startIntentUri and then fall through to return true.
                        BrowserActivity.startIntentUri(browserActivity, str);
                    }

                    return true;
                default:
                    // Same three-way decision as the X5 client's default branch: refuse by
                    // returning true, launch an Intent, or load in place.
                    WebViewConfigurator progressAnimator = (WebViewConfigurator) this.target;
                    // Every path that does not hand the URL to an activity resets the progress bar and loads in place
                    reset:
                    {
                        Uri parse;
                        boolean startsWith;
                        try {
                            marker();
                            ignore("", "");
                            if (str.startsWith(StringDecoder.decodeText(unwrap("")))) {
                                break reset;
                            }
                            marker();
                            ignore("", "");
                            if (str.startsWith(StringDecoder.decodeText(unwrap("")))) {
                                break reset;
                            }
                            marker();
                            ignore("ftp", "ftp");
                            if (str.startsWith("ftp")) {
                                break reset;
                            }
                            parse = Uri.parse(str);
                            if (TextUtils.isEmpty(parse.getScheme())) {
                                break reset;
                            }

                            marker();
                            ignore("", "");
                            startsWith = str.startsWith(StringDecoder.decodeText(unwrap("")));
                        } catch (Exception unused) {
                            break reset;
                        }
                        marker();
                        String str2 = StringDecoder.decodeText(unwrap(""));
                        try {
                            if (!startsWith) {
                                marker();
                                if (!str.startsWith(StringDecoder.decodeText(unwrap("")))) {
                                    marker();
                                    ignore("", "");
                                    if (!str.startsWith("")) {
                                        marker();
                                        ignore("", "");
                                        if (!str.startsWith(StringDecoder.decodeText(unwrap("")))) {
                                            marker();
                                            ignore("", "");
                                            if (!str.startsWith(StringDecoder.decodeText(unwrap("")))) {
                                                marker();
                                                ignore("", "");
                                                if (!str.startsWith(StringDecoder.decodeText(unwrap("")))) {
                                                    marker();
                                                    if (!str.startsWith(StringDecoder.decodeText(unwrap("")))) {
                                                        marker();
                                                        if (!str.startsWith(StringDecoder.decodeText(unwrap("")))
                                                                && !str.startsWith(str2)) {
                                                            marker();
                                                            ignore("", "");
                                                            if (!str.startsWith(StringDecoder.decodeText(unwrap("")))) {
                                                                // Refused: no load and no launch.
                                                                return true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            str.startsWith(str2);
                            marker();
                            String action = StringDecoder.decodeText(unwrap(""));
                            // If startActivity throws, the empty catch falls through to loading in
                            // place.
                            progressAnimator.activity.startActivity(new Intent(action, parse));
                            return true;
                        } catch (Exception unused) {
                        }
                    }

                    // Same progress restart as the X5 client: 0 to 95 via animateProgress, then
                    // false so the native view loads the URL.
                    progressAnimator.progress = 0;
                    progressAnimator.progressBar.setProgress(0);
                    progressAnimator.progressBar.setVisibility(View.VISIBLE);
                    progressAnimator.animateProgress(0, 95, 400);
                    return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, android.webkit.WebResourceRequest webResourceRequest) {
            switch (this.mode) {
                case 1:
                    // Mode 1 funnels request-based calls into the String overload above. Other
                    // modes take the superclass default.
                    return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
                default:
                    return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView webView, String str) {
            // Null lets the native view fetch the resource normally.
            switch (this.mode) {
                case 1:
                    marker();
                    return null;
                default:
                    android.webkit.WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, str);
                    marker();
                    return shouldInterceptRequest;
            }
        }

        @Override
        public final void onPageFinished(android.webkit.WebView webView, String str) {
            String str2;
            switch (this.mode) {
                // Mirrors the X5 mode-0 finish, but samples no status bar color and does not
                // forward to the configurator's client. All scripts run on nativeWebView.
                case 0:
                    super.onPageFinished(webView, str);
                    BrowserActivity browserActivity = (BrowserActivity) this.target;
                    browserActivity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                    // JELLY_BEAN is API 16, the same threshold the X5 client uses.
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                        browserActivity.updateNavButtons();
                    }

                    String script = AppConfig.injectedScript;
                    marker();
                    if (!"".equals(script)) {
                        browserActivity.nativeWebView.evaluateJavascript(AppConfig.injectedScript, null);
                    }

                    if (!AppConfig.skipDefaultScript) {
                        android.webkit.WebView webView1 = browserActivity.nativeWebView;
                        marker();
                        ignore("", "");
                        webView1.evaluateJavascript(StringDecoder.decodeText(unwrap("")), null);
                    }

                    android.webkit.WebView webView2 = browserActivity.nativeWebView;
                    marker();
                    // The combined script is base + optional extra + trailer, as in the X5 client.
                    StringBuilder sb = new StringBuilder(StringDecoder.decodeText(unwrap("")));
                    if (AppConfig.appendExtraScript) {
                        marker();
                        str2 = StringDecoder.decodeText(unwrap(""));
                    } else {
                        str2 = "";
                    }

                    sb.append(str2);
                    marker();
                    webView2.evaluateJavascript(sb.append(StringDecoder.decodeText(unwrap(""))).toString(), null);
                    marker();
                    return;
                // Reveals the page and passes the title to host only when host is not null, as in
                // the X5 client.
                default:
                    WebViewConfigurator progressAnimator = (WebViewConfigurator) this.target;
                    progressAnimator.progressBar.setVisibility(View.GONE);
                    progressAnimator.webView.setVisibility(View.VISIBLE);
                    BrowserActivity browserActivity2 = progressAnimator.host;
                    if (browserActivity2 != null) {
                        browserActivity2.setUrlAndLoad(webView.getTitle());
                    }

                    super.onPageFinished(webView, str);
                    marker();
                    return;
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView webView, int errorCode, String description, String failingUrl) {
            // Only mode 0 shows the error layout.
            if (this.mode == 0) {
                ((BrowserActivity) this.target).showErrorPage();
            }
        }

        @Override
        public final void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler handler, android.net.http.SslError er) {
            // Both branches cancel, so the native view never proceeds past a certificate error.
            switch (this.mode) {
                case 0:
                    handler.cancel();
                    marker();
                    return;
                default:
                    handler.cancel();
                    marker();
                    return;
            }
        }

        @Override
        public void onPageStarted(android.webkit.WebView webView, String str, Bitmap bitmap) {
            // Mode 0 and every value other than 1 share the super call and forward nowhere. Mode 1
            // reports the URL to the host and skips super.
            switch (this.mode) {
                case 0:
                default:
                    super.onPageStarted(webView, str, bitmap);
                    marker();
                    return;
                case 1:
                    BrowserActivity browserActivity = ((WebViewConfigurator) this.target).host;
                    if (browserActivity != null) {
                        browserActivity.setUrlAndLoad(str);
                    }

                    marker();
                    return;
            }
        }
    }
}
