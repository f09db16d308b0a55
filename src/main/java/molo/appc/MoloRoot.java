/*
 * Routing activity that decides which screen follows launch. onCreate forwards an external share
 * to ChatTransferActivity, gets EventManager and CallbackRegistry from the ChatHandler service and
 * registers itself for auth callbacks. handleIntent then turns the intent extras into routing
 * state: a shared-content flag, product fields and a game-api flag. The auth callbacks read that
 * state to choose the next step: forward shared content, update the outside game, open
 * MainActivity, or open the agreement, login-sync or profile screens. onActivityResult chains
 * those screens by request and result code. Events are registered on resume and unregistered on
 * pause, and the callback registration lasts from onCreate to onDestroy.
 */
package molo.appc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.event.CallbackRegistry;
import gs.molo.moloapp.controller.event.EventManager;
import gs.molo.moloapp.controller.event.listener.CheckAuthListener;
import gs.molo.moloapp.model.CacheClearHandler;

import java.util.ArrayList;

import molo.a.util.AppUtils;
import molo.chatTransfered.ChatTransferActivity;
import molo.util.CommonUtils;
import molo.main.MainActivity;
import molo.registration.AgreementActivity;
import molo.registration.LoginSynchronizeActivity;
import molo.setting.SettingsProfileFieldActivity;

public class MoloRoot extends baseActivity implements CheckAuthListener
{
  public static final String logTag = MoloRoot.class.getName();
  /**
   * Registered in onResume and onNewIntent and unregistered in onPause, so events reach this
   * activity only while it is in the foreground.
   */
  private EventManager eventManager;
  /**
   * Holds this activity as the auth callback target from onCreate until onDestroy removes it.
   */
  private CallbackRegistry callbackRegistry;
  
  private LinearLayout rootLayout;
  /**
   * Intent and extras last seen by handleIntent; shareExternalContent later reads both.
   */
  private Intent currentIntent;
  private Bundle currentExtras;
  
  
  final int delayMillis = 500;
  
  
  Handler handler = new Handler();
  Activity activity;
  
  /**
   * Set to true in handleIntent when a stream or text extra is present, and never reset
   * afterwards, so later auth and result routing keeps taking the share branch.
   */
  private Boolean hasSharedContent = false;
  
  
  /**
   * These three values are unscrambled from the launch extras. A non-empty productSn sends auth
   * success to the outside-game update and makes onResume set the force-update flag, and
   * clearProductSn resets it.
   */
  private String productSn = null;
  private String productPackageName = null;
  private String productClass = null;
  /**
   * True only when the "Action" extra unscrambles to "GameApi"; the first onAuthPassNormal clears
   * it after cancelling the outside game.
   */
  private boolean gameApiAction = false;

  /**
   * Kept in a field so onBackPressed can remove this runnable if a delayed post is still waiting.
   */
  Runnable pendingRunnable = new GoToMainRunnable(this);
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate( savedInstanceState );
    
    
    
    // Inflated once and reused by every setContentView call, so the loading layout is built only a
    // single time.
    this.rootLayout = ((LinearLayout)getLayoutInflater().inflate(R.layout.molo_root, null));
    
    
    
    // An external share is passed to ChatTransferActivity under request code 12, and setup
    // continues below; a RESULT_OK for code 12 finishes this activity.
    if( getIntent().getBooleanExtra("external", false)){
      
      Intent intent = new Intent(this, ChatTransferActivity.class);
      intent.putExtra("external", 
  	      getIntent().getBooleanExtra("external", false));
      intent.putExtra("type", 
  	      getIntent().getStringExtra("type"));
      if (getIntent().getStringExtra("type").equals("TEXT")) {
      	intent.putExtra("content", 
      	getIntent().getStringExtra("content"));
      }else{
    	  intent.putStringArrayListExtra("content", 
    	          getIntent().getStringArrayListExtra("content"));
      }  
          
    
    	startActivityForResult(intent, 12);
    }
    
    int orient = getResources().getConfiguration().orientation;
    this.setTheme( orient == Configuration.ORIENTATION_PORTRAIT ? R.style.Loading : R.style.Loading_landscape );
    mIsOpenChekForceUpdate = false;	
    this.activity = this;
	// Both handlers come from the ChatHandler service, so OfflineService.serviceLocator must
	// already be set before this activity is created.
	this.eventManager = (EventManager) ( ( ChatHandler ) OfflineService.serviceLocator.getService( ChatHandler.class ) ).getHandler(EventManager.class);
	
