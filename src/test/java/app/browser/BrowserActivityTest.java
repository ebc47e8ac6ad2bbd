package app.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import analytics.Analytics;
import app.config.AppConfig;
import app.dialog.ParamCache;
import app.webview.BrowserWebViewClient;
import app.webview.RetryClickListener;
import in.srain.cube.views.ptr.PtrHandler;
import prefs.TextZoomPrefs;
import refresh.RefreshHandler;
import widget.Scheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    org.robolectric.android.controller.ActivityController<BrowserActivity> controller;
    BrowserActivity a;
    WebView in; // the system view inside the TBS view

    @After
    public void reset() {
        AppConfig.useSystemWebView = false;
        AppConfig.internalUrlKeywords = "";
        AppConfig.statusBarColor = "";
        RefreshHandler.busy = false;
        ShellApplication.enabled = false;
    }

    void start() {
        TextZoomPrefs.preferences = null;
        TextZoomPrefs.textZoom = 100;
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        a = controller.get();
        in = (WebView) a.x5WebView.getView();
        // Robolectric's window is not in touch mode, so the address bar got the first focus (a device gives it none).
        a.findViewById(R.id.button_reload).requestFocus();
        idle(100);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String last(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    WebViewClient client() {
        return shadowOf(in).getWebViewClient();
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    String text() {
        return a.urlEditText.getText().toString();
    }

    // What the refresh layout does on a pull (a touch pull can't run here: its scroll animation re-posts itself
    // forever on the paused clock): asks its handler about the content (its own when null), then starts the refresh.
    boolean pull(View content) {
        Scheduler s = a.findViewById(R.id.refresh_layout);
        PtrHandler h = ReflectionHelpers.getField(s, "mPtrHandler");
        if (!h.checkCanDoRefresh(s, content == null ? s.getContentView() : content, s.getHeaderView())) return false;
        h.onRefreshBegin(s);
        return true;
    }

    // The start loads home in the TBS view set up by WebViewConfigurator; the page's progress and title show.
    @Test
    public void startLoadsHomeInTheTbsView() {
        start();
        assertSame(a.getApplicationContext(), ShellApplication.appContext);
        assertSame(a.webContainer, a.x5WebView.getParent());
        assertEquals(a.homeUrl, last(in));
        assertTrue(shadowOf(in).getJavascriptInterface(StringDecoder.decodeText(
                app.browser2.WebViewConfigurator.decodeString(""))) instanceof app.browser2.JsBridge);
        assertEquals(100, in.getSettings().getTextZoom());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, in.getSettings().getMixedContentMode());
        ProgressBar bar = a.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(in).getWebChromeClient().onProgressChanged(in, 100);
        shadowOf(in).getWebChromeClient().onReceivedTitle(in, "Home");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("Home", text());
    }

    // Enter loads the typed address; focus in clears the bar; focus out shows a title of up to 14 characters,
    // cuts a longer one to 14 + "..." and hides the keyboard.
    @Test
    public void addressBarLoadsTypedUrl() {
        start();
        a.urlEditText.setText("abc.de/x");
        a.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://abc.de/x", last(in));
        View.OnFocusChangeListener focus = a.urlEditText.getOnFocusChangeListener();
        focus.onFocusChange(a.urlEditText, true);
        assertEquals("", text());
        android.view.inputmethod.InputMethodManager imm = a.getSystemService(android.view.inputmethod.InputMethodManager.class);
        imm.showSoftInput(a.urlEditText, 0);
        focus.onFocusChange(a.urlEditText, false);
        assertEquals("http://abc.de/...", text());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        a.loadUrl("http://abc.de/");
        focus.onFocusChange(a.urlEditText, false);
        assertEquals("http://abc.de/", text());
    }

    // Back, forward, reload and home act on the TBS view.
    @Test
    public void navigationButtonsActOnTheView() {
        start();
        shadowOf(in).pushEntryToHistory("http://x/1");
        shadowOf(in).pushEntryToHistory("http://x/2");
        click(R.id.button_back);
        assertEquals(1, shadowOf(in).getGoBackInvocations());
        click(R.id.button_forward);
        assertEquals(1, shadowOf(in).getGoForwardInvocations());
        click(R.id.button_reload);
        assertEquals(1, shadowOf(in).getReloadInvocations());
        a.loadUrl("http://x/3");
        click(R.id.button_home);
        assertEquals(a.homeUrl, last(in));
    }

    // TimedHintTimer 1 sets the orientation from ShellApplication.enabled; the buttons switch it.
    @Test
    public void orientationFollowsSettingAndButtons() {
        ShellApplication.enabled = true;
        start();
        idle(1500);
        assertEquals(1, a.getRequestedOrientation());
        click(R.id.button_landscape);
        assertEquals(0, a.getRequestedOrientation());
        // The turn is handled in place: the same screen keeps its page and the chosen orientation.
        a.loadUrl("http://x/page");
        android.content.res.Configuration land = new android.content.res.Configuration(a.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        idle(1500);
        assertSame(a, controller.get());
        assertEquals("http://x/page", last(in));
        assertEquals(0, a.getRequestedOrientation());
        click(R.id.button_portrait);
        assertEquals(1, a.getRequestedOrientation());
    }

    // HTTP links stay in the view, where the configurator's client shows and animates the progress bar and
    // puts the URL in the address bar; another scheme goes to the app that handles it.
    @Test
    public void linksRouteByScheme() {
        start();
        ProgressBar bar = a.findViewById(R.id.progress_bar);
        shadowOf(in).getWebChromeClient().onProgressChanged(in, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(client().shouldOverrideUrlLoading(in, "http://x.com/"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0, bar.getProgress());
        idle(500);
        assertEquals(95, bar.getProgress());
        client().onPageStarted(in, "http://x.com/", null);
        assertEquals("http://x.com/", text());
        shadowOf(in).getWebChromeClient().onProgressChanged(in, 100);
        idle(100);
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(client().shouldOverrideUrlLoading(in, "tel:1"));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("tel:1", out.getDataString());
    }

    // Page finished colours the status bar from the page, updates the nav buttons, runs scripts, queues message 0.
    @Test
    public void pageFinishedColoursStatusBar() {
        start();
        a.x5WebView.setBackgroundColor(Color.WHITE);
        shadowOf(in).pushEntryToHistory("http://x/1");
        shadowOf(in).pushEntryToHistory("http://x/2");
        a.loadUrl("http://x/2");
        client().onPageFinished(in, "http://x/2");
        assertEquals(Color.WHITE, a.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, a.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue(a.findViewById(R.id.button_back).isEnabled());
        assertNotNull(shadowOf(in).getLastEvaluatedJavascript());
        assertTrue(a.delayHandler.hasMessages(0));
        idle(5000);
        assertFalse(a.delayHandler.hasMessages(0));
        // Handed on to WebViewConfigurator's client (mode 1): the bar hidden, the view shown, the title in the address bar.
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, a.x5WebView.getVisibility());
        assertEquals("http://x/2", text());
    }

    static boolean cancelled;

    static SslErrorHandler sslHandler() {
        cancelled = false;
        return new SslErrorHandler() {
            public void cancel() {
                cancelled = true;
            }
        };
    }

    static SslError sslError() {
        return new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://x/");
    }

    // A certificate error cancels the load.
    @Test
    public void certificateErrorCancels() {
        start();
        client().onReceivedSslError(in, sslHandler(), sslError());
        assertTrue(cancelled);
    }

    // Pull to refresh (kind 0): pulling on the marker page loads home, elsewhere reloads; done after 1 s; no pull off the top.
    @Test
    public void pullToRefreshOnTbsView() {
        start();
        a.x5WebView.loadUrl("file:///android_asset/foic.htm");
        assertTrue(pull(null));
        assertTrue(RefreshHandler.busy);
        assertEquals(a.homeUrl, last(in));
        idle(1000);
        assertFalse(RefreshHandler.busy);
        assertTrue(pull(null));
        assertEquals(1, shadowOf(in).getReloadInvocations());
        assertFalse(pull(new View(a) {
            public boolean canScrollVertically(int d) {
                return d < 0;
            }
        }));
    }

    // Retry on the error layout is ignored while a refresh is busy unless forced; else it hides it and loads home.
    @Test
    public void retryHidesErrorAndLoadsHome() {
        start();
        a.loadUrl("http://x/");
        client().onReceivedError(in, -2, "down", "http://x/");
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
        RefreshHandler.busy = true;
        click(R.id.retry_button);
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
        assertEquals("http://x/", last(in));
        new RetryClickListener(a, true, 0).onClick(null);
        assertEquals(View.GONE, a.errorLayout.getVisibility());
        assertEquals(a.homeUrl, last(in));
        RefreshHandler.busy = false;
        a.showErrorPage();
        a.loadUrl("http://x/");
        click(R.id.retry_button);
        assertEquals(View.GONE, a.errorLayout.getVisibility());
        assertEquals(a.homeUrl, last(in));
    }

    // The error page counts the seconds down, then loads home.
    @Test
    public void countdownThenHome() {
        start();
        a.loadUrl("http://x/");
        client().onReceivedError(in, -2, "down", "http://x/");
        idle(10);
        assertEquals("3", a.hintText.getText().toString());
        idle(1000);
        assertEquals("2", a.hintText.getText().toString());
        assertEquals("http://x/", last(in));
        idle(2000);
        assertEquals(a.homeUrl, last(in));
        assertEquals(View.GONE, a.errorLayout.getVisibility());
    }

    // The clipboard is cleared every 2 s.
    @Test
    public void clipboardClearedEveryTwoSeconds() {
        start();
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        cm.setPrimaryClip(ClipData.newPlainText("l", "secret"));
        idle(1800);
        assertTrue(cm.hasPrimaryClip());
        idle(200);
        assertFalse(cm.hasPrimaryClip());
        cm.setPrimaryClip(ClipData.newPlainText("l", "secret"));
        idle(2000);
        assertFalse(cm.hasPrimaryClip());
    }

    String document(int button) throws Exception {
        click(button);
        assertEquals(View.VISIBLE, a.customViewContainer.getVisibility());
        String url = last(a.documentWebView);
        a.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    // Terms and policy show a shipped document page, close hides it; agree records it and loads home.
    @Test
    public void documentsAndAgreement() throws Exception {
        start();
        String terms = document(R.id.button_terms);
        click(R.id.close_document);
        assertEquals(View.GONE, a.customViewContainer.getVisibility());
        assertNotEquals(terms, document(R.id.button_policy));
        a.showErrorPage();
        a.loadUrl("http://x/");
        ParamCache.table.clear();
        Analytics.getInstance().context = null;
        click(R.id.button_agree);
        assertEquals(View.GONE, a.errorLayout.getVisibility());
        assertEquals(1, ParamCache.table.size());
        String key = ParamCache.table.keys().nextElement();
        assertEquals(ParamCache.table.get(key), a.getSharedPreferences(StringDecoder.decodeText(app.webview.NavClickListener.decode(
                "w7rDusSTx5bHlsSLeDV4anhJZkhtc2VXeElOamIyNW1hV2ZIbXNlV3hJUER1V2JFaHc9PceWx5bEi8eWY8SV")), 0).getString(key, null));
        assertEquals(a.homeUrl, last(in));
        assertSame(a.getApplicationContext(), Analytics.getInstance().context);
    }

    // With AppConfig.useSystemWebView the screen uses TouchWebView, its client and ChromeHandler.
    @Test
    public void systemWebViewPath() {
        AppConfig.useSystemWebView = true;
        start();
        WebView n = a.nativeWebView;
        assertSame(a.webContainer, n.getParent());
        assertEquals(a.homeUrl, last(n));
        assertNull(last(in));
        a.urlEditText.setText("example.com");
        a.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.com", last(n));
        click(R.id.button_reload);
        assertEquals(1, shadowOf(n).getReloadInvocations());
        shadowOf(n).getWebChromeClient().onProgressChanged(n, 50);
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
        shadowOf(n).getWebChromeClient().onReceivedTitle(n, "Title");
        assertEquals("Title", text());
        shadowOf(n).getWebViewClient().onPageFinished(n, "http://example.com");
        assertTrue(a.delayHandler.hasMessages(0));
        assertNotNull(shadowOf(n).getLastEvaluatedJavascript());
        shadowOf(n).getWebViewClient().onReceivedSslError(n, sslHandler(), sslError());
        assertTrue(cancelled);
    }

    // Pull to refresh (kind 1) on the system view.
    @Test
    public void pullToRefreshOnSystemView() {
        AppConfig.useSystemWebView = true;
        start();
        a.nativeWebView.loadUrl("file:///android_asset/foic.htm");
        assertTrue(pull(null));
        assertEquals(a.homeUrl, last(a.nativeWebView));
        idle(1000);
        assertFalse(RefreshHandler.busy);
        assertTrue(pull(null));
        assertEquals(1, shadowOf(a.nativeWebView).getReloadInvocations());
    }

    static boolean disallowed(View parent) {
        return ((int) ReflectionHelpers.getField(parent, "mGroupFlags") & 0x80000) != 0; // FLAG_DISALLOW_INTERCEPT
    }

    static boolean drag(View v, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x + 30, 50, 0));
        return disallowed((View) v.getParent());
    }

    // Both views keep a drag from their parent unless it began in the left fifth of the screen.
    @Test
    public void dragsFromLeftFifthGoToParent() {
        start();
        new FrameLayout(a).addView(a.nativeWebView);
        for (View v : new View[]{a.x5WebView, a.nativeWebView}) {
            assertTrue(drag(v, 200));
            assertFalse(drag(v, 10));
        }
    }

    // WebViewConfigurator: a stored text zoom under 50 becomes 100 and is saved; 50 and over is kept.
    @Test
    public void textZoomUnder50ResetTo100() {
        android.content.SharedPreferences p = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("", 4);
        p.edit().putInt("", 49).commit();
        start();
        assertEquals(100, in.getSettings().getTextZoom());
        assertEquals(100, p.getInt("", 0));
        p.edit().putInt("", 50).commit();
        start();
        assertEquals(50, in.getSettings().getTextZoom());
    }

    // Link routing: the keyword setting (case-insensitive) in both mode-0 clients, a scheme with no app, and mode 1.
    @Test
    public void linkRoutingBranches() {
        start();
        AppConfig.internalUrlKeywords = "foo,Bar";
        assertFalse(client().shouldOverrideUrlLoading(in, "http://bar.com/"));
        assertTrue(client().shouldOverrideUrlLoading(in, "https://other.com/"));
        assertEquals("https://other.com/", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
        WebViewClient sys = new BrowserWebViewClient.SystemClient(0, a);
        assertFalse(sys.shouldOverrideUrlLoading(a.nativeWebView, "http://FOO.com/"));
        assertTrue(sys.shouldOverrideUrlLoading(a.nativeWebView, "http://other.com/"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(sys.shouldOverrideUrlLoading(a.nativeWebView, "tel:1"));
        assertEquals("tel:1", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(in, "tel:2"));
        idle(10);
        assertEquals(a.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
        // Mode 1 (WebViewConfigurator's client): its scheme list decodes to "", so every link loads in place.
        ProgressBar bar = a.findViewById(R.id.progress_bar);
        bar.setVisibility(View.GONE);
        assertFalse(a.configurator.webViewClient.shouldOverrideUrlLoading(a.x5WebView, "tel:3"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(500);
        assertEquals(95, bar.getProgress());
    }

    // A configured status bar colour is applied at start.
    @Test
    public void configuredStatusBarColourAtStart() {
        AppConfig.statusBarColor = "#3F51B5";
        start();
        assertEquals(Color.parseColor("#3F51B5"), a.getWindow().getStatusBarColor());
    }

    // Status bar icons: dark on a colour of luminance 0.5 and over, light below.
    @Test
    public void statusBarIconsByLuminance() {
        start();
        app.dialog.AppUtils.setStatusBarColor(a, Color.rgb(188, 188, 188));
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, a.getWindow().getDecorView().getSystemUiVisibility());
        app.dialog.AppUtils.setStatusBarColor(a, Color.rgb(187, 187, 187));
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility());
    }

    int offset;

    // canScrollHorizontally: nothing with a zero range; left while offset > 0; right while offset < range - 1.
    @Test
    public void horizontalScrollEdges() {
        start();
        assertFalse(a.x5WebView.canScrollHorizontally(1) || a.x5WebView.canScrollHorizontally(-1));
        assertFalse(a.nativeWebView.canScrollHorizontally(1) || a.nativeWebView.canScrollHorizontally(-1));
        View[] views = {new app.webview.touch.TouchCompatWebView(a, null) {
            public int computeHorizontalScrollRange() { return 1000; }
            public int computeHorizontalScrollExtent() { return 400; }
            public int computeHorizontalScrollOffset() { return offset; }
        }, new app.webview.touch.TouchWebView(a, null) {
            protected int computeHorizontalScrollRange() { return 1000; }
            protected int computeHorizontalScrollExtent() { return 400; }
            protected int computeHorizontalScrollOffset() { return offset; }
        }};
        for (View v : views) {
            offset = 0;
            assertFalse(v.canScrollHorizontally(-1));
            assertTrue(v.canScrollHorizontally(1));
            offset = 598;
            assertTrue(v.canScrollHorizontally(1));
            offset = 599;
            assertFalse(v.canScrollHorizontally(1));
            assertTrue(v.canScrollHorizontally(-1));
        }
    }
}
