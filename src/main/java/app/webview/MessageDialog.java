/*
 * Custom dialog whose content is inflated from a layout and filled with an HTML block, a plain
 * message and two button labels read from public fields. Callers set those fields and both
 * listeners before the dialog is first shown, because onCreate reads them once when it builds the
 * view. Each button gets a DialogButtonListener, which calls the chosen listener and dismisses.
 * Failures in construction or in a listener are reported through showError, a separate alert on
 * the activity.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.browser.R;

/**
 * Dialog with an HTML message, a text message and two buttons.
 */
public final class MessageDialog extends Dialog {
  public Activity activity = null;
  public DialogInterface.OnClickListener firstListener = null;
  public DialogInterface.OnClickListener secondListener = null;
  /**
   * Pixel width used for both the window and the content view; the one-argument constructor
   * replaces it with the alertDialogWidth dimension.
   */
  public int width = 0;
  /**
   * The one-argument constructor replaces 300 with WRAP_CONTENT.
   */
  public int height = 300;
  public String messageText = null;
  public String htmlText = null;
  public String secondButtonText = null;
  public String firstButtonText = null;

  /**
   * Instantiates a new message dialog.
   *
   * @param activity the activity
   */
  public MessageDialog(final Activity activity) {
    super(activity, R.style.EvaluationDialog);
    try {
      this.activity = activity;
      activity.getResources();
      Context appContext = activity;

      Window w = getWindow();

      width = appContext.getResources().getDimensionPixelSize(R.dimen.alertDialogWidth);
      height = ViewGroup.LayoutParams.WRAP_CONTENT;

      WindowManager.LayoutParams parameters = w.getAttributes();
      parameters.width = width;
      parameters.height = height;
      w.setAttributes(parameters);

      setCanceledOnTouchOutside(false);
      // Back presses and outside touches are ignored, so only the buttons close the dialog.
      setCancelable(false);
    } catch(final Exception e) {
      showError(activity, e.getLocalizedMessage());
    }
  }

  /**
   * This constructor sets none of the fields, so activity stays null, width stays 0 and show skips
   * the activity checks.
   */
  public MessageDialog(final Context context, final int themeResId) {
    super(context, themeResId);
  }

  public static void showError(final Activity activity, final String message) {
    // With no activity there is nothing to attach an alert to, so the message is dropped.
    if(activity == null) {
      return;
    }
    final Dialog dialog =
      new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.message_dialog_title))
                                       .setMessage(message)
                                       .setIcon(R.drawable.ic_action_warning_dark)
                                       .setPositiveButton(activity.getString(R.string.close),
                                                          new DismissClickListener(3))
                                       .create();
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  @Override
  public final void dismiss() {
    // Any exception from dismissing is swallowed, so the catch paths in DialogButtonListener can
    // dismiss again without failing.
    try {
      super.dismiss();
    } catch(final Exception ignored) {}
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    final View contentView = View.inflate(activity, R.layout.layout_message_dailog, null);

    final TextView textButtonOne = contentView.findViewById(R.id.bnOne);

    final TextView textButtonText = contentView.findViewById(R.id.textMessage);

    final TextView textButtonTwo = contentView.findViewById(R.id.bnTwo);

    final TextView htmlTextView = contentView.findViewById(R.id.textHTML);

    htmlTextView.setText(Html.fromHtml(htmlText));

    textButtonText.setText(messageText);

    textButtonOne.setOnClickListener(new DialogButtonListener(this, 0));

    textButtonTwo.setOnClickListener(new DialogButtonListener(this, 1));

    textButtonOne.setText(firstButtonText);
    textButtonTwo.setText(secondButtonText);

    // Sizes the content with the same width and height that the constructor applied to the window
    // attributes.
    addContentView(contentView, new ViewGroup.LayoutParams(width, height));
  }

  @Override
  public final void show() {
    // Skips showing over a finishing or destroyed activity; with no activity the dialog is shown
    // unchecked.
    if(activity != null) {
      if(activity.isFinishing()) {
        return;
      }
      if(activity.isDestroyed()) {
        return;
      }
    }
    super.show();
  }
}
