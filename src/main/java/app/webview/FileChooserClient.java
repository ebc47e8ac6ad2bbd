package app.webview;

import android.net.Uri;
import android.util.Base64;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.MainWebActivity;

/**
 * The type Main web chrome client.
 */
public final class FileChooserClient extends WebChromeClient {

  public final MainWebActivity host;

  /**
   * Instantiates a new Main web chrome client.
   *
   * @param host the host
   */
  public FileChooserClient(final MainWebActivity host) {
    this.host = host;
    getPlaceholder();
  }

  /**
   * Do nothing.
   *
   * @param s the s
   * @param s1 the s 1
   */
  public static void doNothing(final String s, final String s1) {
  }

  /**
   * Decodes Base64 text, keeps the part after the separator and unescapes
   * quotes, newlines and carriage returns. Returns the input on failure.
   *
   * @param fakeString fakeString
   * @return the decoded text
   */

  public static String decodeBase64Text(String fakeString) {
    try {
      String decoded = new String(Base64.decode(fakeString, Base64.DEFAULT));
      getPlaceholder();
      String escaped;
      String separator = "fa\u0113";
      String[] split = decoded.split(separator);
      escaped = split[1];
      getPlaceholder();
      getPlaceholder();
      String apostrophes = "\\'";
      escaped = escaped.replace(apostrophes, "'");
      getPlaceholder();
      getPlaceholder();
      String newLines = "\n";
      doNothing(newLines, newLines);
      apostrophes = "\\n";
      escaped = escaped.replace(apostrophes, newLines);
      getPlaceholder();
      getPlaceholder();
      apostrophes = "\\r";
      escaped = escaped.replace(apostrophes, "");
      getPlaceholder();
      return escaped;
    } catch (Exception e) {
      getPlaceholder();
      return fakeString;
    }
  }

  /**
   * @return "c5ktklg4ighlyfs0wydp4fw9sa0nd"
   */

  public static String getPlaceholder() {
    return "c5ktklg4ighlyfs0wydp4fw9sa0nd";
  }

  @Override
  public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    host.filePathCallback = filePathCallback;
    MainWebActivity.openFileChooser(host);
    return true;
  }

  @Override
  public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    host.filePathCallback = uris -> uploadMsg.onReceiveValue(uris == null ? null : uris[0]);
    MainWebActivity.openFileChooser(host);
    getPlaceholder();
  }
}
