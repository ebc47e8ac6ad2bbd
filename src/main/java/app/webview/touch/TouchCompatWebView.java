/*
 * A DecodedWebView that keeps horizontal gestures for itself, except for drags that begin near the
 * left edge of the screen. dispatchTouchEvent records the raw X of each ACTION_DOWN in lastTouchX
 * and forwards every event to an optional touchListener. On ACTION_MOVE it lets the parent
 * intercept again when that X lies in the left fifth of ScreenSize.width. canScrollHorizontally
 * reports scroll room from the scroll offset and range.
 */
package app.webview.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.browser.view.DecodedWebView;
import app.browser.BrowserActivity;

import app.dialog.ScreenSize;

public class TouchCompatWebView extends DecodedWebView {

    /**
     * Raw screen X of the most recent ACTION_DOWN. It is read on later moves of the same gesture.
     */
    public float lastTouchX;
    /**
     * Called for every event before the normal dispatch. Its return value is ignored, so it cannot
     * consume events.
     */
    public View.OnTouchListener touchListener;

    public TouchCompatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getToken();
    }

    public static String getToken(){
        return "lkwdnja8bmmnbll49bizb1edit";
    }



    public static String decodeString(String input){ getToken();
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            getToken();
            String decodedString = new String(decodedBytes);
            String[] splitArray = decodedString.split("ūǘď");
            if (splitArray.length > 1) {
                String result = splitArray[1];
                result = result.replace("\\'", "'");
                getToken();
                result = result.replace("\\n", "\n");
                getToken();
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
    public static void consume(String input, String input2) {}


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

    /**
     * Parent interception is disallowed on every event, not only on down. getAction is compared
     * unmasked, so pointer-down and pointer-up events with index bits match neither case.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                final float yd = event.getRawY();
                final float xd = event.getRawX();
                lastTouchX = xd;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Let the parent intercept moves that started near the left edge
                if(lastTouchX < 1.0f * ScreenSize.width / 5) {
                    requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        getToken();
    }
}
