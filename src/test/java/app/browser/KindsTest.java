/*
 * Robolectric tests that call the app's numbered dispatchers directly: BackgroundTask and
 * TaskRunnable are each built with a kind number and a target, run on the test thread, and each
 * case then checks the target's fields, an activity's state, or the shared list seen.
 * TitleLoaderTask hands its result through a main-looper Handler, so the looper is idled before
 * the final ordered check of seen. SearchView listeners are driven by setting text and focus. A
 * second test covers AppUtils file-size formatting, permission checks and requests against
 * Robolectric's permission state, the shared cache, and status bar colouring.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import app.dialog.AppUtils;
import app.dialog.ResultHolder;
import app.task.*;
import app.tasks.CodeHolder;
import app.tasks.TaskRunnable;
import app.webview.FocusListener;
import app.webview.TextChangeWatcher;
import app.webview.TitleLoaderTask;
import callback.CodedClickListener;
import callbacks.Result;
import compat.ActivityTracker;
import component.ComponentHost;
import drawable.AnimatedStateDrawable;
import queue.DelayedTaskQueue;
import scheduler.Scheduler;
import scroll.AutoScroller;
import scroll.ScrollRamp;
import session.TaskManager;
import session.TaskRequest;
import session.TaskSession;
import widget.MenuPresenter;
import widget.StatefulView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KindsTest {

    // BrowserActivity takes the results of kind 12 as its PermissionCallback; this records them.
    public static class PermActivity extends BrowserActivity {
        /**
         * Null until a permission result arrives; afterwards it holds the grant array from the
         * last request, one entry per requested permission.
         */
        int[] results;

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
            results = grantResults;
        }
    }

    /**
     * Calls run() on the calling thread rather than posting, so every effect can be asserted on
     * the very next line without idling a looper.
     */
    static void run(int kind, Object target) {
        new BackgroundTask(kind, target).run();
    }

    // Each kind that no screen of the app reaches, run once through its own types.
    @Test
    public void kindsNoScreenReaches() throws Exception {
        // A plain activity that kind 0 finishes; it is still used later as the context for views
        // and as the source of the Application.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback below appends what it is given, so the final equality check proves both
        // that each one fired and the order in which they fired.
        ArrayList<Object> seen = new ArrayList<>();

        run(0, new Finisher(a));
        assertTrue(a.isFinishing());
        // Kind 1 on this request is expected to set its state to 11 and to register the builder in
        // the static RequestPool.shared session.
        RequestBuilder builder = new RequestBuilder("tag", "data", false, null, 0);
        PendingRequest request = new PendingRequest("http://h/", builder);
        run(1, request);
        assertEquals(11, request.state);
        assertTrue(RequestPool.shared.session().contains(builder));
        // Kind 2 must run the scheduler's work once, which adds "work", and leave its state at 4.
        Scheduler scheduler = new Scheduler(() -> seen.add("work"), null);
        run(2, scheduler);
        assertEquals(4, scheduler.state);
        ComponentHost host = Robolectric.buildActivity(ComponentHost.class).setup().get();
        run(3, host);
        assertTrue(host.isFinishing());
        androidx.fragment.app.FragmentManager fragments = new androidx.fragment.app.FragmentManager();
        // Kind 4 drains this pending runnable, so "fragment" follows "work" in seen.
        fragments.pending.add(() -> seen.add("fragment"));
        run(4, fragments);
        androidx.lifecycle.ProcessLifecycleOwner lifecycle = new androidx.lifecycle.ProcessLifecycleOwner();
        // Kind 5 must dispatch two events to the registry and mark the stop as sent.
        run(5, lifecycle);
        assertEquals(2, lifecycle.mRegistry.events.size());
        assertTrue(lifecycle.mStopSent);
        DelayedTaskQueue queue = new DelayedTaskQueue();
        // Scheduled at the current nanoTime, the task is already due when kind 6 runs, so "due"
        // comes next in seen.
        queue.schedule(() -> seen.add("due"), System.nanoTime());
        run(6, queue);
        // No assertion follows: kind 13 on an Interceptor only has to return without throwing.
        run(13, new intercept.Interceptor());
        AutoScroller scroller = new AutoScroller(new ListView(a), new ScrollRamp(100, 100, 1f));
        // Both flags start true so that kind 14 can be seen to clear each of them.
        scroller.animating = scroller.needsReset = true;
        run(14, scroller);
        assertFalse(scroller.animating || scroller.needsReset);
        AnimatedStateDrawable drawable = new AnimatedStateDrawable(Color.RED);
        run(15, drawable);
        assertTrue(drawable.animating);
        StatefulView view = new StatefulView(a);
        // A no-op refresh is installed only so that kind 16 can be seen to set it back to null.
        view.pendingRefresh = () -> { };
        run(16, view);
        assertNull(view.pendingRefresh);
        Toolbar toolbar = new Toolbar(a);
        // The menu view and presenter are wired by hand so the unnumbered kind 99 can reach the
        // presenter, whose popup must be the one Robolectric records as the latest shown.
        toolbar.mMenuView = new ActionMenuView(a);
        toolbar.mMenuView.mPresenter = new MenuPresenter(a, toolbar);
        run(99, toolbar);
        assertSame(toolbar.mMenuView.mPresenter.popup, ShadowPopupMenu.getLatestPopupMenu());

        TaskQueue listeners = new TaskQueue();
        // The only listener queued; a kind 0 TaskRunnable passes it the CodeHolder, so code 7 is
        // added to seen.
        listeners.queues.put("", new LinkedList<>(List.<Consumer<CodeHolder>>of(c -> seen.add(c.code))));
        new TaskRunnable(listeners, 0, new CodeHolder(7)).run();
        // The task is registered under id 3 in both the manager's active map and the session's
        // ids, so both becoming empty after kind 1 proves it was removed from each.
        TaskSession session = new TaskSession(new TaskSession.Holder(new TaskManager()));
        TaskRequest task = new TaskRequest(3);
        ((TaskManager) session.holder.manager).active.put(3, task);
        session.ids.add(3);
        new TaskRunnable(session, 1, task).run();
        assertTrue(session.ids.isEmpty() && ((TaskManager) session.holder.manager).active.isEmpty());
        // This constructor makes the payload a ResultHolder; the Result added to it reaches
        // seen::add when run.
        TaskRunnable results = new TaskRunnable(seen::add);
        Result result = new Result();
        ((ResultHolder) results.payload).add(result);
        results.run();
        // Kind 10 passes Typeface.DEFAULT to the FontRequest's callback.
        new TaskRunnable(Typeface.DEFAULT, 10, new fonts.FontRequest(seen::add)).run();
        PermActivity p = Robolectric.buildActivity(PermActivity.class).setup().get();
        new TaskRunnable(p, 12, new String[]{Manifest.permission.CAMERA, Manifest.permission.SEND_SMS}).run();
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, one per requested
        // permission in order.
        assertArrayEquals(new int[]{0, -1}, p.results); // the manifest asks for CAMERA only
        ActivityTracker tracker = new ActivityTracker();
        // Kind 13 with an activity as owner stores that activity in the tracker.
        new TaskRunnable(p, 13, tracker).run();
        assertSame(p, tracker.activity);
        a.getApplication().registerActivityLifecycleCallbacks(tracker);
        // After kind 14 runs with the Application, starting another activity must leave the
        // tracked activity as p, so the tracker no longer updates once that kind has run.
        new TaskRunnable(tracker, 14, a.getApplication()).run();
        Robolectric.buildActivity(Activity.class).setup();
        assertSame(p, tracker.activity);
        // The default kind stops the activity of the token through its ActivityThread.
        new TaskRunnable(ReflectionHelpers.getField(p, "mToken"), 99, ReflectionHelpers.getField(p, "mMainThread")).run();
        assertTrue((boolean) ReflectionHelpers.getField(p, "mStopped"));

        TitleLoaderTask loader = new TitleLoaderTask();
        // The callable's return value, "called", is what the task hands to the result callback.
        loader.activity = (BackgroundTasks.CallableTask) () -> "called";
        loader.url = (BackgroundTasks.TaskResult) seen::add;
        loader.owner = new Handler(getMainLooper());
        loader.run();
        // The result is delivered through the owner Handler, so the main looper must run before
        // seen holds "called".
        shadowOf(getMainLooper()).idle();
        // A kind that never calls back, or calls back twice, shifts or changes this list and fails
        // the check.
        assertEquals(List.of("work", "fragment", "due", 7, result, Typeface.DEFAULT, "called"), seen);

        SearchView search = new SearchView(a);
        // Mode 1 copies the typed text into mUserQuery and shows the go button whenever the text
        // is not empty.
        search.mSearchSrcTextView.addTextChangedListener(new TextChangeWatcher(search, 1));
        search.mSearchSrcTextView.setText("abc");
        assertEquals("abc", search.mUserQuery.toString());
        assertEquals(View.VISIBLE, search.mGoButton.getVisibility());
        search.mVoiceButtonEnabled = true;
        // With voice enabled, clearing the text hides the go button and shows the voice button
        // instead.
        search.mSearchSrcTextView.setText("");
        assertEquals(View.GONE, search.mGoButton.getVisibility());
        assertEquals(View.VISIBLE, search.mVoiceButton.getVisibility());
        // The listener records true only when the view it is given is the SearchView itself and
        // focus was gained, so this checks that FocusListener forwards with the outer view.
        search.mOnQueryTextFocusChangeListener = (v, focus) -> seen.add(v == search && focus);
        new FocusListener(search, 1).onFocusChange(search.mSearchSrcTextView, true);
        assertEquals(true, seen.get(seen.size() - 1));
    }

    /**
     * Zero formats to nothing; 2 << 10, 2 << 20 and 2 << 30 are 2048, 2097152 and 2147483648, and
     * each must format exactly like 2.
     */
    @Test
    public void appUtils() {
        assertEquals("", AppUtils.formatFileSize(0));
        String two = AppUtils.formatFileSize(2);
        assertFalse(two.isEmpty());
        for (long size : new long[]{2L << 10, 2L << 20, 2L << 30}) {
            assertEquals(two, AppUtils.formatFileSize(size));
        }
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        CodedClickListener callback = new CodedClickListener(1, a);
        // Before any grant, the request answers FALSE through the callback and asks the system for
        // exactly CAMERA.
        assertFalse(AppUtils.hasPermissions(a, camera));
        AppUtils.requestPermissions(a, callback, camera);
        assertEquals(Boolean.FALSE, callback.result);
        assertArrayEquals(camera, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Once CAMERA is granted, the check passes for it alone but fails when RECORD_AUDIO is
        // added, and a second request answers TRUE without asking again.
        shadowOf(a.getApplication()).grantPermissions(camera);
        assertTrue(AppUtils.hasPermissions(a, camera));
        assertFalse(AppUtils.hasPermissions(a, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}));
        AppUtils.requestPermissions(a, callback, camera);
        assertEquals(Boolean.TRUE, callback.result);
        // getCache hands back the same instance on every call, with kind 20.
        assertSame(AppUtils.getCache(), AppUtils.getCache());
        assertEquals(20, AppUtils.getCache().kind);
        // The required permissions' names decode to "": never granted, so all four are asked for.
        AppUtils.requestRequiredPermissions(a);
        assertEquals(4, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        // White sets both the bar colour and 8192, which is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // the dark colour rgb(20, 30, 90) then clears the visibility flags back to 0.
        AppUtils.setStatusBarColor(a, Color.WHITE);
        assertEquals(Color.WHITE, a.getWindow().getStatusBarColor());
        assertEquals(8192, a.getWindow().getDecorView().getSystemUiVisibility());
        AppUtils.setStatusBarColor(a, Color.rgb(20, 30, 90));
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility());
    }
}