	this.callbackRegistry =
		                       (CallbackRegistry)((ChatHandler)OfflineService.serviceLocator.getService(ChatHandler.class)).getHandler(CallbackRegistry.class);
		                     
		                    
	this.activity.getWindowManager().getDefaultDisplay().getMetrics(OfflineService.displayMetrics );
	// Registering here pairs with removeCallback in onDestroy; without it none of the auth
	// callbacks below would fire.
	this.callbackRegistry.addCallback( this );
	
    handleIntent( getIntent() );
  }
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    
    int orient = getResources().getConfiguration().orientation;
    setTheme(orient == Configuration.ORIENTATION_PORTRAIT ? 
      R.style.Loading : 
      R.style.Loading_landscape);

    mIsOpenChekForceUpdate = false;
    this.eventManager.register(this);
    
    // handleIntent checks the launch flags through getIntent(), not through its parameter, so the
    // new intent must be stored first.
    setIntent(intent);
    Log.i(logTag, "onNewIntent()..");
    
    handleIntent(intent);
  }
  
  private void handleIntent(Intent intent)
  {
	this.currentIntent = intent;
    // With no extras, the routing fields keep their earlier values and only the cache clearing
    // below runs.
    if ((this.currentIntent != null) && 
      (this.currentIntent.getExtras() != null)) {
    this.currentExtras = this.currentIntent.getExtras();
    
    if ((this.currentExtras.get("android.intent.extra.STREAM") != null) || 
      (this.currentExtras.get("android.intent.extra.TEXT") != null)) {
      this.hasSharedContent = Boolean.valueOf(true);
    }
    // A "noService" request from a user with no APPID is answered with a "noService" broadcast
    // carrying this package name, and the activity closes without further routing.
    if (!TextUtils.isEmpty(this.currentExtras.getString("noService"))) {
      if (TextUtils.isEmpty(((OfflineService)OfflineService.instance).getAppModel().settingsManager.getUserInfo().APPID)) {
        Intent noServiceIntent = new Intent();
        noServiceIntent.setAction("noService");
        
        noServiceIntent.putExtra("packageName", 
          getPackageName());
        
        activity.sendBroadcast(noServiceIntent);
        activity.finish();
        return;
      }
    }  
    String str1;
    // 0x100000: launched from the recent tasks list
    if (((getIntent().getFlags() & 0x100000) == 0) && 
      (!TextUtils.isEmpty(this.currentExtras.getString("ProductSn")))) {
      // A product launch shows the loading layout and stores the unscrambled product, package and
      // class names for onAuthPassNormal.
      setContentView(this.rootLayout);
      
      this.productSn = CommonUtils.unscrambleString(this.currentExtras.getString("ProductSn"));
      Log.i(logTag, "mProductSn = " + this.productSn);
      
      this.productPackageName = CommonUtils.unscrambleString(this.currentExtras.getString("productPackageName"));
      this.productClass = CommonUtils.unscrambleString(this.currentExtras.getString("productClass"));
      
      this.currentExtras.remove("ProductSn");
    }
    else if ((getIntent().getFlags() & 0x100000) == 0)
    { 
    	// Only an Action that unscrambles to "GameApi" has an effect; any other value is ignored.
    	if(!TextUtils.isEmpty(this.currentExtras.getString("Action"))){
        
        str1 = CommonUtils.unscrambleString(this.currentExtras.getString("Action"));
        if("GameApi".equals(str1)){
        	this.gameApiAction = true;
        	setContentView(rootLayout);
        	Log.i(logTag, "action = "+ str1);
            this.currentExtras.remove("Action");
        }
      
      }
    }
    }
    
    OfflineService.getAppModel();
    // The cache is cleared on every handleIntent call, whatever the intent carries.
    CacheClearHandler.clearCache(OfflineService.getAppModel());
    
  }
