/*
 * A base screen that wakes the device and lifts the keyguard when a new intent arrives, and that
 * offers a non-cancelable loading dialog. The keyguard is re-enabled in onDestroy, and the dialog
 * is hidden in onStop.
 */
package molo.appc;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

/**
 * 需要權限的動作
 *
 */
public class wakeupActivity extends baseActivity
{
	Activity activity;
	ProgressDialog progressDialog;
	PowerManager.WakeLock  wakeLock;
	KeyguardManager  keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	
	boolean isLoading=false;
	int retryCount=0;
	int timeoutCount = 0;
	public final void showLoading(){
		isLoading=true;
		retryCount=0;
		// Showing or hiding the dialog twice does nothing extra because its state is checked
		// first, while isLoading and retryCount are reset on every call.
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	protected final void hideLoading(){ 

		isLoading=false;
		retryCount=0;
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    
	    
	    // The services are initialised before any dialog is built, so OfflineService.instance must
	    // already exist.
	    OfflineService.instance.initServices();
	    
	   	  activity = this;
		 OfflineService.instance.initServices();
		  progressDialog = new ProgressDialog(this);
		  progressDialog.setCancelable(false);

		  progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));
		  Log.e("systemtimeout",""+timeoutCount);
	    
	  } 
	 
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on and ON_AFTER_RELEASE keeps it lit briefly
		// after release. acquire(500) releases the lock by itself after 500 ms.
		wakeLock=((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK ,"SimpleTimer");
		if(!wakeLock.isHeld())
		wakeLock.acquire(500);
		
		keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		// The keyguard lock is created once and reused across intents, so onDestroy re-enables the
		// same lock it disabled.
		if(keyguardLock == null)
		keyguardLock = keyguardManager.newKeyguardLock(getLocalClassName());
		keyguardLock.disableKeyguard();

	 	
	}

	protected void onDestroy() {
		if(keyguardLock != null){
			keyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}

	protected void onPause() {
	   super.onPause();
	}

	protected void onResume() {
	   super.onResume();

	}
	protected void onStop() {

		hideLoading();
		super.onStop();
	}	
	  
}
