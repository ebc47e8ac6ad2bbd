/*
 * Runs one of fifteen actions, chosen by an int kind, on two untyped objects held at construction,
 * so one Runnable class can be posted to handlers or executors for many jobs. Each branch casts
 * target and payload to the types that kind expects; a mismatch throws ClassCastException at run
 * time, not at construction. The actions cover queue dispatch, session cleanup, delivering
 * results, URL loading and fallback, WebView permission answers, a post-save broadcast and dialog,
 * toasts, font callbacks, permission-result reporting and activity-tracker bookkeeping. Any kind
 * above 14 falls to a reflective call.
 */
package app.tasks;

import app.task.BackgroundTask;
import app.task.TaskQueue;

import session.TaskManager;
import session.TaskRequest;
import session.TaskSession;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;

import callback.CodedClickListener;
import callbacks.Result;
import callbacks.ResultCallback;

import app.webview.BrowserBridge;
import app.webview.DialogActionListener;
import app.webview.DismissClickListener;

import app.browser2.ChromeHandler;
import app.browser2.CustomChromeClient;

import handlers.TaskResult;

import alert.DialogBuilder;

import fonts.FontRequest;

import typefaces.FontCallback;

import compat.ActivityTracker;
import compat.PermissionCallback;
import compat.ReflectiveInvoker;

import app.dialog.AppUtils;
import app.dialog.ResultHolder;

