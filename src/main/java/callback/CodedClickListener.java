package callback;

import app.tasks.TaskRunnable;

/**
 * A callback whose work is picked by kind; owner is what it acts for (a BrowserActivity for the
 * link retries, a chrome client for permission results).
 */
public final class CodedClickListener {
    public final int kind;
    public final Object owner;
    // The last result handed to onResult, such as whether a permission is granted.
    public Object result;

    public CodedClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void onResult(Object result) {
        this.result = result;
    }

    // Kind 4 hands the URL to another app again (TaskRunnable kind 4), which toasts when none takes
    // it; other kinds keep the URL as their result.
    public void retry(String url) {
        if (kind == 4) {
            new TaskRunnable(this, 4, url).run();
        } else {
            result = url;
        }
    }
}