/**
 * Relaunches MoloApp in a new task with the "external" extras. Text takes priority over a stream.
 * ACTION_SEND supplies one Uri and any other action a Uri list, and each path falls back to
 * uri.getPath() when resolution throws. With more than ten files only a toast shows, and with none
 * nothing is sent; for example, 11 Uris give the toast and no launch. The activity finishes in
 * every case.
 */
private void shareExternalContent(Intent intent, Bundle extras) {
  Intent id = new Intent(activity, MoloApp.class);
  id.addFlags(268435456);
  id.addFlags(32768);
  
  if( extras.get(Intent.EXTRA_TEXT) != null ) {                
      id.putExtra("type", "TEXT").putExtra("content", (String)extras.get(Intent.EXTRA_TEXT));
      id.putExtra("external", true);
      activity.startActivity(id);
  } else if ( extras.get(Intent.EXTRA_STREAM) != null ) {
	  ArrayList<String> files = new ArrayList();
	  if(intent.getAction().equals(android.content.Intent.ACTION_SEND)){
		    Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
			String path = null;
			
			try {
				path = AppUtils.getPathFromUri(activity, uri);
			}catch(Exception e) {
				path = uri.getPath();
			}
			files.add(path);
	  }else{
		    ArrayList<Uri> uris = (ArrayList<Uri>)extras.get(Intent.EXTRA_STREAM);
			for ( int I = 0; I < uris.size(); I++  ) {
				Uri uri = (Uri) uris.get( I );
				
				String path = null;
				
				try {
					path = AppUtils.getPathFromUri(activity, uri);
				}catch(Exception e) {
					path = uri.getPath();
				}
				files.add(path);
		      }
	  }
	  
	  if( files.size() > 10 ) {
		  Toast.makeText(activity, activity.getString(R.string.files_Too_Much), Toast.LENGTH_LONG).show();
	  }else if( files.size() > 0 ) {
		  id.putExtra("type", "OTHER").putStringArrayListExtra("content", files);
		  id.putExtra("external", true);
		  activity.startActivity(id);
	  }
			
  }
    
  activity.finish();
}
  
