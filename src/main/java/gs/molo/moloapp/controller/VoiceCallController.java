/*
 * Handles voice call events. Message codes 0 to 8 map one-to-one onto the VoiceCallListener
 * methods this class implements. Each method passes the event to every entry of the inherited
 * listeners collection that is itself a VoiceCallListener. Several events also post numbered
 * messages to the app model's data thread. startCall records both party names, which the getters
 * read back.
 */
package gs.molo.moloapp.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.PowerManager;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.call.VoiceModel;

import java.util.Iterator;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.dispatch.ActivityStack;
import molo.pushdialog.PushToast;
import molo.voice.VoiceCallActivity;
import molo.voice.listener.VoiceCallListener;

/**
 * 语音通话控制器
 *
 */
public final class VoiceCallController extends BaseHandler implements VoiceCallListener {
	
	/**
	 * Both names stay null until startCall runs.
	 */
	private String callerName;//通话者名称
	private String acceptName;//接听者名称
	
	public VoiceCallController(HandlerRegistry div_service) {
		super(div_service);
	}

	public final String getCallerName() {
		return this.callerName;
	}

	public final String getAcceptName() {
		return this.acceptName;
	}
	/**
	 * 保存通话双方并打开通话界面；屏幕点亮且没有当前界面时改为弹出提示
	 */
	public final void startCall(String caller, String accept) {
		// Stored before the screen is opened, so getters already return the new pair while the
		// call UI starts.
		this.callerName = caller;
		this.acceptName = accept;
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from the service context, not from an
        // Activity. CLEAR_TOP reuses an existing VoiceCallActivity in the task instead of stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(OfflineService.instance, VoiceCallActivity.class);
        intent.putExtra("caller", caller);
        intent.putExtra("accept", accept);
        
        // The intent is posted as message 19 before the UI choice, so the data thread receives it
        // in all three branches below.
        Message message = MessageFactory.obtain(19, intent);
        OfflineService.appModel.postToDataThread(message);
        
        PowerManager pm = (PowerManager)OfflineService.instance.getSystemService(Context.POWER_SERVICE);
        Activity activity = ActivityStack.getCurrentActivity();
        // If the screen is off, or it is on and a current activity exists, the call screen opens.
        // If the screen is on with no current activity, only a toast naming the caller appears and
        // no activity starts.
        if(!pm.isScreenOn()) {
        	OfflineService.instance.startActivity(intent);
        } else if(activity != null) {
        	OfflineService.instance.startActivity(intent);
        } else {
        	String contactName = caller;
        	String text = OfflineService.instance.getString(R.string.voice_hascall);
        	PushToast.createContactToast(OfflineService.instance, contactName, text).show();
        }
	}
	/**
	 * 接收语音通话返回的参数
	 * @param message
	 */
	@Override
	public final void handleMessage(Message message) {
		// A null obj is fine for codes 3, 4, 5 and 8, which read no arguments.
		Object[] objects = (Object[]) message.obj;
		switch (message.what) {
		case 0:
			// The caller name is at objects[0] and the accepting name at objects[1].
			startCall((String) objects[0], (String) objects[1]);
			break;
		case 1:
			onCallReply(((Integer) objects[0]).intValue());
			break;
		case 2:
			onHangUp((String) objects[0]);
			break;
		case 3:
			onCallPlaying();
			break;
		case 4:
			onMediaStatistics();
			break;
		case 5:
			onCallHide();
			break;
		case 6:
			onSpeakerChanged(((Boolean) objects[0]).booleanValue());
			break;
		case 7:
			onMuteChanged(((Boolean) objects[0]).booleanValue());
			break;
		case 8:
			onCallResume();
			break;
		}
	}

	@Override
	public final void onCallReply(int what) {
		// The result is posted to the data thread as message 9 before any listener is notified.
		Message message = MessageFactory.obtain(9, what);
		OfflineService.appModel.postToDataThread(message);
		
		// Listeners that are not VoiceCallListener instances are skipped, not removed.
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			Object object = it.next();
			if(object instanceof VoiceCallListener) {
				((VoiceCallListener)object).onCallReply(what);
			}
		}
	}
	
	@Override
	public final void onHangUp(String userName) {
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			Object object = it.next();
			if(object instanceof VoiceCallListener) {
				((VoiceCallListener)object).onHangUp(userName);
			}
		}
	}
	
	@Override
	public final void onCallPlaying() {
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			Object object = it.next();
			if(object instanceof VoiceCallListener) {
				((VoiceCallListener)object).onCallPlaying();
			}
		}
		// Messages 18 and then 11 are posted only after every listener has been told the call is
		// playing.
		Message message = MessageFactory.obtain(18);
		OfflineService.appModel.postToDataThread(message);
		message = MessageFactory.obtain(11);
		OfflineService.appModel.postToDataThread(message);
	}
	

	
	@Override
	public final void onMediaStatistics() {
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			Object object = it.next();
			if(object instanceof VoiceCallListener) {
				((VoiceCallListener)object).onMediaStatistics();
			}
		}
	}
	
	@Override
	public final void onSpeakerChanged(boolean boolen) {
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			Object object = it.next();
			if(object instanceof VoiceCallListener) {
				((VoiceCallListener)object).onSpeakerChanged(boolen);
			}
		}
	}
	
	@Override
	public final void onCallHide() {
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			Object object = it.next();
			if(object instanceof VoiceCallListener) {
				((VoiceCallListener)object).onCallHide();
			}
		}
	}
	
	@Override
	public final void onMuteChanged(boolean boolen) {
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			Object object = it.next();
			if(object instanceof VoiceCallListener) {
				((VoiceCallListener)object).onMuteChanged(boolen);
			}
		}
	}
	
	@Override
	public final void onCallResume() {
		// The model resumes the call before listeners are notified, and message 12 is posted last.
		VoiceModel.resumeCall();
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			Object object = it.next();
			if(object instanceof VoiceCallListener) {
				((VoiceCallListener)object).onCallResume();
			}
		}
		Message message = MessageFactory.obtain(12);
		OfflineService.appModel.postToDataThread(message);
	}

}
