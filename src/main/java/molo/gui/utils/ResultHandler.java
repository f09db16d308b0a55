/*
 * Turns a worker Message into a call on the current PlaceSearch listener on the handler's thread:
 * what 1 calls onMessage, 2 calls onResult and 3 calls onFailure.
 */
package molo.gui.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class ResultHandler extends Handler{
	final PlaceSearch owner;
	
	ResultHandler(PlaceSearch place){
		super();
		owner = place;
	}
	@Override
	public final void handleMessage(Message msg){
		
		Object[] addresses = (Object[]) msg.obj;
		// A null obj means the worker failed before producing data, so failure is reported
		// whatever what holds.
		if(addresses == null){
			owner.listener.onFailure();
			return ;
		}
		switch(msg.what){
			case 1: 
				owner.listener.onMessage((String)addresses[0]);
				break;
			case 2:
				owner.listener.onResult((List)addresses[0]);
				break;
			case 3:
				owner.listener.onFailure();
				break;
		}
	}   	   
}
