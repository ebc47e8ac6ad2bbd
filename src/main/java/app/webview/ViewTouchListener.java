/*
 * A touch listener that returns false for every kind without acting, so the event is never
 * consumed and the view's own touch handling still runs.
 */
package app.webview;

import android.view.MotionEvent;
import android.view.View;

public final class ViewTouchListener implements View.OnTouchListener
{
    public final int kind;


    public ViewTouchListener(final int kind)
    {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        switch(kind)
        {
            case 0:
                break;

            case 1:
                break;

            default:
                break;
        }


        return false;
    }

}
