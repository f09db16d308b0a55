/*
 * Entry activity that gets permissions and then hands off to MoloRoot. onCreate registers the
 * Firebase token. On API 23 and up it requests a fixed permission list, and MoloRoot is started
 * only from onPermissionsReady or from a fully granted result in onRequestPermissionsResult; on
 * older APIs it starts at once. startMoloRoot copies either the external-share extras or the
 * product and action extras onto the MoloRoot intent, starts it and finishes this activity. The
 * inherited mIsOpenChekForceUpdate flag is set false on resume and true on pause.
 */
package molo.appc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import molo.FCM.MyFireBaseInstanceIDService;

public class MoloApp extends baseActivity implements ChatToolPanel {
	  private Activity activity ;
	  public static final String logTag = MoloApp.class.getName();
	  
	  private void startMoloRoot()
	  {
	    // A failed Play Services check only shows a toast and logs; the launch continues
	    // regardless.
	    if (!gs.molo.moloapp.messages.GcmUtils.checkPlayServices(this)) {
	      Toast.makeText(this, 
	    	      R.string.check_play_services_error, 
	    	      Toast.LENGTH_LONG).show();
	      
	      Log.i(logTag, 
	    	      "No valid Google Play Services APK found.");
	    }
	    
	    mIsOpenChekForceUpdate = false;
	    this.activity = this;
	    Intent intent = new Intent(this.activity, MoloRoot.class);
	    intent.setFlags(65536);
	    intent.addFlags(131072);
	    intent.addFlags(536870912);
	    
	    // Extras are forwarded only when the launch did not come from the recent tasks list, so a
	    // relaunch from recents opens MoloRoot without the old share or product data.
	    Intent currentIntent = this.activity.getIntent();
	    // 0x100000: launched from the recent tasks list
	    if (currentIntent != null && 
	      (currentIntent.getFlags() & 0x100000) == 0)
	    {
	      Bundle currentExtras = currentIntent.getExtras();
	      if (currentExtras != null)
	      {
	        String productSns;
	        String Action;
	        String noService;
	        String productPackageName;
	        String productClass;
	        // On the external-share path a "type" of "TEXT" carries one String as content; any
	        // other type carries a string list under the same key.
	        if (getIntent().getBooleanExtra("external", false))
	        {
	          intent.putExtra("external", 
	        	      true);
	          intent.putExtra("type", 
	        	      getIntent().getStringExtra("type"));
	          if (getIntent().getStringExtra("type").equals("TEXT")) {
	          	intent.putExtra("content", 
	          	getIntent().getStringExtra("content"));
	          }else{
	        	  intent.putStringArrayListExtra("content", 
		      	          getIntent().getStringArrayListExtra("content"));
	          }  
	              
	        }
	        else
	        {
	          // These five extras are copied as plain strings, and any that are absent are
	          // forwarded as null; for example, an intent with only ProductSn set passes null for
	          // the other four.
	          productSns = currentExtras.getString("ProductSn");
	          productPackageName = currentExtras.getString("productPackageName");
	          productClass = currentExtras.getString("productClass");
	          
	          Action = currentExtras.getString("Action");
	          noService = currentExtras.getString("noService");

	          intent.putExtra("ProductSn", productSns);
	          intent.putExtra("productPackageName", productPackageName);
	          intent.putExtra("productClass", productClass);      
	          intent.putExtra("Action", Action);
	          intent.putExtra("noService",noService);
	        }
	      }
	    }
	    this.activity.startActivity(intent);
	    // Finishing here keeps this launcher screen out of the back stack once MoloRoot is up.
	    this.activity.finish();
	  }


  @Override
  public final void onPermissionsReady() {
    startMoloRoot();
  }



  @Override
  protected void onCreate( final Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    MyFireBaseInstanceIDService.registerToken(this);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    	      final String[] permissions = {
    	    	      "android.permission.CAMERA", 
    	    	      "android.permission.READ_CONTACTS", 
    	    	      "android.permission.GET_ACCOUNTS", 
    	    	      "android.permission.ACCESS_COARSE_LOCATION", 
    	    	      "android.permission.ACCESS_FINE_LOCATION", 
    	    	      "android.permission.RECORD_AUDIO", 
    	    	      "android.permission.READ_PHONE_STATE", 
    	    	      "android.permission.CALL_PHONE", 
    	    	      "android.permission.READ_EXTERNAL_STORAGE", 
    	    	      "android.permission.WRITE_EXTERNAL_STORAGE"
    	        };

    	          // On this path startMoloRoot is not called here; MoloRoot is started later from
    	          // onPermissionsReady or from onRequestPermissionsResult.
    	          selfPermissionGranted(permissions, this);
    	      }
      else {
        startMoloRoot();
      }

}

@Override
  protected void onResume() {
    mIsOpenChekForceUpdate = false;
    super.onResume();
  }


  @Override
  protected void onPause() {
    mIsOpenChekForceUpdate = true;
    super.onPause();
  }




  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    boolean granted = true;
    boolean goSetting = false;

    // Only request code 1111111 is handled; results for any other code fall through and nothing
    // happens.
    switch (requestCode) {
      case 1111111: 
        // The loop stops at the first denied permission. For grantResults [granted, denied,
        // granted], it stops at index 1 and leaves granted false.
        for (int i = 0; i < grantResults.length; i++) {

          if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            granted = false;
            // When no rationale can be shown, the error dialog opens with true and goSetting is
            // set, so the false dialog below is not shown as well.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
              granted = false;
              goSetting = true;
              showPermissionsErrorDialog(true);
            }
            granted = false;
            break;
          }
        }
        Log.i("Permission", "onRequestPermissionsResult granted=" + granted);
        if (!granted) {
          if (!goSetting)
            showPermissionsErrorDialog(false);
        } else {
          // An empty grantResults array leaves granted true, so MoloRoot starts in that case too.
          startMoloRoot();
        }
        break;
    }
  }
}
