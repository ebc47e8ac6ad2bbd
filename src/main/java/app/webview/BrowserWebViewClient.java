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
import app.browser.TextDecoder;
import app.browser2.WebPagePanel;
import app.config.AppConfig;
import app.dialog.StatusBarUtil;

public final class BrowserWebViewClient extends WebViewClient {
    public final int mode;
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
        try {
            String decoded = new String(Base64.decode(text, 0));
            getTag();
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
        switch (this.mode) {
            case 0: {
                super.onPageFinished(webView, url);
                String statusBarColor = AppConfig.statusBarColor;
                getTag();
                // Without a configured color, take it from the top of the rendered page.
                if ("".equals(statusBarColor)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (null != drawingCache) {
                        StatusBarUtil.setStatusBarColor((BrowserActivity) this.target, drawingCache.getPixel(100, 3));
                    }
                }

                ((BrowserActivity) this.target).delayHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    ((BrowserActivity) this.target).updateNavButtons();
                }

                if (!"".equals(AppConfig.injectedScript)) {
                    ((BrowserActivity) this.target).x5WebView.evaluateJavascript(AppConfig.injectedScript, null);
                }

                if (!AppConfig.skipDefaultScript) {
                    ((BrowserActivity) this.target).x5WebView.evaluateJavascript(TextDecoder.decodeText(decodeText("")), null);
                }

                WebView pageView = ((BrowserActivity) this.target).x5WebView;
                getTag();
                ignore("", "");
                String script = TextDecoder.decodeText(decodeText(""));
                StringBuilder builder = new StringBuilder(script);
                if (AppConfig.appendExtraScript) {
                    getTag();
                    ignore("", "");
                    script = TextDecoder.decodeText(decodeText(""));
                } else {
                    script = "";
                }

                builder = builder.append(script);
                getTag();
                builder.append(TextDecoder.decodeText(decodeText("")));
                pageView.evaluateJavascript(builder.toString(), null);
                getTag();
                break;
            }
            default: {
                ((WebPagePanel) this.target).progressBar.setVisibility(8);
                ((WebPagePanel) this.target).webView.setVisibility(0);
                if (((WebPagePanel) this.target).host != null) {
                    ((WebPagePanel) this.target).host.setUrlAndLoad(webView.getTitle());
                }

                super.onPageFinished(webView, url);
                getTag();
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        BrowserActivity host;
        switch (this.mode) {
            case 1:
                host = ((WebPagePanel) this.target).host;
                if (null != host) {
                    host.setUrlAndLoad(url);
                }
                getTag();
                break;
            default:
                super.onPageStarted(webView, url, bitmap);
                getTag();
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Refuse pages whose certificate could not be verified.
        switch (this.mode) {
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
                String lowerUrl = url.toLowerCase();
                if (BrowserActivity.isHttpUrl((BrowserActivity) this.target, lowerUrl)) {
                    String keywords = AppConfig.internalUrlKeywords;
                    getTag();
                    ignore("", "");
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
                            return true;
                        }
                    }
                    return false;
                }
                BrowserActivity.handleNonHttpUrl((BrowserActivity) this.target, url);
                return true;
            }
            default: {
                WebPagePanel page = (WebPagePanel) this.target;
                loadInPage: {
                    Uri uri;
                    boolean startsWithPrefix;
                    try {
                        getTag();
                        if (url.startsWith(TextDecoder.decodeText(decodeText("")))) {
                            break loadInPage;
                        }

                        getTag();
                        ignore("", "");
                        if (url.startsWith(TextDecoder.decodeText(decodeText("")))) {
                            break loadInPage;
                        }

                        getTag();
                        ignore("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInPage;
                        }

                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPage;
                        }

                        getTag();
                        startsWithPrefix = url.startsWith(TextDecoder.decodeText(decodeText("")));
                    } catch (Exception e) {
                        break loadInPage;
                    }

                    getTag();
                    ignore("", "");
                    String prefix = TextDecoder.decodeText(decodeText(""));
                    try {
                        if (!startsWithPrefix) {
                            getTag();
                            if (!url.startsWith(TextDecoder.decodeText(decodeText("")))) {
                                getTag();
                                if (!url.startsWith("")) {
                                    getTag();
                                    if (!url.startsWith(TextDecoder.decodeText(decodeText("")))) {
                                        getTag();
                                        if (!url.startsWith(TextDecoder.decodeText(decodeText("")))) {
                                            getTag();
                                            if (!url.startsWith(TextDecoder.decodeText(decodeText("")))) {
                                                getTag();
                                                ignore("", "");
                                                if (!url.startsWith(TextDecoder.decodeText(decodeText("")))) {
                                                    getTag();
                                                    ignore("", "");
                                                    if (!url.startsWith(TextDecoder.decodeText(decodeText("")))
                                                            && !url.startsWith(prefix)) {
                                                        getTag();
                                                        ignore("", "");
                                                        if (!url.startsWith(TextDecoder.decodeText(decodeText("")))) {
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
                        String action = TextDecoder.decodeText(decodeText(""));
                        Intent intent = new Intent(action, uri);
                        page.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // Fall back to loading the URL in the page.
                    }
                }

                page.progress = 0;
                ProgressBar bar = page.progressBar;
                bar.setProgress(0);
                bar.setVisibility(0);
                page.animateProgress(0, 95, 400);
                return false;
            }
        }
    }
}
