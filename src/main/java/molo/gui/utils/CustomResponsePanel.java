/*
 * Wraps one inflated layout that is reused in two modes: showInputPanel turns it into a prompt
 * with an empty text field, and showMessagePanel turns it into a message with two buttons. Both
 * return the same view object and rewrite the title, button texts and listeners on every call, so
 * a later call replaces what an earlier one set. An Android view can have only one parent, so the
 * returned panel can sit in one container at a time. The fields are public so callers can read the
 * entered text from inputField or restyle the views.
 */
package molo.gui.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import molo.appc.R;

/**
 * 自定义窗口，包括标题、按钮（左、右）、多行文本、文本输入框，设定按钮点击事件
 *
 */
public final class CustomResponsePanel {
    /**
     * specialLinkView is hidden by both show methods; nothing here makes it visible.
     */
    public TextView messageView, specialLinkView, titleView;
    public EditText inputField;
    public Button leftButton, rightButton;
    View panel;
    Context context;

    public CustomResponsePanel(Context context) {
        this.context = context;
        panel = View.inflate(this.context, R.layout.popup_response_custom_panel, null);
        titleView = (TextView) panel.findViewById(R.id.tv_Title);
        messageView = (TextView) panel.findViewById(R.id.tv_Message);
        specialLinkView = (TextView) panel.findViewById(R.id.tv_SpecialLink);
        inputField = (EditText) panel.findViewById(R.id.et);
        leftButton = (Button) panel.findViewById(R.id.btn_Left);
        rightButton = (Button) panel.findViewById(R.id.btn_Right);
    }

    /**
     * 显示文本输入框，将message置为GONE，对左右按钮值和点击事件赋值
     */
    public final View showInputPanel(String title, String hint,
                                     String leftButtonText, View.OnClickListener leftListener,
                                     String rightButtonText, View.OnClickListener rightListener) {
        titleView.setText(title);
        // Clears text left over from an earlier use of the shared panel, so the hint is shown.
        inputField.setText("");
        inputField.setHint(hint);
        // Hidden here; only showMessagePanel with a non-null message makes it visible again.
        messageView.setVisibility(View.GONE);
        specialLinkView.setVisibility(View.GONE);
        leftButton.setText(leftButtonText);
        leftButton.setOnClickListener(leftListener);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(rightListener);
        return panel;
    }

    /**
     * 显示多行文本，将输入框置为默认值，若message为空则消息内容GONE，对左右按钮值和点击事件赋值
     */
    public final View showMessagePanel(final String title, final String messageText,
                                       final String leftButtonText, final View.OnClickListener leftListener,
                                       final String rightButtonText, final View.OnClickListener rightListener) {
        titleView.setText(title);
        messageView.setText(messageText);
        inputField.setText("");
        // Only null hides the message view; an empty string leaves it visible with no text.
        if (messageText == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        // Hidden in this mode too, whatever an earlier call left.
        specialLinkView.setVisibility(View.GONE);
        leftButton.setText(leftButtonText);
        leftButton.setOnClickListener(leftListener);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(rightListener);
        return panel;
    }
}
