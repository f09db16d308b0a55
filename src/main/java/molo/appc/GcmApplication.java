/*
 * Application subclass that only runs the superclass onCreate and logs one info line when the
 * process starts.
 */
package molo.appc;

import android.app.Application;
import android.util.Log;

public class GcmApplication extends Application  {
	
	@Override
    public void onCreate() {
		 super.onCreate();
		 Log.i(GcmApplication.class.getSimpleName(),  "oncreate");
	}
}
