/*
 * Delivers a message list or a single message to the object most recently stored by setTarget.
 * Delivery happens only when that object is a PushDialogSleepActivity; otherwise the message is
 * dropped.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import java.util.List;

import molo.DataStructure.MessageInfo;
import molo.pushdialog.PushDialogSleepActivity;

/**
 * 消息服务控制器
 *
 */
public class PushDialogController extends BaseHandler {

	/**
	 * Null until setTarget is called. Null fails instanceof, so messages that arrive earlier are
	 * ignored.
	 */
	Object target;
	
	/**
	 * 构造函数
	 * @param service
	 */
	public PushDialogController(HandlerRegistry service) {
		super( service);
	}

	/**
	 * 消息接收方法
	 * @param message
	 */
	@Override
	public final void handleMessage(Message message) {
		Object[] objects = (Object[]) message.obj;
		switch (message.what) {
			case 100000:
				if (target instanceof PushDialogSleepActivity) {
					PushDialogSleepActivity activity = (PushDialogSleepActivity) target;
					// Unchecked cast: element types are only checked when the adapter reads the
					// entries.
					List<MessageInfo> lst = (List<MessageInfo>) (objects[0]);
					activity.adapter.setMessages(lst);
					activity.refreshGallery();
				}
				break;
			case 100001:
				if (target instanceof PushDialogSleepActivity) {
					PushDialogSleepActivity activity = (PushDialogSleepActivity) target;
					// Only objects[1] is read, so the array needs at least two entries.
					MessageInfo vmInfo = (MessageInfo) objects[1];
					activity.showMessage(vmInfo);
				}
				break;
		}

	}

	public final void setTarget(Object target) {
		this.target = target;
	}

	


}
