/*
 * Builds an error panel with a title and three buttons that all share one ErrorPanelClickListener,
 * which reads this object's package-private fields. Each button first runs the dismiss callback.
 * The call button then shows the prepared AlertDialog, whose OK button dials the service through
 * CallServiceListener. The mail button sends an email built from the three error strings.
 */
package molo.gui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appc.R;
import molo.gui.utils.dialog.DialogDismissListener;

public final class ErrorCodePanel {
    /**
     * Read by the mail action, in this order, to format the mail body; errorCode also goes into
     * the subject.
     */
    String errorCode, errorDescription, errorSource;
    Activity activity;
    DialogDismissListener dismissCallback;
    LinearLayout panel;
    TextView titleView, commentView, errorCodeView;
    Button dealButton, mailButton, closeButton;
    /**
     * Field initializers run before the constructor body, so this listener exists when the buttons
     * are wired below.
     */
    View.OnClickListener clickListener = new ErrorPanelClickListener(this);
    AlertDialog.Builder dialogBuilder;

    public ErrorCodePanel(Activity activity, String title,
                          DialogDismissListener dismissCallback) {
        this.activity = activity;
        this.dismissCallback = dismissCallback;
        panel = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.popup_errorcode_panel, null);
        titleView = (TextView) panel.findViewById(R.id.tv_title);
        titleView.setText(title);
        commentView = (TextView) panel.findViewById(R.id.tv_comment);
        errorCodeView = (TextView) panel.findViewById(R.id.tv_errorCode);
        dealButton = (Button) panel.findViewById(R.id.btn_dealToService);
        dealButton.setOnClickListener(clickListener);
        mailButton = (Button) panel.findViewById(R.id.btn_mailToService);
        mailButton.setOnClickListener(clickListener);
        closeButton = (Button) panel.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(clickListener);
        // A builder is kept instead of a dialog, so each press of the call button calls show() and
        // creates a new dialog.
        dialogBuilder = new AlertDialog.Builder(activity);
        // Not cancelable, so back or an outside tap does not close it; only its two buttons do.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(R.string.hint_realPhoneDeal);
        // The positive slot holds Cancel with a null listener, which only closes the dialog; the
        // call action is on the negative slot.
        dialogBuilder.setPositiveButton(R.string.cancel, null);
        dialogBuilder
                .setNegativeButton(R.string.OK, new CallServiceListener(this, activity));
    }
}
