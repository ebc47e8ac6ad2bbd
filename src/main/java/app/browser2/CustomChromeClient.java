/*
 * Routes an X5 WebView's chrome callbacks to a WebViewConfigurator, which holds the activity, the
 * WebView, the progress bar and the fullscreen state that persists between calls. Page alerts,
 * confirms and geolocation prompts become MessageDialogs, and their buttons pass the JsResult or
 * permission callback to listener objects. Fullscreen video starts in onShowCustomView, which
 * attaches the view to the window's decor view and stores its callback. onHideCustomView must
 * follow to remove that view, clear the field and show the WebView again. File-chooser callbacks
 * are left on the BrowserActivity for its menu dialog to complete.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import app.browser.R;
import app.browser.ShellApplication;
import app.browser.StringDecoder;
import app.config.AppConfig;
import app.webview.DismissClickListener;
import app.webview.MessageDialog;
import event.DialogEvent;
import app.tasks.TaskRunnable;
import app.webview.TimedHintTimer;

public final class CustomChromeClient extends WebChromeClient {
    /**
     * Every callback reads or writes this holder's fields, so state such as fullscreenView and
     * customViewCallback lives here rather than in this client.
     */
    public final WebViewConfigurator host;

    public CustomChromeClient(WebViewConfigurator webHost) {
        this.host = webHost;
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeText(String encoded) {
        String body;
        try {
            // Flag 0 is Base64.DEFAULT. Any decode failure, or a split giving fewer than two parts
            // (ArrayIndexOutOfBounds), lands in the catch below.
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
        WebViewConfigurator webHost = this.host;
        // Built before the try, so the prefix is ready even if the host lookup fails.
        String blank = StringDecoder.decodeText(decodeText(""));
        try {
            MessageDialog alert = new MessageDialog(webHost.activity);
            alert.messageText = webHost.activity.getString(R.string.page_message);
            // new URL throws for a null or unparseable page URL, which sends control to the catch
            // and the default answer instead of a dialog.
            alert.htmlText = blank + new URL(webHost.webView.getUrl()).getHost() + StringDecoder.decodeText(decodeText(""));
            alert.secondButtonText = StringDecoder.decodeText(decodeText(""));
            // The second button forwards the platform callback and origin to GeolocationListener,
            // so the grant or denial is decided there, not in this method.
            alert.secondListener = new GeolocationListener(callback, origin, 0);
            alert.firstButtonText = StringDecoder.decodeText(decodeText(""));
            alert.firstListener = new DismissClickListener(4);
            alert.show();
        } catch (Exception e) {
            // No prompt (no host to name): the default answer. With a prompt shown, the user's button answers.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        WebViewConfigurator webHost = this.host;
        int c = webHost.progress;
        // Near the end of a load (stored progress 95 or more), the bar is finished by animation.
        // For example, a stored 96 with a new value of 50 animates from 96 to 100 with a third
        // argument of 100.
        if (c >= 95 && newProgress >= 40) {
            webHost.animateProgress(c, 100, 100);
        }
        // At 40 the bar is hidden even when no animation ran, e.g. stored 30 and new 45.
        if (newProgress >= 40) {
            if (webHost.progressBar.getVisibility() == View.VISIBLE) {
                webHost.progressBar.setVisibility(View.GONE);
            }
        }
        // The page is revealed later, at 60. So between 40 and 59 the bar can be gone while the
        // WebView is still hidden.
        if (newProgress >= 60 && webHost.webView.getVisibility() != View.VISIBLE) {
            webHost.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebViewConfigurator webHost = this.host;
        try {
            Activity activity = webHost.activity;
            Context context = activity;
            MessageDialog alert = new MessageDialog(activity);
            alert.messageText = context.getString(R.string.page_message);
            alert.htmlText = message;
            alert.secondButtonText = context.getString(R.string.ok);
            // Both buttons wrap the same JsResult and differ only by the int passed, so the
            // listener decides how to complete it. Returning true below tells the WebView the page
            // dialog is handled here.
            alert.secondListener = new JsResultListener(result, 1);
            alert.firstButtonText = context.getString(R.string.cancel);
            alert.firstListener = new JsResultListener(result, 0);
            alert.show();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebViewConfigurator webHost = this.host;
        MessageDialog confirm = new MessageDialog(webHost.activity);
        Context context = webHost.activity;
        confirm.messageText = context.getString(R.string.page_confirm);
        confirm.htmlText = message;
        confirm.secondButtonText = context.getString(R.string.ok);
        // These use different ints from onJsAlert's listeners (3 and 2 against 1 and 0), so the
        // same listener class can tell a confirm from an alert.
        confirm.secondListener = new JsResultListener(result, 3);
        confirm.firstButtonText = context.getString(R.string.cancel);
        confirm.firstListener = new JsResultListener(result, 2);
        confirm.show();
        return true;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewConfigurator webHost = this.host;
        // getClass on a null reference throws NullPointerException, so a missing holder fails here
        // before the field read.
        webHost.getClass();
        BrowserActivity browserActivity = webHost.host;
        if (browserActivity != null) {
            // The received page title is what gets passed on. If there is no BrowserActivity, the
            // title is dropped.
            browserActivity.setUrlAndLoad(title);
        }
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        DialogEvent event = new DialogEvent(332341);
        Analytics.getInstance().track(event);
        // Stores whether the configured orientation matches the decoded constant. onHideCustomView
        // compares the same values to choose landscape.
        ShellApplication.enabled = decodeText("").equals(AppConfig.orientationValue);
        ShellApplication.ready = true;
        WebViewConfigurator webHost = this.host;
        Activity activity = webHost.activity;
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setLoadingState(true);
        }
        // When custom views are blocked, the callback is told at once that the view is hidden, and
        // nothing is attached.
        if (AppConfig.blockCustomView) {
            customViewCallback.onCustomViewHidden();
        } else {
            webHost.webView.setVisibility(View.GONE);
            // A fullscreen view is already showing. The new request is dismissed and the method
            // returns early, so the popup below is skipped.
            if (webHost.fullscreenView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                return;
            } else {
                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise, so the video view is detached first.
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
                // -1 is MATCH_PARENT for both sides, so the video covers the whole decor view.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                webHost.fullscreenView = view;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(webHost.fullscreenView, params);
                // Kept so onHideCustomView can call onCustomViewHidden on this same callback.
                webHost.customViewCallback = customViewCallback;
            }
        }
        if (AppConfig.showPopup) {
            // The activity is cast to BrowserActivity unconditionally here, unlike the instanceof
            // check above.
            PopupWindow pop = ((BrowserActivity) activity).menuPopup;
            pop.showAsDropDown(activity.findViewById(R.id.popup_anchor));
            new TimedHintTimer(pop).start();
        }
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public final void onHideCustomView() {
        boolean isPortrait;
        // Nothing happens when custom views are blocked or none is attached, which matches both
        // cases in onShowCustomView where nothing is stored.
        if (!AppConfig.blockCustomView) {
            WebViewConfigurator webHost = this.host;
            if (webHost.fullscreenView != null) {
                String orientation = AppConfig.orientationValue;
                String decode = decodeText("");
                // A match with the decoded constant requests landscape. Any other value, including
                // one never set, gives portrait.
                if (orientation.equals(decode)) {
                    isPortrait = false;
                } else {
                    isPortrait = true;
                }
                Activity activity = webHost.activity;
                int requestMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (!isPortrait) {
                    requestMode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                activity.setRequestedOrientation(requestMode);
                webHost.fullscreenView.setVisibility(View.GONE);
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(webHost.fullscreenView);
                // Clearing the field lets the next onShowCustomView attach a new view instead of
                // taking the early-return path.
                webHost.fullscreenView = null;
                webHost.customViewCallback.onCustomViewHidden();
                webHost.webView.setVisibility(View.VISIBLE);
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
        WebViewConfigurator webHost = this.host;
        // Inflated once and cached on the holder, so later calls return the same view.
        if (webHost.customView == null) {
            webHost.customView = LayoutInflater.from(webHost.activity).inflate(R.layout.video_loading, null);
        }
        return webHost.customView;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // The request is handed to a TaskRunnable on the UI thread, where the grant or deny must
        // happen. The 7 selects its task and is read only by that class.
        this.host.activity.runOnUiThread(new TaskRunnable(this, 7, request));
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Older single-file variant: the callback is parked on the activity, which must invoke it
        // after the user picks from the menu dialog.
        BrowserActivity activityRef = (BrowserActivity) this.host.activity;
        activityRef.x5UploadCallback = uploadMsg;
        activityRef.showMenuDialog();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        BrowserActivity activityRef = (BrowserActivity) this.host.activity;
        activityRef.x5FileUploadCallback = filePathCallback;
        activityRef.showMenuDialog();
        // Returning true keeps the request pending, so filePathCallback must later be called (or
        // given null) by the activity.
        return true;
    }
}
