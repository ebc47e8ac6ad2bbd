/*
 * Copies each animated integer of a ValueAnimator into a WebViewConfigurator's progressBar and its
 * progress field, keeping the two in step while the animation runs.
 */
package app.browser2;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object object;
    public final int mode;
    public ProgressUpdateListener(int mode,Object object) {
        this.mode = mode;
        this.object = object;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        final int value;
        switch (mode){
            case 0:{
                // The animator must produce int values, for example from ofInt, or the Integer
                // cast throws; both mode branches do the same work.
                value = (Integer) animation.getAnimatedValue();
                WebViewConfigurator target=(WebViewConfigurator)object;
                target.progressBar.setProgress(value);
                target.progress = value;
                break;
            }
            default:{
                value = (Integer) animation.getAnimatedValue();
                WebViewConfigurator target=(WebViewConfigurator)object;
                target.progressBar.setProgress(value);
                target.progress = value;
                break;
            }
        }

    }
}
