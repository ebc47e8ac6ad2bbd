/*
 * Routes a click on one of MessageDialog's two buttons to the listener stored on that dialog, then
 * dismisses it. Index 0 selects firstListener and any other index selects secondListener. A null
 * listener just closes the dialog. If the listener throws, the dialog is still dismissed and the
 * exception's message is shown in an error alert on the dialog's activity.
 */
package app.webview;

import android.content.DialogInterface;
import android.view.View;

/**
 * Button click proxy for {@link MessageDialog}.
 */
public final class DialogButtonListener implements View.OnClickListener {
  public final int index;
  public final MessageDialog dialog;

  public DialogButtonListener(final MessageDialog dialog, final int index) {
    this.index = index;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    switch(index) {
      case 0:
        MessageDialog dialog = this.dialog;
        try {
          final DialogInterface.OnClickListener firstListener = this.dialog.firstListener;
          if(firstListener != null) {
            firstListener.onClick(dialog, 0);
          }
          dialog.dismiss();
        } catch(final Exception e) {
          dialog.dismiss();
          MessageDialog.showError(dialog.activity, e.getLocalizedMessage());
        }
        break;
      default:
        dialog = this.dialog;
        try {
          final DialogInterface.OnClickListener secondListener = this.dialog.secondListener;
          if(secondListener != null) {
            // The second button also passes 0 as the which argument, so listeners cannot tell the
            // buttons apart by it.
            secondListener.onClick(dialog, 0);
          }
          dialog.dismiss();
        } catch(final Exception e) {
          dialog.dismiss();
          MessageDialog.showError(dialog.activity, e.getLocalizedMessage());
        }
        break;
    }
  }
}
