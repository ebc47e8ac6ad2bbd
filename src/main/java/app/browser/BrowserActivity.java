/*
 * Runs the browser screen: onCreate finds the views, ties the address bar and thirteen buttons to
 * listeners by mode number, builds both the TBS and the system web view, and puts the one
 * AppConfig.useSystemWebView picks into the pull-to-refresh layout before loading the home page.
 * The navigating methods (loadUrl, updateNavButtons) test which view webView holds, so that field
 * must be set before they run. A picked file comes back through onActivityResult with request code
 * 1 to whichever upload callback is set, and both are then cleared. Static helpers test URLs
 * against urlSchemes or hand them to other apps through intents.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;

import analytics.Analytics;
import app.browser2.ChromeHandler;
import app.browser2.WebViewConfigurator;
import app.config.AppConfig;
import app.dialog.AppUtils;
import app.dialog.ScreenSize;
import app.dialog.WebMessageHandler;
import app.dialog.WebViewLongClickListener;
import app.tasks.TaskRunnable;
import app.webview.BrowserWebViewClient;
import app.webview.DialogActionListener;
import app.webview.DialogCancelListener;
import app.webview.DismissClickListener;
import app.webview.FocusListener;
import app.webview.NavClickListener;
import app.webview.PeriodicRunnable;
import app.webview.RefreshCheckHandler;
import app.webview.RetryClickListener;
import app.webview.TextChangeWatcher;
import app.webview.TimedHintTimer;
import app.webview.TitleLoaderTask;
import app.webview.UrlKeyListener;
import app.webview.touch.TouchCompatWebView;
import app.webview.touch.TouchWebView;
import callback.CodedClickListener;
import compat.PermissionCallback;
import widget.Scheduler;

/**
 * The browser screen: an address bar, the web view in use (the TBS view, or the system one when
 * AppConfig.useSystemWebView is set) in a pull-to-refresh layout, and the buttons around it.
 */
public class BrowserActivity extends Activity implements PermissionCallback {

    // Links of these schemes stay in the web view.
    public static String[] urlSchemes = {"http://", "https://"};

    public TouchCompatWebView x5WebView;
    public TouchCompatWebView tBrowserWebView;
    public TouchWebView nativeWebView;
    // The view in use: x5WebView or nativeWebView.
    public View webView;
    public WebView documentWebView;
    public ViewGroup webContainer;
    public EditText urlEditText;
    public Button footerButton1;
    public Button footerButton2;
    public Button footerButton3;
    public View overlayView;
    public View customViewContainer;
    public View errorLayout;
    public TextView hintText;
    public String homeUrl = "file:///android_asset/home.html";
    public WebMessageHandler delayHandler;
    public Handler mainHandler;
    public Activity activityInstance;
    public Context appContext;
    public PopupWindow menuPopup;
    public ValueCallback<Uri> x5UploadCallback;
    public ValueCallback<Uri[]> x5FileUploadCallback;
    public WebViewConfigurator configurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        appContext = getApplicationContext();
        setContentView(R.layout.activity_browser);
        // An empty setting leaves the bar to be coloured from the page; any other value must be a
        // colour string Color.parseColor accepts, such as "#3F51B5", or parseColor throws and
        // onCreate fails.
        if (!"".equals(AppConfig.statusBarColor)) {
            AppUtils.setStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }
        // The touch views compare against this static width, so it is set before either web view
        // is built below.
        ScreenSize.width = getResources().getDisplayMetrics().widthPixels;
        mainHandler = new Handler(Looper.getMainLooper());
        delayHandler = new WebMessageHandler(this);

