/*
 * Runs one small action on a target object, chosen by an integer kind given at construction, so a
 * single Runnable type can be posted to handlers, executors or views for many unrelated jobs. The
 * target is kept as a plain Object and cast inside run according to kind, so the creator must pair
 * each kind with the matching target type or run fails with a ClassCastException. The heavier
 * branches launch a pending request through a shared session and callback registry, read a QR code
 * from an image file and send the result to a handler, and step an auto-scroll animation by
 * reposting itself each frame. The static decode helper turns Base64 text into the message strings
 * used for error reports and comparisons.
 */
package app.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import app.torch.activity.FlashlightActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import callback.CodedClickListener;
import component.ComponentHost;
import app.dialog.AppUtils;
import drawable.AnimatedStateDrawable;
import image.BitmapSource;
import intercept.Interceptor;
import queue.DelayedTaskQueue;
import com.google.zxing.qrcode.QRCodeReader;
import report.Codec;
import report.Reporter;
import result.ErrorResult;
import scheduler.Scheduler;
import scroll.AutoScroller;
import scroll.ListScrolling;
import scroll.ScrollRamp;
import app.tasks.TaskRunnable;
import views.ViewAnimations;
import views.ViewState;
import app.webview.RefreshCheckHandler;
import app.webview.ViewActionListener;
import app.webview.BrowserBridge;
import widget.MenuPresenter;
import widget.StatefulView;

public final class BackgroundTask implements Runnable {

    /**
     * Object the selected action works on; its required type depends on kind, for example
     * PendingRequest for 1, FlashlightActivity for 12 and Toolbar for any kind outside 0 to 16.
     */
    public final Object target;

    /**
     * Selects the branch in run; values 0 to 16 have their own case and every other value falls
     * through to the Toolbar menu branch.
     */
    public final int kind;

    public static String marker() {
        return "p7ad0grk8x54suvx9h0x5ui31801odrf0e8v6oje3g8";
    }

    public static void ignore(String caption, String reference) {
    }

    /**
     * Base64-decodes the input, keeps the part after the separator and unescapes
     * quotes and line breaks; returns the input unchanged if it cannot be split.
     */
    public static String decode(String result) {
        String decoded;
        try {
            // Invalid Base64 throws IllegalArgumentException here, which the catch turns into
            // returning the input unchanged; the bytes become a String in the platform default
            // charset.
            String raw = new String(Base64.decode(result, Base64.DEFAULT));
            marker();
            ignore("fa\u010b", "fa\u010b");
            // Keeps only the text between the first and second separator. If the separator is
            // missing, or only trails the text (split drops trailing empty strings), the array has
            // one element, index 1 throws, and the raw input is returned instead.
            decoded = raw.split("fa\u010b")[1];
        } catch (Exception exception) {
            marker();
            // On any decoding failure the caller gets the original string back rather than an
            // exception, so callers always receive some text.
            return result;
        }
        marker();
        ignore("\\'", "\\'");
        marker();
        // Unescapes quotes first, then line breaks; for example the decoded text a\'b\nc\r becomes
        // a'b, a real newline, then c.
        decoded = decoded.replace("\\'", "'");
        marker();
        marker();
        ignore("\n", "\n");
        // Turns the two-character sequence backslash-n into a real newline character.
        decoded = decoded.replace("\\n", "\n");
        marker();
        ignore("\\r", "\\r");
        marker();
        // Escaped carriage returns are dropped rather than converted, so Windows-style breaks end
        // up as single newlines.
        decoded = decoded.replace("\\r", "");
        marker();
        return decoded;
    }


