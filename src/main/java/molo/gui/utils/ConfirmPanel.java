/*
 * Inflates a confirm layout with a title, a message and up to two buttons, and leaves placing it
 * to the caller, who takes the view from getPanel() and fills the text through the setters. The
 * constructor shows a button only when a listener is given for it, so callers choose between
 * one-button and two-button panels by passing null.
 */
package molo.gui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appc.R;

/**
 * 自定义窗口，可添加标题、按钮（关闭、打开），并设定按钮点击事件
 *
 */
public final class ConfirmPanel {
    LinearLayout panel;
    TextView messageView, titleView;
    Button openButton, closeButton;
    Activity activity;

    public ConfirmPanel(Activity activity, String closeMsg,
                        View.OnClickListener closeListener, String openMsg,
                        View.OnClickListener openListener) {
        this.activity = activity;
        panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_comfirm_panel, null);
        titleView = (TextView) panel.findViewById(R.id.tv_Title);
        messageView = (TextView) panel.findViewById(R.id.lbl_msg);
        closeButton = (Button) panel.findViewById(R.id.btn_close);
        openButton = (Button) panel.findViewById(R.id.btn_open);

        // A null listener hides the button with GONE and its label argument is ignored; e.g.
        // passing null for openListener leaves only the close button.
        if (closeListener != null) {
            closeButton.setVisibility(Button.VISIBLE);
            closeButton.setText(closeMsg);
            closeButton.setOnClickListener(closeListener);
        } else {
            closeButton.setVisibility(Button.GONE);
        }
        if (openListener != null) {
            openButton.setVisibility(Button.VISIBLE);
            openButton.setText(openMsg);
            openButton.setOnClickListener(openListener);
        } else {
            openButton.setVisibility(Button.GONE);
        }
    }

    /**
     * The view was inflated with a null root, so it has no parent yet and the caller can add it to
     * a dialog or window.
     */
    public final LinearLayout getPanel() {
        return this.panel;
    }

    /**
     * 设置消息内容，参数为字符串资源ID值
     */
    public final void setMessage(int resID) {
        // Takes a string resource ID; use setMessageText for text built at run time.
        messageView.setText(resID);
    }

    /**
     * The title view is made visible only here, so a panel whose title is never set keeps the
     * layout's own visibility for it.
     */
    public final void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public final void setMessageText(String msg) {
        messageView.setText(msg);
    }
}
