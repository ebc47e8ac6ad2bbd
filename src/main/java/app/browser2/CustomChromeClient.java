package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;

import analytics.Analytics;
import app.browser.BrowserActivity;
import app.browser.ShellApplication;
import app.shell.browser.TextDecoder;
import config.AppConfig;
import app.webview.DismissClickListener;
import app.webview.MessageDialog;
import event.DialogEvent;
import task.PermissionTask;

public final class CustomChromeClient extends WebChromeClient {
    public final WebHost host;

    public CustomChromeClient(WebHost webHost) {
        this.host = webHost;
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeText(String encoded) {
        String body;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            body = decoded.split("")[1];
        } catch (Exception e) {
            return encoded;
        }
        String unescaped = body.replace("\\'", "'");
        String withNewlines = unescaped.replace("", "\n");
        return withNewlines.replace("", "");
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        WebHost webHost = this.host;
        String blank = TextDecoder.decode(decodeText(""));
        try {
            MessageDialog alert = new MessageDialog(webHost.activity);
            alert.messageText = webHost.activity.getString(2131492921);
            alert.htmlText = blank + new URL(webHost.host.getUrl()).getHost() + TextDecoder.decode(decodeText(""));
            alert.secondActionText = TextDecoder.decode(decodeText(""));
            alert.secondAction = new GeolocationListener(callback, origin, 0);
            alert.firstActionText = TextDecoder.decode(decodeText(""));
            alert.firstAction = new DismissClickListener(4);
            alert.show();
        } catch (Exception e) {
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        WebHost webHost = this.host;
        int c = webHost.progress;
        if (c >= 95 && newProgress >= 40) {
            webHost.animateProgress(c, 100, 100);
        }
        if (newProgress >= 40) {
            if (webHost.progressBar.getVisibility() == View.VISIBLE) {
                webHost.progressBar.setVisibility(View.GONE);
            }
        }
        if (newProgress >= 60 && webHost.host.getVisibility() != View.VISIBLE) {
            webHost.host.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebHost webHost = this.host;
        try {
            Activity activity = webHost.activity;
            Context context = activity;
            MessageDialog alert = new MessageDialog(activity);
            alert.messageText = context.getString(2131492921);
            alert.htmlText = message;
            alert.secondActionText = context.getString(2131492911);
            alert.secondAction = new JsResultListener(result, 1);
            alert.firstActionText = context.getString(2131492909);
            alert.firstAction = new JsResultListener(result, 0);
            alert.show();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebHost webHost = this.host;
        MessageDialog confirm = new MessageDialog(webHost.activity);
        Context context = webHost.activity;
        confirm.messageText = context.getString(2131492922);
        confirm.htmlText = message;
        confirm.secondActionText = context.getString(2131492911);
        confirm.secondAction = new JsResultListener(result, 3);
        confirm.firstActionText = context.getString(2131492909);
        confirm.firstAction = new JsResultListener(result, 2);
        confirm.show();
        return true;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebHost webHost = this.host;
        webHost.getClass();
        BrowserActivity browserActivity = webHost.browserActivity;
        if (browserActivity != null) {
            browserActivity.setUrlAndLoad(title);
        }
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        DialogEvent event = new DialogEvent(332341);
        Analytics.getInstance().track(event);
        ShellApplication.enabled = decodeText("").equals(AppConfig.orientationValue);
        ShellApplication.ready = true;
        WebHost webHost = this.host;
        Activity activity = webHost.activity;
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setLoadingState(true);
        }
        if (AppConfig.blockCustomView) {
            customViewCallback.onCustomViewHidden();
        } else {
            webHost.host.setVisibility(View.GONE);
            if (webHost.fullscreenView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                return;
            } else {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                webHost.fullscreenView = view;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(webHost.fullscreenView, params);
                webHost.customViewCallback = customViewCallback;
            }
        }
        if (AppConfig.showPopup) {
            PopupWindow pop = ((BrowserActivity) activity).menuPopup;
            pop.showAsDropDown(activity.findViewById(2131230880));
            new PopupDismisser(pop).start();
        }
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public final void onHideCustomView() {
        boolean isPortrait;
        if (!AppConfig.blockCustomView) {
            WebHost webHost = this.host;
            if (webHost.fullscreenView != null) {
                String orientation = AppConfig.orientationValue;
                String decode = decodeText("");
                if (orientation.equals(decode)) {
                    isPortrait = false;
                } else {
                    isPortrait = true;
                }
                Activity activity = webHost.activity;
                int requestMode = 1;
                if (!isPortrait) {
                    requestMode = 0;
                }
                activity.setRequestedOrientation(requestMode);
                webHost.fullscreenView.setVisibility(View.GONE);
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(webHost.fullscreenView);
                webHost.fullscreenView = null;
                webHost.customViewCallback.onCustomViewHidden();
                webHost.host.setVisibility(View.VISIBLE);
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).setLoadingState(AppConfig.loadingState);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebHost webHost = this.host;
        if (webHost.customView == null) {
            webHost.customView = LayoutInflater.from(webHost.activity).inflate(2131427371, null);
        }
        return webHost.customView;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        this.host.activity.runOnUiThread(new PermissionTask(this, 7, request));
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        BrowserActivity activityRef = (BrowserActivity) this.host.activity;
        activityRef.x5UploadCallback = uploadMsg;
        activityRef.showMenuDialog();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        BrowserActivity activityRef = (BrowserActivity) this.host.activity;
        activityRef.x5FileUploadCallback = filePathCallback;
        activityRef.showMenuDialog();
        return true;
    }
}
