/*
 * Detaches every update and lifecycle listener from a WebViewConfigurator's progressAnimator once
 * that animator ends, so the finished animator holds no callbacks. The other lifecycle callbacks
 * only read mode and do nothing else.
 */
package app.browser2;

import android.animation.Animator;

public final class AnimationCleanupListener implements Animator.AnimatorListener {
    /**
     * onAnimationEnd casts this to WebViewConfigurator whatever mode is, so it must be one.
     */
    public final Object object;
    public final int mode;
    public AnimationCleanupListener(int mode,Object object) {
        this.mode = mode;
        this.object = object;
    }
    @Override
    public final void onAnimationEnd(Animator animation) {
        // Both branches do the same work, so mode does not change the outcome.
        switch (mode){
            case 0:{
                WebViewConfigurator target=(WebViewConfigurator)object;
                target.progressAnimator.removeAllUpdateListeners();
                target.progressAnimator.removeAllListeners();
                break;
            }
            default:{
                WebViewConfigurator target=(WebViewConfigurator)object;
                target.progressAnimator.removeAllUpdateListeners();
                target.progressAnimator.removeAllListeners();
                break;
            }
        }
    }

    /**
     * Cancel, start and repeat leave the listeners attached, so only an end clears them; Android
     * also calls onAnimationEnd after a cancel.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
        int currentMode = mode;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        int currentMode = mode;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        int currentMode = mode;
    }

    private final void ignoreCancel(Animator animation) {
    }

    private final void ignoreEnd(Animator animation) {
    }

    private final void ignoreRepeat(Animator animation) {
    }

    private final void ignoreStart(Animator animation) {
    }

    private final void ignorePause(Animator animation) {
    }

    private final void ignoreResume(Animator animation) {
    }
}
