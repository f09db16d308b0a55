/*
 * Inserts a system emoticon into the chat input when a cell of the emoticon grid is clicked,
 * building the emoticon's code from the clicked position and turning it into a Spannable with
 * EmoticonParser.
 */
package molo.chathistory;

import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;

import molo.a.util.EmoticonParser;

/**
 * Emoticon 的點選事件
 */
final class EmotionItemClickListener implements AdapterView.OnItemClickListener
{
    final EmotionPanel panel;

    /**
     * 建構子
     * @param emotionPanel 表情鈕按鈕的面板(父物件)
     */
    EmotionItemClickListener(EmotionPanel emotionPanel)
    {
        this.panel = emotionPanel;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        MyEditText inputText = panel.activity.inputEdit;
        Spannable str = EmoticonParser.parseEmoticonsOffset(panel.activity,
                inputText.getText().toString(),
                "01\t`" + EmoticonParser.padCode(String.valueOf(position)));

        // 如果是有選取範圍
        if (inputText.getSelectionStart() != inputText.getSelectionEnd())
        {
            // With a selection range the emoticon goes to the end of the text rather than
            // replacing the selection.
            inputText.append(str);
        }
        else
        {
            inputText.getText().insert(inputText.getSelectionEnd(), str);
        }
    }

}
