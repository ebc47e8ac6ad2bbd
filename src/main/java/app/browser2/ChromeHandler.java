package app.browser2;

import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.tasks.TaskRunnable;

/**
 * The android.webkit chrome client of BrowserActivity.nativeWebView: the same progress bar and
 * title as the TBS view's CustomChromeClient, and page permission requests (TaskRunnable kind 6).
 */
public final class ChromeHandler extends WebChromeClient {
    public final WebViewConfigurator host;

    public ChromeHandler(WebViewConfigurator host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        host.progressBar.setProgress(newProgress);
        host.progressBar.setVisibility(newProgress >= 40 ? View.GONE : View.VISIBLE);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        host.host.setUrlAndLoad(title);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        host.activity.runOnUiThread(new TaskRunnable(this, 6, request));
    }
}