    /**
     * General constructor; the caller is responsible for passing a target whose type matches what
     * run expects for this kind.
     */
    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        BackgroundTask.marker();
    }

    /**
     * Fixes the kind to 13, so run only reads the interceptor's current value.
     */
    public BackgroundTask(final Interceptor interceptor, final int factor) {
        this.kind = 13;
        this.target = interceptor;
        BackgroundTask.marker();
    }


    /**
     * For kind 1 the task also reports itself equal to the exact PendingRequest object it wraps
     * (reference comparison); all other kinds keep identity equality from Object.
     */
    @Override
    public boolean equals(final Object paramObject) {
        switch (kind) {
            case 1:
                return (super.equals(paramObject)) || (paramObject == target);
            default:
                break;
        }
        return super.equals(paramObject);
    }


    @Override
    public final void run() {
        // Each case casts target to its own type, does its work, then falls to the shared break;
        // only kind 3 and kind 14 can let an exception escape run.
        switch (kind) {
            case 0:
                ((Finisher) target).finish();
                marker();
                break;
            case 1:
                PendingRequest request = (PendingRequest) target;
                launch:
                {
                    // State 10 is the only state from which a launch may start; any other state is
                    // reported as a failure with the URL and current state, and nothing is
                    // launched.
                    if (request.state != 10) {
                        marker();
                        ignore("x5rHmMSRZmHEizdwK0k3cCtJeElQSG1zZVd4SU5JYVdkb0lHTnZibU4xY25KbGJuUWdZMkYxYzJVc0lIUm9hWE1nZEdGemF5QWxaQ0IzYVd4c0lHNXZkQ0J6ZEdGeWRDd2dZbVZqWVhWelpTQjBhR1VnYjJZZ2MzUmhkSFZ6SUdsemJsd25kQ0IwYjB4aGRXNWphRkJ2YjJ3NklDVmt4NXJIbHNTRFk4ZVd4SU09ZmHEi2ZjxJM=",
                                "x5rHmMSRZmHEizdwK0k3cCtJeElQSG1zZVd4SU5JYVdkb0lHTnZibU4xY25KbGJuUWdZMkYxYzJVc0lIUm9hWE1nZEdGemF5QWxaQ0IzYVd4c0lHNXZkQ0J6ZEdGeWRDd2dZbVZqWVhWelpTQjBhR1VnYjJZZ2MzUmhkSFZ6SUdsemJsd25kQ0IwYjB4aGRXNWphRkJ2YjJ3NklDVmt4NXJIbHNTRFk4ZVd4SU09ZmHEi2ZjxJM=");
                        Reporter.fail(request,
                                StringDecoder.decodeText(
                                        decode(
                                                "x5rHmMSRZmHEizdwK0k3cCtJeElQSG1zZVd4SU5JYVdkb0lHTnZibU4xY25KbGJuUWdZMkYxYzJVc0lIUm9hWE1nZEdGemF5QWxaQ0IzYVd4c0lHNXZkQ0J6ZEdGeWRDd2dZbVZqWVhWelpTQjBhR1VnYjJZZ2MzUmhkSFZ6SUdsemJsd25kQ0IwYjB4aGRXNWphRkJ2YjJ3NklDVmt4NXJIbHNTRFk4ZVd4SU09ZmHEi2ZjxJM=")
                                ),
                                request.url(), request.state);
                    } else {
                        RequestBuilder builder = request.builder;

                        // The shared session tracks builders already in flight; if it contains
                        // this builder the whole launch is skipped, so the same builder is not
                        // started twice.
                        RequestSession session = RequestPool.shared.session();

                        try {
                            if (!session.contains(builder)) {
                                // The state is checked again under the request's lock so two
                                // concurrent runs cannot both move it out of 10. The first to take
                                // the lock sets 11; the second sees 11, reports failure and leaves
                                // the labeled block through break launch.
                                synchronized (request.lock) {
                                    if (request.state != 10) {
                                        marker();
                                        Reporter.fail(request,
                                                StringDecoder.decodeText(
                                                        decode(
                                                                "ZceaxJNmYcSLN3ArSXg1VEVoY2VheDViRWcwaHBaMmdnWTI5dVkzVnljbVZ1ZENCallYVnpaU3dnZEdocGN5QjBZWE5ySUNWa0lIZHBiR3dnYm05MElITjBZWEowTENCMGFHVWdjM1JoZEhWeklHTmhibHduZENCaGMzTnBaMjRnZEc4Z2RHOUdhV3hsUkc5M2JteHZZV1JUWlhKMmFXTmxMQ0JpWldOaGRYTmxJSFJvWlNCemRHRjBkWE1nYVhOdVhDZDBJSFJ2VEdGMWJtTm9VRzl2YkRvZ0pXVEhtc2VXeElQdW40anVuNGpFaFE9PWZhxIvDvMeWxJU="
                                                        )
                                                ),
                                                request.url(), request.state);
                                        break launch;
                                    }
                                    // State 11 marks the request as launched; it is written inside
                                    // the lock so the check and the write form one step.
                                    request.state = 11;
                                }

                                CallbackRegistry callbackRegistry_ = Dispatcher.callbacks;
                                // The builder is registered with the callback registry before any
                                // fetch, so callbacks and errors raised later can find it.
                                callbackRegistry_.register(builder);

                                int id =
                                        builder.id();

                                String payload = builder.payload;

                                final boolean encoded = builder.encoded;

                                final String key = builder.key;

                                int codecMode = Codec.mode;

                                // How the result is chosen: a null payload gives null; an encoded
                                // payload with a key gives Codec.join(payload, key); an encoded
                                // payload without a key gives null; a plain payload is used as is.
                                String decodedResult = null;
                                if (payload != null) {
                                    if (encoded) {
                                        if (key != null) {
                                            decodedResult = Codec.join(payload, key);
                                        }
                                    } else {
                                        decodedResult = payload;
                                    }
                                }

                                // If the reporter says the id is already handled with this result,
                                // nothing is submitted and the launch ends here.
                                if (!Reporter.handled(id, decodedResult, false, true)) {
                                    CodedClickListener fetcher
                                            = DataFetcher.shared
                                    ;

                                    final String type = builder.tag;

                                    final String message = builder.payload;

                                    final boolean isFinal = builder.encoded;

                                    final int storage = builder.retries;

                                    ClickTracker tracker = (ClickTracker) fetcher.owner
                                            ;

                                    // submit returns whether the tracker stored the request, and
                                    // each branch below depends on this flag.
                                    boolean stored = tracker.submit(
                                            type, message, isFinal, storage);

                                    // State -2, observed after submitting, means the request was
                                    // moved to a paused state meanwhile. A failure is reported,
                                    // and if the submission had been stored the fetcher is asked
                                    // to retry the URL.
                                    if (request.state == -2) {
                                        marker();
                                        ignore("x5xixIFmYcSLdzd4anhJZkhtc2VXeElOSWFXZG9JR052Ym1OMWNuSmxiblFnWTJGMWMyVXNJSFJvYVhNZ2RHRnpheUFsWkNCM2FXeHNJR0psSUhCaGRYTmxaQ3hpWldOaGRYTmxJRzltSUhSb1pTQnpkR0YwZFhNZ2FYTWdjR0YxYzJWa0xDQnpieUIwYUdVZ2NHRjFjMlVnWVdOMGFXOXVJRzExYzNRZ1ltVWdZWEJ3YkdsbFpNZWF4NWJFZzhPOFljU0hmYcSLx5ZhxIM=",
                                                "x5xixIFmYcSLdzd4anhJZkhtc2VXeElOSWFXZG9JR052Ym1OMWNuSmxiblFnWTJGMWMyVXNJSFJvYVhNZ2RHRnpheUFsWkNCM2FXeHNJR0psSUhCaGRYTmxaQ3hpWldOaGRYTmxJRzltSUhSb1pTQnpkR0YwZFhNZ2FYTWdjR0YxYzJWa0xDQnpieUIwYUdVZ2NHRjFjMlVnWVdOMGFXOXVJRzExYzNRZ1ltVWdZWEJ3YkdsbFpNZWF4NWJFZzhPOFljU0hmYcSLx5ZhxIM=");
                                        Reporter.fail(request,
                                                StringDecoder.decodeText(
                                                        decode(
                                                                "x5xixIFmYcSLdzd4anhJZkhtc2VXeElOSWFXZG9JR052Ym1OMWNuSmxiblFnWTJGMWMyVXNJSFJvYVhNZ2RHRnpheUFsWkNCM2FXeHNJR0psSUhCaGRYTmxaQ3hpWldOaGRYTmxJRzltSUhSb1pTQnpkR0YwZFhNZ2FYTWdjR0YxYzJWa0xDQnpieUIwYUdVZ2NHRjFjMlVnWVdOMGFXOXVJRzExYzNRZ1ltVWdZWEJ3YkdsbFpNZWF4NWJFZzhPOFljU0hmYcSLx5ZhxIM="
                                                        )
                                                ),
                                                request.url());
                                        if (stored) {
                                            fetcher.retry(request.url());
                                        }
                                    } else if (!stored) {
                                        if (!session.contains(builder)) {
                                            marker();
                                            ignore("x5zDvMSDZmHEi1pjTzZ4SW5IbXNlV3hJTlBZMk4xY2lCVmJtdHViM2R1SUVWeWNtOXlMQ0IzYUdWdUlISmxjWFZsYzNRZ2RHOGdjM1JoY25RZ2JXRjVZbVVnYzI5dFpTQndjbTlpYkdWdElHbHVJR0pwYm1SbGNpd2diV0Y1WW1VZ2RHaGxJSEJ5YjJObGMzTWdkMkZ6SUd0cGJHeGxaQ0JwYmlCMWJtVjRjR1ZqZEdWa0xzZWF4NWJFZzhlV1lzU0pmYcSLx5zHlsSF",
                                                    "x5zDvMSDZmHEi1pjTzZ4SW5IbXNlV3hJTlBZMk4xY2lCVmJtdHViM2R1SUVWeWNtOXlMQ0IzYUdWdUlISmxjWFZsYzNRZ2RHOGdjM1JoY25RZ2JXRjVZbVVnYzI5dFpTQndjbTlpYkdWdElHbHVJR0pwYm1SbGNpd2diV0Y1WW1VZ2RHaGxJSEJ5YjJObGMzTWdkMkZ6SUd0cGJHeGxaQ0JwYmlCMWJtVjRjR1ZqZEdWa0xzZWF4NWJFZzhlV1lzU0pmYcSLx5zHlsSF");
                                            Throwable throwable = new RuntimeException(
                                                    StringDecoder.decodeText(
                                                            decode(
                                                                    "x5zDvMSDZmHEi1pjTzZ4SW5IbXNlV3hJTlBZMk4xY2lCVmJtdHViM2R1SUVWeWNtOXlMQ0IzYUdWdUlISmxjWFZsYzNRZ2RHOGdjM1JoY25RZ2JXRjVZbVVnYzI5dFpTQndjbTlpYkdWdElHbHVJR0pwYm1SbGNpd2diV0Y1WW1VZ2RHaGxJSEJ5YjJObGMzTWdkMkZ6SUd0cGJHeGxaQ0JwYmlCMWJtVjRjR1ZqZEdWa0xzZWF4NWJFZzhlV1lzU0pmYcSLx5zHlsSF"
                                                            )
                                                    )
                                            );
                                            ErrorResult error = request.toError(throwable);
                                            ArrayList pending = callbackRegistry_.pending;
                                            // The builder is added to the session and registered
                                            // again only when the pending list does not already
                                            // hold it, so onError below always finds a registered
                                            // builder without creating duplicates.
                                            if (pending.isEmpty() || !pending.contains(builder)) {
                                                session.add(builder);
                                                callbackRegistry_.register(builder);
                                            }
                                            callbackRegistry_.onError(builder, error);
                                        }
                                    } else {
                                        // A stored submission is recorded in the session so later
                                        // runs see it through session.contains and skip it.
                                        session.add(builder);
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            // Any failure during launch, including casts and runtime errors, is
                            // printed and delivered to the builder's error callback instead of
                            // propagating out of run.
                            throwable.printStackTrace();
                            Dispatcher.callbacks.onError(builder, request.toError(throwable));
                        }
                    }
                }
                marker();
                break;
            case 2:
                // The scheduler's state is set to 4 before the check; execute runs only when its
                // policy is disabled or canRun returns false.
                Scheduler scheduler = (Scheduler) target;
                scheduler.state = 4;
                if ((!scheduler.policy.enabled) || (!scheduler.canRun())) {
                    scheduler.execute();
                }
                marker();
                break;
            case 3:
                ComponentHost host = (ComponentHost) target;
                try {
                    // An IllegalStateException from back handling is swallowed only when its
                    // message equals one specific decoded text; any other message is rethrown to
                    // the caller of run.
                    host.onBackPressed();
                } catch (IllegalStateException ille) {
                    final String msg = ille.getMessage();
                    marker();
                    if (!TextUtils.equals(msg,
                            StringDecoder.decodeText(
                                    decode(
                                            "ZMO5xI9mYcSLeDVySG1zU1Z4NXJIbHNTRFEyRnVJRzV2ZENCd1pYSm1iM0p0SUhSb2FYTWdZV04wYVc5dUlHRm1kR1Z5SUc5dVUyRjJaVWx1YzNSaGJtTmxVM1JoZEdYSG1zZVd4SU5rN3ArSXhJRT1mYcSLYsO8xJE="
                                    )
                            )
                    )) {
                        throw ille;
                    }
                }
                marker();
                break;
            case 4:
                ((FragmentManager) target).execPendingActions(true);
                marker();
                break;
            case 5:
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) target;
                // ON_PAUSE is always sent before ON_STOP. ON_STOP needs mStartedCounter to be zero
                // and mPauseSent to be set, which the pause step may have just done.
                if (lifecycleOwner.mResumedCounter == 0) {
                    // The flag is set before the event is dispatched, so the stop check below, and
                    // observers reacting to ON_PAUSE, already see that a pause has been sent.
                    lifecycleOwner.mPauseSent = true;
                    lifecycleOwner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if ((lifecycleOwner.mStartedCounter == 0)
                        && (lifecycleOwner.mPauseSent)) {
                    lifecycleOwner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    // Marks that ON_STOP was dispatched; the flag is set only after the registry
                    // has handled the event.
                    lifecycleOwner.mStopSent = true;
                }
                marker();
                break;
            case 6:
                // Kind 6 blocks this thread until the delay queue reports it is done; see
                // drainDelayQueue.
                drainDelayQueue();
                marker();
                break;
            case 7:
                ViewActionListener targetView = (ViewActionListener) ((CodedClickListener)
                        target).owner;
                BrowserActivity targetActivity = targetView.activity;
                // GONE hides the browser's overlay and also removes it from layout, so it takes no
                // space.
                targetActivity.overlayView.setVisibility(View.GONE);
                marker();
                break;
            case 8:
                PtrClassicFrameLayout ptrFrame_ = ((RefreshCheckHandler) target)
                        .layout;
                // Ends the pull-to-refresh animation on the handler's layout; kinds 8 and 9 do
                // exactly the same thing.
                ptrFrame_.refreshComplete();
                marker();
                break;

            case 9:
                PtrClassicFrameLayout ptrFrame_1 = ((RefreshCheckHandler) target)
                        .layout;
                ptrFrame_1.refreshComplete();
                marker();
                break;
            case 10:
                TaskRunnable messageTask = ((TaskRunnable) target);
                CodedClickListener targetClickListener = (CodedClickListener) messageTask.target;
                BrowserActivity browserActivity
                        = (BrowserActivity) targetClickListener.owner;
                Activity activity = browserActivity.activityInstance;
                // Shows the no_app string as a toast using the browser activity reached through
                // the click listener's owner; kind 11 does the same through a bridge.
                AppUtils.showToast(activity, activity.getString(R.string.no_app));
                marker();
                break;
            case 11:
                TaskRunnable messageTask0 = ((TaskRunnable) target);
                BrowserBridge bridge = (BrowserBridge) messageTask0.target;
                Activity bridgeActivity = bridge.browser.activityInstance;
                AppUtils.showToast(bridgeActivity, bridgeActivity.getString(R.string.no_app));

                marker();
                break;
            case 12:
                FlashlightActivity subject = (FlashlightActivity) target;

                // With an empty or null path no decoding happens, rawResult stays null, and the
                // handler receives message 102.
                final String filePath = subject.imagePath;
                Result rawResult = null;
                if (!TextUtils.isEmpty(filePath)) {
                    Hashtable<DecodeHintType, String> hints = new Hashtable<>();
                    final DecodeHintType hintKey = DecodeHintType.CHARACTER_SET;
                    marker();
                    ignore("ZmPEjWZhxIt4NXBteEpQSG1zZVd4SU5WVkVZNHg1ckhsc1NEdzd6SGxzU1RmYcSLw7ljxI8=",
                            "ZmPEjWZhxIt4NXBteEpQSG1zZVd4SU5WVkVZNHg1ckhsc1NEdzd6SGxzU1RmYcSLw7ljxI8=");
                    // The character-set hint tells the QR reader which encoding to use when it
                    // turns the decoded bytes into text.
                    hints.put(hintKey,
                            StringDecoder.decodeText(
                                    decode(
                                            "ZmPEjWZhxIt4NXBteEpQSG1zZVd4SU5WVkVZNHg1ckhsc1NEdzd6SGxzU1RmYcSLw7ljxI8="
                                    )
                            )
                    );
                    Bitmap mBitmap;
                    BitmapFactory.Options mOptions =
                            new BitmapFactory.Options();
                    // 先获取图片原始高宽，但不把图片载入到内存
                    mOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, mOptions);

                    int rawHeight
                            = mOptions.outHeight;

                    // 把图片高度降低到规定尺寸
                    mOptions.inSampleSize = (int) (rawHeight / 200.0F);
                    mOptions.inSampleSize
                            = mOptions.inSampleSize > 0 ? mOptions.inSampleSize : 1;

                    mOptions.inJustDecodeBounds = false;// 把图片载入到内存
                    // Now that the bounds are known, the image is actually decoded with the sample
                    // size applied.
                    mBitmap = BitmapFactory.decodeFile(filePath, mOptions);

                    BitmapSource bitmapSource =
                            new BitmapSource(mBitmap);

                    HybridBinarizer binarizer
                            = new HybridBinarizer(bitmapSource);

                    BinaryBitmap bbmp = new BinaryBitmap(binarizer);
                    QRCodeReader codeReader = new QRCodeReader();
                    try {
                        // Not found, checksum and format failures are only printed; each leaves
                        // rawResult null, so the 102 message below is sent.
                        rawResult = codeReader.decode(bbmp, hints);
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (ChecksumException e) {
                        e.printStackTrace();
                    } catch (FormatException e) {
                        e.printStackTrace();
                    }
                }
                // Results go to the activity's main handler rather than touching views here: 101
                // carries the decoded text in obj, and 102 carries no payload and signals that no
                // code was read.
                if (rawResult != null) {
                    Message m = new Message();
                    m.what = 101;
                    m.obj = rawResult.getText();
                    subject.mainHandler
                            .sendMessage(m);
                } else {
                    Message m = new Message();
                    m.what = 102;
                    subject.mainHandler
                            .sendMessage(m);
                }
                marker();
                break;
            case 13:
                Interceptor interceptor = ((Interceptor) target);
                // Kind 13 only reads the interceptor's current value and performs no other action.
                Object current = interceptor.current;
                marker();
                break;
            case 14:
                AutoScroller animator = (AutoScroller) target;
                // One animation frame of auto-scrolling; while animating stays true, each frame
                // reposts this same task.
                if (animator.animating) {
                    final ScrollRamp ramp
                            = animator.ramp
                            ;
                    // A pending reset restarts the ramp at the current animation time; a stopTime
                    // of -1 means no stop has been requested yet.
                    if (animator.needsReset) {
                        animator.needsReset = false;
                        long currentTimeMillis
                                = AnimationUtils.currentAnimationTimeMillis();
                        ramp.startTime = currentTimeMillis;
                        ramp.stopTime = -1L;
                        ramp.lastDeltaTime = currentTimeMillis;
                        ramp.stopValue = 0.5f;
                    }
                    // Scrolling ends when a stop was requested and its ramp-down period has fully
                    // elapsed, or when the scroller says it should no longer animate; clearing
                    // animating stops the reposting loop.
                    if (((ramp.stopTime > 0L)
                            && (AnimationUtils.currentAnimationTimeMillis()
                            > (ramp.stopTime + ramp.rampDownDuration)))
                            || !animator.shouldAnimate()) {
                        animator.animating = false;
                    } else {
                        View view = animator.target;
                        // A synthetic ACTION_CANCEL at the current uptime makes the view drop any
                        // touch gesture in progress before programmatic scrolling begins; the
                        // event is recycled afterwards.
                        if (animator.needsCancel) {
                            animator.needsCancel = false;
                            long uptime = SystemClock.uptimeMillis();
                            MotionEvent event = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            view.onTouchEvent(event);
                            event.recycle();
                        }
                        // A lastDeltaTime of 0 means the ramp was never started, which the code
                        // treats as a fatal error and throws.
                        if (ramp.lastDeltaTime == 0L) {
                            marker();
                            ignore("7p+I7p+IxItmYcSLeDViRHVzU1J4NXJIbHNTRFEyRnVibTkwSUdOdmJYQjFkR1VnYzJOeWIyeHNJR1JsYkhSaElHSmxabTl5WlNCallXeHNhVzVuSUhOMFlYSjBLQ25IbXNlV3hJTmx3N25Fa1E9PWZhxIvHlGTEjQ==",
                                    "7p+I7p+IxItmYcSLeDViRHVzU1J4NXJIbHNTRFEyRnVibTkwSUdOdmJYQjFkR1VnYzJOeWIyeHNJR1JsYkhSaElHSmxabTl5WlNCallXeHNhVzVuSUhOMFlYSjBLQ25IbXNlV3hJTmx3N25Fa1E9PWZhxIvHlGTEjQ==");
                            throw new RuntimeException(StringDecoder.decodeText(
                                    decode("7p+I7p+IxItmYcSLeDViRHVzU1J4NXJIbHNTRFEyRnVibTkwSUdOdmJYQjFkR1VnYzJOeWIyeHNJR1JsYkhSaElHSmxabTl5WlNCallXeHNhVzVuSUhOMFlYSjBLQ25IbXNlV3hJTmx3N25Fa1E9PWZhxIvHlGTEjQ==")
                            ));
                        }
                        long timeMilliSeconds
                                = AnimationUtils.currentAnimationTimeMillis();
                        float ratio
                                = ramp.valueAt(timeMilliSeconds);
                        long dt
                                = timeMilliSeconds - ramp.lastDeltaTime;
                        ramp.lastDeltaTime = timeMilliSeconds;
                        // The weight is 4r(1 - r): 0 at r = 0, 1 at r = 0.5, and 0 at r = 1, so
                        // the ramp value is turned into a speed factor.
                        float weight = -4.0f * ratio * ratio + 4.0f * ratio;
                        // Example: dt = 16 ms, r = 0.5 and velocity = 2 give k = 32. The cast
                        // truncates, so a very small product scrolls by 0 in that frame.
                        final int k = (int) (dt * weight * ramp.velocity);
                        ListScrolling.scrollBy(animator.scrollTarget, k);
                        WeakHashMap map = ViewState.tags;
                        // Reposting this task on the next animation frame keeps the loop going
                        // until the stop condition above clears animating.
                        ViewAnimations.postOnAnimation(view, this);
                    }
                }
                marker();
                break;
            case 15:
                AnimatedStateDrawable animatedDrawable
                        = (AnimatedStateDrawable) target;
                // Marks the drawable as animating and then invalidates it, so the next draw pass
                // picks up the new flag.
                animatedDrawable.setAnimating(true);
                animatedDrawable.invalidateSelf();
                marker();
                break;
            case 16:
                StatefulView statefulView = (StatefulView) target;
                // The pending refresh is cleared first, so a new refresh can be scheduled while
                // the drawable state is recomputed.
                statefulView.pendingRefresh = null;
                statefulView.drawableStateChanged();
                marker();
                break;
            default:
                // Every kind without its own case lands here, so target must be a Toolbar. The
                // menu is shown only when both the menu view and its presenter exist.
                Toolbar toolbar
                        = ((Toolbar) target);

                ActionMenuView mMenuView = toolbar.mMenuView;
                if (mMenuView != null) {
                    MenuPresenter presenter =
                            mMenuView.mPresenter;
                    if ((presenter != null)
                    ) {
                        presenter.show();
                    }
                }
                marker();
        }
    }

    /**
     * Polls the queue with the current time until it returns -1. A positive result is a wait in
     * nanoseconds; zero or other values loop and poll again immediately.
     */
    private void drainDelayQueue() {
        long nanos;
        while ((nanos = ((DelayedTaskQueue) target).poll(System.nanoTime())) !=
                -1) {
            if (nanos > 0) {
                // Splits the wait into milliseconds and a remainder below one million nanoseconds,
                // as Object.wait requires. For example 2,500,000 ns becomes wait(2, 500000).
                long millis = nanos / TimeUnit.MILLISECONDS.toNanos(1);
                nanos -= TimeUnit.MILLISECONDS.toNanos(millis);
                // wait needs the queue's monitor, so any notify on the queue wakes this thread
                // early. An interrupt is swallowed and the loop simply polls again.
                synchronized (((DelayedTaskQueue) target)) {
                    try {
                        ((DelayedTaskQueue) target).wait(millis, (int) nanos);
                    } catch (InterruptedException interruption) {
                    }
                }
            }
        }
        marker();
    }
}