        urlEditText = findViewById(R.id.url_edit);
        urlEditText.setOnKeyListener(new UrlKeyListener(this));
        urlEditText.setOnFocusChangeListener(new FocusListener(this, 0));
        urlEditText.addTextChangedListener(new TextChangeWatcher(this, 0));
        overlayView = findViewById(R.id.overlay);
        footerButton1 = findViewById(R.id.footer_button1);
        footerButton2 = findViewById(R.id.footer_button2);
        footerButton3 = findViewById(R.id.footer_button3);
        customViewContainer = findViewById(R.id.custom_view_container);
        documentWebView = findViewById(R.id.document_webview);
        errorLayout = findViewById(R.id.error_layout);
        hintText = findViewById(R.id.hint_text);
        findViewById(R.id.retry_button).setOnClickListener(new RetryClickListener(this, false, 0));
        // buttons[i] gets modes[i], so both arrays must keep the same length and order; for
        // example button_reload sits at index 5 and so gets mode 7, while modes 1 and 2 are given
        // to no button here.
        int[] buttons = {R.id.close_document, R.id.button_landscape, R.id.button_back, R.id.button_forward,
                R.id.button_portrait, R.id.button_reload, R.id.button_home, R.id.button_exit,
                R.id.button_flashlight, R.id.button_screen_size, R.id.button_agree, R.id.button_terms,
                R.id.button_policy};
        int[] modes = {0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new NavClickListener(this, modes[i]));
        }
        TextView popupText = new TextView(this);
        popupText.setText(R.string.video_hint);
        menuPopup = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        x5WebView = new TouchCompatWebView(this, null);
        // Both fields refer to the same TBS view object.
        tBrowserWebView = x5WebView;
        // onPageFinished takes the status bar colour from the drawing cache.
        x5WebView.setDrawingCacheEnabled(true);
        // The configurator must exist before ChromeHandler below, which reads its progress bar,
        // host and activity.
        configurator = new WebViewConfigurator(this, x5WebView, (ProgressBar) findViewById(R.id.progress_bar), this);
        x5WebView.setWebViewClient(new BrowserWebViewClient(0, this));
        x5WebView.setOnLongClickListener(new WebViewLongClickListener(this, x5WebView));
        // Each download starts a TitleLoaderTask for the URL and calls run directly, so its work
        // begins on the listener's thread.
        x5WebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, length) ->
                new TitleLoaderTask(this, this, url).run());
        nativeWebView = new TouchWebView(this, null);
        nativeWebView.getSettings().setJavaScriptEnabled(true);
        nativeWebView.setWebViewClient(new BrowserWebViewClient.SystemClient(0, this));
        nativeWebView.setWebChromeClient(new ChromeHandler(configurator));
        // Only the chosen view goes into the layout; the other is still built and configured but
        // never shown.
        webView = AppConfig.useSystemWebView ? nativeWebView : x5WebView;
        Scheduler refreshLayout = findViewById(R.id.refresh_layout);
        webContainer = refreshLayout;
        refreshLayout.setContent(webView);
        // Mode 0 tells the refresh handler it works with the TBS view, 1 with the system view.
        RefreshCheckHandler refreshHandler = new RefreshCheckHandler(delayHandler, refreshLayout, webView == x5WebView ? 0 : 1);
        refreshLayout.setPtrHandler(refreshHandler);
        refreshLayout.addPtrUIHandler(refreshHandler);

        // Mode 1 turns the shared enabled flag into the orientation, while showErrorPage uses mode
        // 0 for its countdown.
        new TimedHintTimer(this, 1).start();
        mainHandler.post(new PeriodicRunnable(this, mainHandler, 0));
        // Called last, so webView and the refresh layout are in place when loadUrl tests which
        // view to use.
        loadHomePage();
    }

    // The address bar shows the page's title or URL while the user is not typing in it.
    public void setUrlAndLoad(String text) {
        if (!urlEditText.hasFocus()) {
            urlEditText.setText(text);
        }
    }

    // Keeps the screen on while a video plays full screen.
    public void setLoadingState(boolean loading) {
        if (loading) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Lets the user pick a file for the page's file input; cancelling answers the page with nothing.
    public void showMenuDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.choose_file)}, (d, which) -> {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // Request code 1 is the only one onActivityResult acts on.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), 1);
                })
                .setNegativeButton(R.string.cancel, (d, which) -> d.cancel())
                .create();
        // The negative button calls cancel rather than dismiss, so this listener runs for it as it
        // does for the back key, answering the page with nothing.
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            return;
        }
        // A result other than RESULT_OK, a null intent or an intent without data all give null,
        // which takes the cancel path.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (uri == null) {
            cancelFileChooser();
            return;
        }
        // Either or both callbacks may be set; each receives the same URI, as an array or alone.
        if (x5FileUploadCallback != null) {
            x5FileUploadCallback.onReceiveValue(new Uri[]{uri});
        }
        if (x5UploadCallback != null) {
            x5UploadCallback.onReceiveValue(uri);
        }
        // Clearing both keeps a later result from answering a request that already has its answer.
        x5FileUploadCallback = null;
        x5UploadCallback = null;
    }

    public void cancelFileChooser() {
        if (x5FileUploadCallback != null) {
            x5FileUploadCallback.onReceiveValue(null);
        }
        if (x5UploadCallback != null) {
            x5UploadCallback.onReceiveValue(null);
        }
        x5FileUploadCallback = null;
        x5UploadCallback = null;
    }

    public void updateNavButtons() {
        // Back and forward are enabled from the history of the view in use.
        boolean system = webView == nativeWebView;
        findViewById(R.id.button_back).setEnabled(system ? nativeWebView.canGoBack() : x5WebView.canGoBack());
        findViewById(R.id.button_forward).setEnabled(system ? nativeWebView.canGoForward() : x5WebView.canGoForward());
    }

    // Loads the text in the view in use; text without a scheme is taken as an http address.
    public void loadUrl(String url) {
        if (!url.contains(":")) {
            url = "http://" + url;
        }
        if (webView == nativeWebView) {
            nativeWebView.loadUrl(url);
        } else {
            x5WebView.loadUrl(url);
        }
    }

    public void loadHomePage() {
        errorLayout.setVisibility(View.GONE);
        loadUrl(homeUrl);
    }

    // A page that failed to load: the error layout counts down, then the home page loads.
    public void showErrorPage() {
        errorLayout.setVisibility(View.VISIBLE);
        new TimedHintTimer(this, 0).start();
    }

    // Hands the URL to another app; false when none takes it.
    public boolean handleUrl(Activity activity, String url) {
        try {
            // Only ActivityNotFoundException turns into false; any other exception from
            // startActivity reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean checkStoragePermission() {
        return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void clearClipboard() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).clearPrimaryClip();
    }

    public void initAnalytics() {
        Analytics.getInstance().start(appContext);
    }

    public void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_confirm)
                .setPositiveButton(R.string.ok, new DialogActionListener(2, DialogActionListener.decodeString("ZcecxJPun4jHnMSRdHJ1Ze6fiMecxJFhx5jEkw==")))
                .setNegativeButton(R.string.cancel, new DismissClickListener(0))
                .show();
    }

    public static boolean isHttpUrl(Activity activity, String url) {
        for (String scheme : urlSchemes) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    // Opens an intent: URI (or any other URI) in the app that handles it.
    public static void startIntentUri(Context context, String url) {
        try {
            // parseUri reads intent: URIs into a full Intent; a malformed URI or an intent no app
            // handles is caught here and only logged. FLAG_ACTIVITY_NEW_TASK lets a plain Context
            // start it.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A link of another scheme goes to the app that handles it, or a toast says none does.
    public static void handleNonHttpUrl(BrowserActivity activity, String url) {
        // The TaskRunnable runs on the caller's thread with kind 4 and the URL.
        new TaskRunnable(new CodedClickListener(4, activity), 4, url).run();
    }

    public static void launchBrowserChooser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A chooser is forced even when the user has set a default app for the URL.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_with)));
    }
}
