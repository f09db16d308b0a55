/*
 * Toggles the emotion panel after hiding the keyboard. Opening shows the panel and makes
 * deleteAction the back action; closing runs the current back action and clears it.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;

import molo.a.util.AppUtils;

final class EmotionShowListener
        implements View.OnClickListener {
    final ChatHistoryActivity activity;


    EmotionShowListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Log.d("debug", "我點了表情角色貼圖列表按鈕" );
        try {
            // A failure to hide the keyboard is swallowed, so the panel still toggles.
            AppUtils.hideKeyboard(activity.activity4);   //先關閉鍵盤
        }catch (Exception ignored){

        }

        if(!activity.emotionPanelContainer.isShown()){
            activity.emotionPanelContainer.setVisibility(View.VISIBLE);//顯示表情面板
            //點開之後，運用back按鍵時隱藏表情面板
            activity.backAction = activity.deleteAction;
        }else{
            // Closing relies on backAction being non-null. It was set to deleteAction when the
            // panel opened, though other listeners also reassign it.
            activity.backAction.execute();
            activity.backAction = null;
        }


    }
}
