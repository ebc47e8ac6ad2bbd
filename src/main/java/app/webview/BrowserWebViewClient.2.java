package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.TextDecoder;
import app.browser2.ProgressAnimator;
import app.config.BrowserConfig;

public final class BrowserWebViewClient extends WebViewClient {
    // 0: target is a BrowserActivity; otherwise a ProgressAnimator
    public final int mode;
    public final Object target;

    public BrowserWebViewClient(int i, Object obj) {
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
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        switch (this.mode) {
            case 0:
                String lowerCase = str.toLowerCase();
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                if (BrowserActivity.isHttpUrl(browserActivity, lowerCase)) {
                    String str2 = BrowserConfig.blockedPatterns;
                    marker();
                    if (!str2.equals("")) {
                        String str3 = BrowserConfig.blockedPatterns;
                        marker();
                        for (String lowerCase2 : str3.split(",")) {
                            lowerCase = str.toLowerCase();
                            if (lowerCase.contains(lowerCase2.toLowerCase())) {
                                return false;
                            }
                        }
                        BrowserActivity.launchBrowserChooser(browserActivity.activityInstance, str);
                        return true;
                    }
                    return false;
                } else {
                    BrowserActivity.startIntentUri(browserActivity, str);
                }

                return true;
            default:
                ProgressAnimator progressAnimator = (ProgressAnimator) this.target;
                // Every path that does not hand the URL to an activity resets the progress bar and loads in place
                reset:
                {
                    Uri parse;
                    boolean startsWith;
                    try {
                        marker();
                        ignore("", "");
                        if (str.startsWith(TextDecoder.decodeText(unwrap("")))) {
                            break reset;
                        }
                        marker();
                        ignore("", "");
                        if (str.startsWith(TextDecoder.decodeText(unwrap("")))) {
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
                        startsWith = str.startsWith(TextDecoder.decodeText(unwrap("")));
                    } catch (Exception unused) {
                        break reset;
                    }
                    marker();
                    String str2 = TextDecoder.decodeText(unwrap(""));
                    try {
                        if (!startsWith) {
                            marker();
                            if (!str.startsWith(TextDecoder.decodeText(unwrap("")))) {
                                marker();
                                ignore("", "");
                                if (!str.startsWith("")) {
                                    marker();
                                    ignore("", "");
                                    if (!str.startsWith(TextDecoder.decodeText(unwrap("")))) {
                                        marker();
                                        ignore("", "");
                                        if (!str.startsWith(TextDecoder.decodeText(unwrap("")))) {
                                            marker();
                                            ignore("", "");
                                            if (!str.startsWith(TextDecoder.decodeText(unwrap("")))) {
                                                marker();
                                                if (!str.startsWith(TextDecoder.decodeText(unwrap("")))) {
                                                    marker();
                                                    if (!str.startsWith(TextDecoder.decodeText(unwrap("")))
                                                            && !str.startsWith(str2)) {
                                                        marker();
                                                        ignore("", "");
                                                        if (!str.startsWith(TextDecoder.decodeText(unwrap("")))) {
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
                        String action = TextDecoder.decodeText(unwrap(""));
                        progressAnimator.activity.startActivity(new Intent(action, parse));
                        return true;
                    } catch (Exception unused) {
                    }
                }

                progressAnimator.progress = 0;
                progressAnimator.progressBar.setProgress(0);
                progressAnimator.progressBar.setVisibility(View.VISIBLE);
                progressAnimator.animateProgress(0, 95, 400);
                return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 1:
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        switch (this.mode) {
            case 1:
                marker();
                return null;
            default:
                WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, str);
                marker();
                return shouldInterceptRequest;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        String str2;
        switch (this.mode) {
            case 0:
                super.onPageFinished(webView, str);
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                browserActivity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    browserActivity.updateNavButtons();
                }

                String script = BrowserConfig.script;
                marker();
                if (!"".equals(script)) {
                    browserActivity.nativeWebView.evaluateJavascript(BrowserConfig.script, null);
                }

                if (!BrowserConfig.skipScript) {
                    WebView webView1 = browserActivity.nativeWebView;
                    marker();
                    ignore("", "");
                    webView1.evaluateJavascript(TextDecoder.decodeText(unwrap("")), null);
                }

                WebView webView2 = browserActivity.nativeWebView;
                marker();
                StringBuilder sb = new StringBuilder(TextDecoder.decodeText(unwrap("")));
                if (BrowserConfig.includeExtra) {
                    marker();
                    str2 = TextDecoder.decodeText(unwrap(""));
                } else {
                    str2 = "";
                }

                sb.append(str2);
                marker();
                webView2.evaluateJavascript(sb.append(TextDecoder.decodeText(unwrap(""))).toString(), null);
                marker();
                return;
            default:
                ProgressAnimator progressAnimator = (ProgressAnimator) this.target;
                progressAnimator.progressBar.setVisibility(View.GONE);
                progressAnimator.contentView.setVisibility(View.VISIBLE);
                BrowserActivity browserActivity2 = progressAnimator.browser;
                if (browserActivity2 != null) {
                    browserActivity2.setUrlAndLoad(webView.getTitle());
                }

                super.onPageFinished(webView, str);
                marker();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView v, SslErrorHandler handler, SslError er) {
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
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.mode) {
            case 0:
            default:
                super.onPageStarted(webView, str, bitmap);
                marker();
                return;
            case 1:
                BrowserActivity browserActivity = ((ProgressAnimator) this.target).browser;
                if (browserActivity != null) {
                    browserActivity.setUrlAndLoad(str);
                }

                marker();
                return;
        }
    }
}
