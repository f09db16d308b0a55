package molo.chathistory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input field (R.id.input_msg in the chat panel layout).
 */
public class MyEditText extends EditText {

    /**
     * These three constructors let layout inflation create the field, with or without a default
     * style.
     */
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
