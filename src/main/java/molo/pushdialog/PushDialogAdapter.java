/*
 * Supplies the push dialog's gallery with one page per pending push message, taken from the shared
 * ChatManager.pushMessages list. getCount works out how many pages exist from that list's size,
 * the messages field and the data store's getItem4 value. getView then fills a recycled text/image
 * row with either a generic new-message notice or a one-line summary picked by the message's
 * status code. The messages field only feeds the count, while getView always indexes pushMessages,
 * so the two must hold the same entries for positions to line up; PushDialogSleepActivity assigns
 * pushMessages to messages for this reason.
 */
package molo.pushdialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.model.ChatManager;

import java.util.List;

import molo.DataStructure.MessageInfo;
import molo.a.util.EmoticonParser;
import molo.appc.OfflineService;
import molo.appc.R;

public final class PushDialogAdapter extends BaseAdapter {

    Activity context;
    ImageRequest imageLoader;
    /**
     * Holds the last message drawn by getView and is overwritten on every call, so it reflects the
     * position rendered most recently, not the page the user has selected.
     */
    public MessageInfo currentMessage;
    /**
     * Only its size is read, in getCount; it must be set through setMessages or by direct
     * assignment before the gallery asks for a count with pushMessages non-empty.
     */
    List messages;
    PushDialogAdapter self;

    public PushDialogAdapter(Activity paramActivity)
    {
        this.context = paramActivity;

        this.imageLoader = new ImageRequest();

        this.imageLoader.setSize(360);
        
        self = this;
    }

    public final void setMessages(List newMessages) {
		this.messages = newMessages;
	}
    
    @Override
    public final int getCount()
    {
        int i;
        // An empty pushMessages gives 0 pages whatever the setting, and messages is not touched
        // then. With 5 pending, getItem4 "0" gives 1 page and any other value gives
        // messages.size().
        if (ChatManager.pushMessages.size() > 0)
        {
            if (OfflineService.getAppModel().chatMessageHandler.dataStore
        			.getItem4().equals("0"))
        		//如果是无提示信息：
            	i = 1;
            else
                i = messages.size();
        }
        else
            i = 0;

        return i;
    }

    @Override
    public final Object getItem(int paramInt)
    {
        return null;
    }

    @Override
    public final long getItemId(int paramInt)
    {
        return 0L;
    }

    @Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		MessageViewHolder localApplyChatViewHolder;
		// A recycled view already carries its holder in its tag, so inflation and the findViewById
		// lookups run once per row, not on every call.
		if (paramView == null) {
			final  LayoutInflater inf = LayoutInflater.from(this.context);
			localApplyChatViewHolder = new MessageViewHolder();
			paramView = inf.inflate(R.layout.message_adapter, null);
			localApplyChatViewHolder.text = ((TextView) paramView.findViewById(R.id.tv_Message));
			localApplyChatViewHolder.image = ((ImageView) paramView.findViewById(R.id.img_Message));
			// Rows live inside a Gallery, so they need Gallery.LayoutParams; both dimensions fill
			// the parent, making each message a full page.
			paramView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			paramView.setTag(localApplyChatViewHolder);
		} else {
			localApplyChatViewHolder = (MessageViewHolder) paramView.getTag();
		}
		// Every row is reset to text-only, at most two lines with an end ellipsis at 14sp, because
		// a recycled view may still carry settings from an earlier position.
		localApplyChatViewHolder.text.setVisibility(TextView.VISIBLE);
		localApplyChatViewHolder.image.setVisibility(ImageView.GONE);
		localApplyChatViewHolder.text.setMaxLines(2);
		localApplyChatViewHolder.text.setEllipsize(TextUtils.TruncateAt.END);
		localApplyChatViewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		// With getItem4 equal to "0" getCount reports a single page, and that page shows only the
		// generic new-message string without indexing pushMessages.
		if (OfflineService.getAppModel().chatMessageHandler.dataStore
    			.getItem4().equals("0"))
        //如果是无提示信息：
        {
			localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.have_New_Msg));
			
            return paramView;
        }
		
		// The position indexes pushMessages directly, in the same order the gallery counts pages.
		this.currentMessage = ChatManager.pushMessages.get(paramInt);

        // Each status code maps to a summary: 1 runs the payload through the emoticon parser, 100
        // and 101 share one string, and any code not listed falls back to the old-message hint.
        switch (this.currentMessage.status)
        {
        default:
            localApplyChatViewHolder.text.setText(R.string.hint_OldMsg);
            break;
        case 0:
            // Status 0 shows the message's own payload.
            localApplyChatViewHolder.text.setText(this.currentMessage.senderAvatar);
            break;
        case 1://表情
        	// The payload is given a "01" plus tab prefix and an empty keyword before parsing, the
        	// same form PushDialogSleepActivity uses, so both views render emoticons alike.
        	Spannable s =EmoticonParser.parseWithKeyword(context, "01\t"+this.currentMessage.senderAvatar,"");
        	localApplyChatViewHolder.text.setText(s);
            break;
        case 100:
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.send_Icon));
            break;
        case 101:
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.send_Icon));
            break;
        case 102://名片
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.send_ContactPerson_Msg2));
        	break;
        case 103://位置
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.send_Position_Msg2));
        	break;
        case 106://语音对讲系统通知
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.voice_Talk_Notice));
            break;
        case 2://图片
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.send_Img_Msg2));

            break;
        case 3://语音
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.send_Voice2));
            break;
        case 6://视频
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.send_Movie2));
            break;
        case 4://文件
        	localApplyChatViewHolder.text.setText(OfflineService.instance.getString(R.string.send_File_Msg2));

            break;
        }


		return paramView;
	}
}
