/*
 * Inflates a progress layout with a title, a message, a progress bar and one confirm button. It
 * starts with an empty message and progress 0. The caller places the view from getPanel(), then
 * updates progress and message as work runs. The message text also controls whether the button is
 * enabled.
 */
package molo.gui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import molo.appc.R;

public final class ProgressPanel {
    LinearLayout panel;
    TextView messageView, titleView;
    Button confirmButton;
    ProgressBar progressBar;
    Activity activity;

    public ProgressPanel(Activity activity, String confirmText,
                         View.OnClickListener confirmListener) {
        this.activity = activity;
        panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_progress_panel, null);
        titleView = (TextView) panel.findViewById(R.id.tv_Title);
        messageView = (TextView) panel.findViewById(R.id.tv_msg);
        // The button's enabled state is not set here, so it keeps the layout's value until
        // setMessage is first called.
        messageView.setText("");
        progressBar = (ProgressBar) panel.findViewById(R.id.pb_SendProcess);
        progressBar.setProgress(0);
        confirmButton = (Button) panel.findViewById(R.id.btn_confirm);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(confirmListener);
    }

    public final LinearLayout getPanel() {
        return this.panel;
    }

    /**
     * ProgressBar clamps the value to the range 0 to its max.
     */
    public final void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * msg must not be null, since equals is called on it.
     */
    public final void setMessage(String msg) {
        messageView.setText(msg);
        // An empty message disables the button and any other text enables it; e.g. setMessage("")
        // during sending keeps it off until a result message is set.
        if (msg.equals("")) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Returns the bar's stored value, so it reflects any clamping done in setProgress.
     */
    public final int getProgress() {
        return progressBar.getProgress();
    }

    public final void setTitle(String title) {
        this.titleView.setText(title);
    }


}
