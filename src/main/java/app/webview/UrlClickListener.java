/*
 * Runs one download per click: onClick claims the shared PageState for this listener and starts a
 * thread on run, which streams the response into a file while this listener is still
 * PageState.current. Replacing current stops the copy; only a finished or failed download posts a
 * toast and the overlay task, and a stopped one deletes its file without a message.
 */
package app.webview;

import android.view.View;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.browser.BrowserActivity;
import app.browser.R;
import app.dialog.ScreenSize;
import app.media.AppDefaults;
import app.task.BackgroundTask;
import app.task.PageState;
import app.tasks.TaskRunnable;
import callback.CodedClickListener;

/**
 * Downloads its URL into the download folder on a worker thread. While it runs, footer button 1 is
 * off and footer button 3 (NavClickListener 2, which resets PageState and so stops it) is on. When
 * it ends unstopped, a toast gives the outcome and BackgroundTask 7 hides the overlay.
 */
public final class UrlClickListener implements View.OnClickListener, Runnable {

    public final BrowserActivity activity;
    public final String url;
    public final int kind;

    public UrlClickListener(BrowserActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        activity.footerButton1.setEnabled(false);
        activity.footerButton3.setEnabled(true);
        // PageState is set before the thread starts, so the copy loop sees this listener as
        // current from its first check; total -1 marks the length as not yet known.
        PageState.current = this;
        PageState.loaded = 0;
        PageState.total = -1;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        BrowserActivity activity = this.activity;
        String message = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The file name is guessed from the URL, the Content-Disposition header and the
            // content type.
            String name = URLUtil.guessFileName(url, connection.getHeaderField("Content-Disposition"),
                    connection.getContentType());
            // getContentLengthLong gives -1 when the server sends no length.
            PageState.total = connection.getContentLengthLong();
            File dir = AppDefaults.downloadDir(activity);
            File file = new File(dir, name);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // current is checked before every read, so a stop takes effect after at most one
                // more 8192-byte chunk.
                while (PageState.current == this && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    PageState.loaded += count;
                }
            } finally {
                // Runs on a normal end, a stop or an exception alike, so the file and connection
                // are closed before the file may be deleted.
                out.close();
                in.close();
                connection.disconnect();
            }
            if (PageState.current == this) {
                message = String.format(activity.getString(R.string.saved_to), file.getPath());
                ScreenSize.urlCache.put(url, name);
            } else {
                // Stopped by the footer buttons: the part already written is dropped.
                file.delete();
            }
        } catch (Exception e) {
            message = activity.getString(R.string.download_failed);
        }
        // message stays null only when the download was stopped without an error; then nothing is
        // posted.
        if (message != null) {
            activity.runOnUiThread(new TaskRunnable(activity, message, 9, false));
            activity.mainHandler.post(new BackgroundTask(7,
                    new CodedClickListener(7, new ViewActionListener(activity, activity.overlayView, 0))));
        }
    }
}
