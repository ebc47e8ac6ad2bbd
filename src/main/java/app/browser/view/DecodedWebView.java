package app.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The TBS web view as the layouts and screens name it.
 */
public class DecodedWebView extends WebView {

    public DecodedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
