/*
 * A platform WebView that keeps horizontal gestures unless they begin near the left screen edge.
 * The constructor makes the view clickable and installs a ViewTouchListener(1) as the standard
 * touch listener, which the framework runs during super.dispatchTouchEvent. dispatchTouchEvent
 * also calls the separate touchListener field first, records the ACTION_DOWN raw X, and on
 * ACTION_MOVE re-allows parent interception when that X lies in the left fifth of
 * ScreenSize.width.
 */
package app.webview.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.browser.BrowserActivity;

import app.webview.ViewTouchListener;

import app.dialog.ScreenSize;

public class TouchWebView extends WebView {

    public float lastTouchX;
    public View.OnTouchListener touchListener;

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // This listener is separate from the touchListener field. A listener set through
        // setOnTouchListenerWebview runs in addition to this one, not instead of it.
        setOnTouchListener(new ViewTouchListener(1));
        getToken();
    }

    public static String getToken(){
        return "hxcqt6do58i4zshzskt6o357cas02m045rl2cc5gbk5ofz";
    }

    /**
     * Same Base64, split and unescape scheme as the other decoders, with its own marker. When the
     * text does not split into at least two pieces, or the Base64 is invalid, the input comes back
     * unchanged.
     */
    public static String decodeString(String input){ getToken();
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            getToken();
            String decodedString = new String(decodedBytes);
            String[] splitArray = decodedString.split("ùeď");
            if (splitArray.length > 1) {
                String result = splitArray[1];
                result = result.replace("\\'", "'");
                result = result.replace("\\n", "\n");
                result = result.replace("\\r", "");
                getToken();
                return result;
            } else {
                getToken();
                return input;
            }
        }catch (Exception e){
            getToken();
            return input;
        }
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }


    /**
     * Stores the extra listener that dispatchTouchEvent calls before the normal dispatch. Passing
     * null disables it.
     */
    public void setOnTouchListenerWebview(View.OnTouchListener l) {
        touchListener = l;
        getToken();
    }

    public void setWebViewPage(BrowserActivity link){
        getToken();
    }

    public void setParent(int layoutId){
        getToken();
    }

    
    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
        getToken();
    }
    
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final float yd = event.getRawY();
                final float xd = event.getRawX();
                lastTouchX = xd;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Let the parent intercept moves that started near the left edge
                if(lastTouchX < 1.0f * ScreenSize.width / 5) {
                    requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Normal dispatch runs last, so both listeners see the event before WebView handles it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        getToken();
    }

    public static void consume(String input, String input2) {}

}