private void showLoading(){
    
    int sn = ((Integer) AppUtils.getPreferenceByType(this, "MoloApp", "StartLoadingBackSn", 0, 2)).intValue();
    
    setContentView(this.rootLayout);
  }
  
  @Override
  public final void onAuthPassNormal()
  {
    Log.i(logTag, "response_CheckAuthPass_Normal()");
    if( this.hasSharedContent ) {
    	
    	shareExternalContent( this.currentIntent, this.currentExtras );
    	return;
    }
    if (!TextUtils.isEmpty(this.productSn))
    {
    	setContentView(this.rootLayout);
    	OfflineService.appModel.treasureManager.updateOutsideGame(this.productSn, this.productPackageName, this.productClass);
    	return;
    	
    }
    if(this.gameApiAction){
    	this.gameApiAction = false;
    	setContentView(this.rootLayout);
    	OfflineService.appModel.treasureManager.cancelOutsideGame();
    	return;
    }
    
    // While a voice call is up (call state other than 17, idle), the main screen opens at once and
    // login runs. When idle, loading shows and navigation waits 500 ms.
    if (OfflineService.appModel.voiceModel.callState.intValue() != 17)
    {
      Intent intent = new Intent(this, MainActivity.class);
      intent.setFlags(131072);
      intent.addFlags(536870912);
      this.activity.startActivityForResult(intent, 9);
      OfflineService.serviceLocator.getAccountManager().login(OfflineService.serviceLocator.getAccountManager().getAccount(), 
        OfflineService.serviceLocator.getAccountManager().getPassword());
    }
    else
    {
      showLoading();
      // The delayed navigation can still be cancelled by onBackPressed during these 500 ms.
      handler.postDelayed(this.pendingRunnable, 500L);
    }
  }
  
  
  @Override
  public final void onCheckAuthDelayed(long millis)
  {
    showLoading();
    // After the loading layout shows, the profile-field runnable is posted 500 ms later with the
    // delay that was passed in.
    handler.postDelayed(new StartProfileFieldRunnable(this, millis), 500L);
  }
  
  @Override
  public final void openAgreement()
  {
	  Intent agreementIntent = new Intent(this.activity, AgreementActivity.class);
	  agreementIntent.putExtra("isForce", false);
	  agreementIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  agreementIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	  activity.startActivityForResult(agreementIntent, 1);
     
  }
  
  @Override
  public final void openLoginSync()
  {
	  try
	    {
	      // Exceptions from showLoading are ignored so that login sync still opens.
	      showLoading();
	    }
	    catch (Exception exception)
	    {
	    }
	     
	  this.activity.startActivityForResult(new Intent(this.activity, LoginSynchronizeActivity.class), 11);
  }
  @Override
  public final void clearProductSn(){
	  this.productSn = null;
	  
	  Log.i(logTag , "clearProductionSN()");
	  
	  // The activity stays open while the login handler reports an update in progress; otherwise
	  // it finishes.
	  if(!((OfflineService)OfflineService.instance).getAppModel().loginHandler.isUpdating()) {
		  this.finish();
	  }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.i(logTag, "onActivityResult()");
	    
	    // Result codes 6 and 4 are handled before the request code is checked, so they act the
	    // same way whichever screen returned them.
	    if(resultCode == 6)
	    {
	      Intent agreement = new Intent(this.activity, AgreementActivity.class);
	      agreement.putExtra("isForce", false);
	      this.activity.startActivityForResult(agreement, 1);
	      return;
	    } else if(resultCode == 4) {
	    	((OfflineService)OfflineService.instance).getAppModel().loginHandler.setUpdating(false);
	    	
	    	Bundle bundle = data.getExtras();
	    	boolean notUpdate = bundle.getBoolean("notUpdate");
		    // When the market cannot be used, ApkDownloader takes over and this activity does not
		    // finish; otherwise the store page opens and the activity finishes.
		    if( notUpdate ) {
		        if( !((OfflineService)OfflineService.instance).getAppModel().loginHandler.canUseMarket() ) {
	                new ApkDownloader(activity);
	                return;
		        }
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ getPackageName()));
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            activity.startActivity(intent);
	        }
	    		
        this.activity.finish();
	    		
	    	return;
	    }
	    
	    switch(requestCode)
	    {
	    // Agreement result: code 2 with AuthCheckSuccess opens login sync, codes 1 and 3 exit, and
	    // any other code dispatches pending events.
	    case 1:
		      Log.i(logTag, "Request_AgreementActivity");
		      switch(resultCode)
		      {
		      case 2:
		        Log.i(logTag, "Result_Next");
		        if( data.getExtras() != null && data.getExtras().getBoolean("AuthCheckSuccess") )
		        {
		        	openLoginSync();	
		        }
		        return;
		      case 1:
				// A product or game-API launch tells the caller with a "moLoBack" broadcast
				// carrying a scrambled "die" before this activity closes.
				if(!TextUtils.isEmpty(this.productSn) || this.gameApiAction){
					Intent backActin = new Intent();
					backActin.setAction("moLoBack");
					backActin.putExtra("back", CommonUtils.scrambleString("die"));
					activity.sendBroadcast(backActin);
						
				}
		        this.activity.finish();
		        return;
		        
		      case 3:
				if(!TextUtils.isEmpty(this.productSn) || this.gameApiAction){
					Intent backActin = new Intent();
					backActin.setAction("moLoBack");
					backActin.putExtra("back", CommonUtils.scrambleString("die"));
					
					activity.sendBroadcast(backActin);
				}
		        this.activity.finish();
		        return;
		      default:
		        Log.i(logTag, "default");
		        EventManager.dispatchPending();
		        return;
		      }
	    	
	    case 4:
	    	this.activity.finish();
	        return;	    
	    // Profile-field result: codes 1 and 2 continue to sharing or MainActivity, and any other
	    // code closes this activity.
	    case 7:
	      switch(resultCode)
	      {
	      case 1:
	      case 2:
	        if( this.hasSharedContent ) {
	        	shareExternalContent( this.currentIntent, this.currentExtras );
	        	return;
	        }
	        Intent main = new Intent(this.activity, MainActivity.class);
	        main.setFlags(131072);
	        main.addFlags(536870912);
	        this.activity.startActivityForResult(main, 9);
	        return;
	      default:
	        this.activity.finish();
	        return;
	      }
	    case 8:
	      if(resultCode == 1 || resultCode == 2) {
	    	  this.activity.finish();
	      }
	      return;
	    // MainActivity result: codes 1 to 3 finish this activity and run the fade transition; any
	    // other code dispatches pending events.
	    case 9:
	      switch(resultCode)
	      {
	      case 1:
	      case 2:
	      case 3:
		      this.activity.finish();
		      runOnUiThread(new FadeTransitionRunnable(this));
	          return;
	      default:
	        EventManager.dispatchPending();
	        return;
	      }
	      
	    case 11:
	      Log.i(logTag, "Request_LoginSynchronizeActivity");
	      switch(resultCode)
	      {
	      case 1:
	      case 3:
	          this.activity.finish();
	          return;
	      // Login-sync success: the profile-name screen comes first if a name is needed, then
	      // sharing, then the outside-game update, and only after those the main screen with no
	      // delay.
	      case 2:
	    	      Log.i(logTag, "Result_Next");
			        if (data.getExtras() != null) {
			          if (data.getExtras().getBoolean("shouldInputName")){  
			            Intent intent = new Intent(this.activity, SettingsProfileFieldActivity.class);
			            intent.putExtra("isSelf", true);
			            intent.putExtra("moloid", data.getExtras().getLong("moloid"));
			            intent.putExtra("shouldInputName", true);
			            this.activity.startActivityForResult(intent, 7);
			            return;
			          }
			          // Shared content is sent, and routing stops there.
			          if(hasSharedContent) {
			        	shareExternalContent( this.currentIntent, this.currentExtras );
			        	return;
			          }
		        
			          if (!TextUtils.isEmpty(this.productSn)){
			            Log.i(logTag, "!TextUtils.isEmpty(mProductSn)" + this.productSn);
			            // The extra is removed from the stored intent so onBackPressed no longer
			            // sees a product launch and does not send moLoBack.
			            getIntent().removeExtra("ProductSn");
			            
			            OfflineService.appModel.treasureManager.updateOutsideGame(this.productSn, this.productPackageName, this.productClass);
			            return;
			          }
			        
			          this.showLoading();
			          this.handler.post(this.pendingRunnable);
			        }
			          
			          return;
	        
	      default:
	        return;
	      }
	    	
	    	case 12:
	    		if (resultCode == Activity.RESULT_OK) {
	    			this.activity.finish();
	    		}
    		return;
	    	default:
	    		return;
	    }
	  }
  
  @Override
  public void onBackPressed() {
    // Removing the pending runnable stops a delayed move to the main screen after the user has
    // backed out.
    this.handler.removeCallbacks(this.pendingRunnable);
    super.onBackPressed();
    // The back broadcast depends on the original launch extras, not the fields; it is sent only
    // when ProductSn or Action is non-empty.
    if (this.activity.getIntent().getExtras() != null) {
      String productSn = this.activity.getIntent().getExtras().getString("ProductSn");
      String gameAction = this.activity.getIntent().getExtras().getString("Action");
      if (((productSn == null) || (productSn.equals(""))) && (( gameAction == null )|| ("".equals(gameAction))) )
        return;
      Intent intent = new Intent();
      intent.setAction("moLoBack");
      intent.putExtra("back", CommonUtils.scrambleString("die"));
      this.activity.sendBroadcast(intent);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    this.callbackRegistry.removeCallback( this );
    super.onDestroy();
    Log.i(logTag, "onDestroy().........");
  } 

  @Override
  protected void onResume()
  {
    Log.i(logTag, "onResume().........");
    int orient = getResources().getConfiguration().orientation;
    setTheme(orient == Configuration.ORIENTATION_PORTRAIT ? R.style.Loading : R.style.Loading_landscape);
    if (!TextUtils.isEmpty(this.productSn)) {
      mIsOpenChekForceUpdate = true;
    } else {
      mIsOpenChekForceUpdate = false;
      }
    
    super.onResume();
    
    this.eventManager.register(this);
    
    // Registering before dispatching lets events queued while the activity was paused reach it
    // now.
    EventManager.dispatchPending();
  }
  
  
  @Override
  protected void onPause()
  {
    Log.i(logTag, "onPause().........");
    mIsOpenChekForceUpdate = true;
    super.onPause();
    
    this.eventManager.unregister(this);
  }
  
  
}