public final class TaskRunnable implements Runnable {
    // Selects which action run() performs
    public final int kind;
    /**
     * Cast per kind, e.g. a TaskQueue for kind 0, a File for kind 8, an Activity for kind 12.
     */
    public final Object target;
    /**
     * Second operand, also cast per kind; for kinds 8, 9 and 14 it is the Context or Application
     * used.
     */
    public final Object payload;

    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        empty();
    }

    /**
     * The boolean only picks this overload over the first constructor; it is not stored and has no
     * effect on run().
     */
    public TaskRunnable(Object payload, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        empty();
    }

    /**
     * Fixes kind 2, so run() later fetches a Result from a new ResultHolder(11, false) and passes
     * it to the callback.
     */
    public TaskRunnable(ResultCallback callback) {
        kind = 2;
        target = callback;
        payload = new ResultHolder(11, false);
        empty();
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TaskQueue queue = (TaskQueue) target;
                CodeHolder codeHolder = (CodeHolder) payload;
                empty();
                trace("", "");
                String key = StringDecoder.decodeText(decodeText(""));
                // First read is taken without a lock; the lock below is entered only when it finds
                // no list.
                LinkedList items = queue.queues.get(key);
                if (items == null) {
                    // Locks on the interned key so every caller using an equal key string shares
                    // one monitor, then reads again in case another thread added the list
                    // meanwhile.
                    synchronized (key.intern()) {
                        items = queue.queues.get(key);
                        // Still no list for the key: this break leaves the whole switch, so
                        // nothing is dispatched.
                        if (items == null)
                            break;
                    }
                }
                TaskQueue.dispatch(items, codeHolder);
                break;
            }

            case 1: {
                TaskSession session = (TaskSession) target;
                ((TaskManager) session.holder.manager).release((TaskRequest) payload);
                // Boxing makes remove() drop the id by value; on a List an int argument would
                // select remove(int index) and drop whatever sits at that position.
                session.ids.remove(Integer.valueOf(((TaskRequest) payload).id));
                break;
            }

            case 2: {
                ResultHolder holder = (ResultHolder) payload;
                Result result = holder.get();
                // Refuses to call the callback with null; the exception propagates out of run() to
                // whatever thread executes it.
                if (result == null)
                    throw new IllegalStateException(StringDecoder.decodeText(decodeText("")));
                ((ResultCallback) target).onResult(result);
                break;
            }

            case 3: {
                ((BrowserActivity) target).loadUrl((String) payload);
                break;
            }

            case 4: {
                CodedClickListener listener = (CodedClickListener) target;
                // Only when handleUrl returns false is a BackgroundTask posted to the main thread,
                // carrying this runnable so the follow-up can reach the same listener and URL.
                if (!((BrowserActivity) listener.owner).handleUrl(((BrowserActivity) listener.owner).activityInstance, (String) payload))
                    ((BrowserActivity) listener.owner).mainHandler.post(new BackgroundTask(10, this));
                break;
            }

            case 5: {
                BrowserBridge bridge = (BrowserBridge) target;
                // Same fallback as kind 4, but the browser comes from a BrowserBridge and the
                // posted task code is 11.
                if (!bridge.browser.handleUrl(bridge.browser.activityInstance, (String) payload))
                    bridge.browser.mainHandler.post(new BackgroundTask(11, this));
                break;
            }

            case 6: {
                PermissionRequest request = (PermissionRequest) payload;
                String[] resources = request.getResources();
                ChromeHandler chromeHandler = (ChromeHandler) target;
                // Picks the permission to ask for from the requested resources
                String permission = "";
                int i = 0;
                // Each resource is tested in turn and a later match overwrites an earlier one, so
                // the last matching resource decides; within one resource the second test below
                // overrides the first.
                for (int count = resources.length; i < count; ++i) {
                    String resource = resources[i];
                    empty();
                    if (!resource.contains(StringDecoder.decodeText(decodeText("")))) {
                        if (resource.contains(StringDecoder.decodeText(decodeText("")))) {
                            permission = StringDecoder.decodeText(decodeText(""));
                        }
                    } else {
                        permission = StringDecoder.decodeText(decodeText(""));
                    }
                    if (!resource.contains(StringDecoder.decodeText(decodeText("")))
                            && !resource.contains(StringDecoder.decodeText(decodeText("")))) {
                        continue;
                    }
                    permission = StringDecoder.decodeText(decodeText(""));
                }
                // Granted only when the app holds the permission; else asked for, and this request denied.
                CodedClickListener answer = new CodedClickListener(17, chromeHandler);
                // When no resource matched, no permission is requested and the decision rests only
                // on the listener's initial result.
                if (!"".equals(permission)) {
                    AppUtils.requestPermissions(chromeHandler.host.activity, answer, permission);
                }
                // Reads the listener's result right after the request call; only Boolean.TRUE
                // grants, while null or FALSE both deny. Every requested resource is granted
                // together, never a subset.
                if (Boolean.TRUE.equals(answer.result)) request.grant(request.getResources());
                else request.deny();
                break;
            }

            case 7: {
                // Same logic as kind 6 for the X5 WebView's PermissionRequest type, with listener
                // code 18.
                com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) payload;
                String[] resources = request.getResources();
                CustomChromeClient chromeClient = (CustomChromeClient) target;
                // Picks the permission to ask for from the requested resources
                String permission = "";
                int i = 0;
                for (int count = resources.length; i < count; ++i) {
                    String resource = resources[i];
                    empty();
                    if (!resource.contains(StringDecoder.decodeText(decodeText("")))) {
                        if (resource.contains(StringDecoder.decodeText(decodeText("")))) {
                            permission = StringDecoder.decodeText(decodeText(""));
                        }
                    } else {
                        permission = StringDecoder.decodeText(decodeText(""));
                    }
                    if (!resource.contains(StringDecoder.decodeText(decodeText("")))
                            && !resource.contains(StringDecoder.decodeText(decodeText("")))) {
                        continue;
                    }
                    permission = StringDecoder.decodeText(decodeText(""));
                }
                // Granted only when the app holds the permission; else asked for, and this request denied.
                CodedClickListener answer = new CodedClickListener(18, chromeClient);
                if (!"".equals(permission)) {
                    AppUtils.requestPermissions(chromeClient.host.activity, answer, permission);
                }
                if (Boolean.TRUE.equals(answer.result)) request.grant(request.getResources());
                else request.deny();
                break;
            }

            case 8: {
                File file = (File) target;
                // Uri.parse on a bare absolute path gives a Uri with no scheme, only a path.
                Uri uri = Uri.parse(file.getAbsolutePath());
                empty();
                String action = StringDecoder.decodeText(decodeText(""));
                Intent intent = new Intent(action, uri);
                Context context = (Context) payload;
                context.sendBroadcast(intent);
                DialogBuilder builder = new DialogBuilder(context);
                builder.params.title = builder.params.context.getText(R.string.notice);
                // The format string receives the File itself, so its toString() path appears in
                // the message.
                builder.params.message = String.format(context.getString(R.string.saved_open), file);
                DismissClickListener dismissListener = new DismissClickListener(5);
                // The positive slot carries the cancel label and just dismisses; the negative slot
                // carries the ok label and gets a DialogActionListener holding this runnable, so
                // it can reach the file and context.
                builder.params.positiveText = builder.params.context.getText(R.string.cancel);
                builder.params.positiveListener = dismissListener;
                DialogActionListener openListener = new DialogActionListener(1, this);
                builder.params.negativeText = builder.params.context.getText(R.string.ok);
                builder.params.negativeListener = openListener;
                Dialog dialog = builder.create();
                // Not cancelable, so back or outside taps cannot close it; one of the two buttons
                // must be pressed.
                dialog.setCancelable(false);
                dialog.show();
                break;
            }

            case 9: {
                String text = (String) target;
                Toast.makeText((Context) payload, text, Toast.LENGTH_LONG).show();
                break;
            }

            case 10: {
                FontRequest request = (FontRequest) payload;
                FontCallback callback = (FontCallback) request.callback;
                // A request without a callback is ignored rather than failing.
                if (callback != null)
                    callback.onFontLoaded((Typeface) target);
                break;
            }

            case 11: {
                TaskResult result = (TaskResult) payload;
                result.accept(target);
                break;
            }

            case 12: {
                String[] permissions = (String[]) payload;
                int i = 0;
                // Results align by index with permissions; an empty array still calls the
                // callback, with two empty arrays.
                int[] results = new int[permissions.length];
                Activity activity = (Activity) target;
                PackageManager manager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                for (int count = permissions.length; i < count; ++i) {
                    results[i] = manager.checkPermission(permissions[i], packageName);
                }
                ((PermissionCallback) activity).onRequestPermissionsResult(1, permissions, results);
                break;
            }

            case 13: {
                ActivityTracker tracker = (ActivityTracker) payload;
                tracker.activity = target;
                break;
            }

            case 14: {
                Application application = (Application) payload;
                application.unregisterActivityLifecycleCallbacks((ActivityTracker) target);
                break;
            }

            default:
                try {
                    // Prefers the three-argument method when it was found and otherwise calls the
                    // two-argument fallback; both receive payload as the instance.
                    Method method = ReflectiveInvoker.primaryMethod;
                    if (method != null) {
                        method.invoke(payload, target, false, StringDecoder.decodeText(decodeText("")));
                    } else {
                        ReflectiveInvoker.fallbackMethod.invoke(payload, target, false);
                    }
                } catch (RuntimeException exception) {
                    // Only a plain RuntimeException whose message starts with the decoded prefix
                    // is rethrown; subclasses such as NullPointerException and other messages are
                    // dropped without logging.
                    if (((exception.getClass() == RuntimeException.class) && (exception.getMessage() != null) &&
                            exception.getMessage().startsWith(StringDecoder.decodeText(decodeText(""))))) {
                        throw exception;
                    }
                } catch (Throwable throwable) {
                    empty();
                    trace("", "");
                    String tag = StringDecoder.decodeText(decodeText(""));
                    empty();
                    Log.e(tag, StringDecoder.decodeText(decodeText("")), throwable);
                }
        }

        empty();
    }

    /**
     * Empty body: calls do nothing, whatever the arguments.
     */
    public static void trace(String a, String b) { }

    /**
     * Always returns the same constant; every call site ignores the result.
     */
    public static String empty() {
        return "";
    }

    // Unwraps a Base64-encoded literal; returns the input unchanged if it cannot be decoded
    public static String decodeText(String encoded) {
        // Any exception from Base64 decoding, the split or the replacements lands in the catch and
        // returns the argument as it was.
        try {
            String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            empty();
            trace("", "");
            // Keeps only element 1 of the split, then turns escaped single quotes into plain ones
            // before the remaining replacements.
            return decoded.split("")[1]
                    .replace("\\'", "'")
                    .replace("", "\n")
                    .replace("", "");
        } catch (Exception er) {
            empty();
            return encoded;
        }
    }

}
