/*
 * Relays emotion-related events to the objects in the inherited listeners list that implement the
 * matching interface. Messages with codes 18002 to 18015 become calls on this object's own
 * listener methods, which then loop over listeners and forward each call. Data events, meaning
 * list changes and emotions loaded, reach only EmotionDataListener implementations. Lifecycle,
 * message and state events reach only EmotionEventListener implementations. A listener
 * implementing both interfaces receives both kinds, and entries implementing neither are skipped.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import java.util.List;

import molo.emotion.EmotionDataListener;
import molo.emotion.EmotionEventListener;

public final class EventDispatcher extends BaseHandler implements EmotionDataListener,EmotionEventListener {
	/**
	 * Holds the same registry that was passed to the superclass constructor.
	 */
	HandlerRegistry service;
	public EventDispatcher(HandlerRegistry service){
		super(service);
		this.service = service;
	}
	
	@Override
	public final void onEmotionsLoaded(){
		// Each entry is cast to Callback first, so every element of listeners must be a Callback
		// or the loop throws ClassCastException.
		for(int i=0; i<listeners.size(); i++){
			Callback callback = (Callback)listeners.get(i);
			if(callback instanceof EmotionDataListener){
				EmotionDataListener listener = (EmotionDataListener)callback;
				listener.onEmotionsLoaded();
			}
		}
	}

	@Override
	public final void dispatchMessage(Message message){
		// Only 18002 and 18004 read params; the other codes ignore obj, and 18007 and 18011
		// forward the whole Message instead.
		Object[] params = (Object[])message.obj;
		switch (message.what) {
		case 18002:
			onListChanged((List)params[0]);
			break;
		case 18004:
			onListsChanged((List)params[0], (List)params[1]);
			break;
		case 18006:
			onEmotionsLoaded();
			break;
		case 18007:
			onMessageEvent(message);
			break;
		case 18011:
			onStateEvent(message);
			break;
		case 18012:
			onDestroy();
			break;
		case 18013:
			onPause();
			break;
		case 18015:
			onResume();
			break;
		}
	}

	@Override
	public final void onListChanged(List paramList) {
		// Same walk as the other forwarding methods here. The size is reread on each pass, so a
		// listener appended by a callback during the walk is also reached in that pass.
		int i=0;
		do
		{
			if(i>=this.listeners.size())
				return;
			Callback callback = (Callback)this.listeners.get(i);
			if ((callback instanceof EmotionDataListener))
			{
				EmotionDataListener listener = (EmotionDataListener)callback;
				listener.onListChanged(paramList);
			}			
			i++;
		}while (true);
	}

	@Override
	public final void onListsChanged(List paramList1, List paramList2) {
		int i=0;
		do
		{
			if(i>=this.listeners.size())
				return;
			Callback callback = (Callback)this.listeners.get(i);
			if ((callback instanceof EmotionDataListener))
			{
				EmotionDataListener listener = (EmotionDataListener)callback;
				// Both lists are passed through unchanged and in order; 18004 supplies them as
				// params[0] and params[1].
				listener.onListsChanged(paramList1, paramList2);
			}			
			i++;
		}while (true);
	}

	@Override
	public final void onPause() {
		int i=0;
		do
		{
			if(i>=this.listeners.size())
				return;
			Callback callback = (Callback)this.listeners.get(i);
			if ((callback instanceof EmotionEventListener))
			{
				EmotionEventListener listener = (EmotionEventListener)callback;
				listener.onPause();
			}			
			i++;
		}while (true);
	}

	@Override
	public final void onMessageEvent(Message message) {
		int i=0;
		do
		{
			if(i>=this.listeners.size())
				return;
			Callback callback = (Callback)this.listeners.get(i);
			if ((callback instanceof EmotionEventListener))
			{
				EmotionEventListener listener = (EmotionEventListener)callback;
				listener.onMessageEvent(message);
			}			
			i++;
		}while (true);
	}

	@Override
	public final void onResume() {
		int i=0;
		do
		{
			if(i>=this.listeners.size())
				return;
			Callback callback = (Callback)this.listeners.get(i);
			if ((callback instanceof EmotionEventListener))
			{
				EmotionEventListener listener = (EmotionEventListener)callback;
				listener.onResume();
			}			
			i++;
		}while (true);
	}

	@Override
	public final void onStateEvent(Message message) {
		int i=0;
		do
		{
			if(i>=this.listeners.size())
				return;
			Callback callback = (Callback)this.listeners.get(i);
			if ((callback instanceof EmotionEventListener))
			{
				EmotionEventListener listener = (EmotionEventListener)callback;
				listener.onStateEvent(message);
			}			
			i++;
		}while (true);
	}

	@Override
	public final void onDestroy() {
		int i=0;
		do
		{
			if(i>=this.listeners.size())
				return;
			Callback callback = (Callback)this.listeners.get(i);
			if ((callback instanceof EmotionEventListener))
			{
				EmotionEventListener listener = (EmotionEventListener)callback;
				listener.onDestroy();
			}			
			i++;
		}while (true);		
	}
}
