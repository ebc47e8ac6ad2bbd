package refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import widget.Scheduler;

/**
 * The pull-to-refresh handler: a pull starts only at the top of the content, and busy is set from
 * the start of a refresh until it completes.
 */
public abstract class RefreshHandler implements PtrHandler, PtrUIHandler {
    public static boolean busy;

    public abstract boolean isAtTop(View content);

    public abstract void scheduleReload(Scheduler scheduler);

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isAtTop(content);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        busy = true;
        scheduleReload((Scheduler) frame);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        busy = false;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }
}
