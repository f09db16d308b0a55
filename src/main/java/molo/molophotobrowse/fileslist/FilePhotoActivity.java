/*
 * Full-screen viewer for one photo file, with an optional send button. onCreate asks for hardware
 * acceleration where available and inflates the layout. It wires the send button, reads the photo
 * path and send flag from the launching Intent's extras, and loads the image into a zoomable view
 * through ImageLoader. The activity is used through the base class's setView.
 */
package molo.molophotobrowse.fileslist;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import molo.appc.R;
import molo.appc.moloActivity;
import molo.gallery.OScaleImageView;
import molo.gui.image.ImageLoader;

public class FilePhotoActivity extends moloActivity 
{
	FilePhotoActivity activity;
	FrameLayout rootLayout;
    OScaleImageView photoView;
	Button sendButton;
	String photoPath;
    private ImageLoader imageLoader;
    boolean sendEnabled = true;
	
	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        try
        {
		    // The hardware-acceleration window flag exists only from Honeycomb on, and any
		    // exception while setting it is ignored so the screen still opens.
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    {
			    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
			    	WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		    }
        }
        catch(Exception ex) {}
        
        activity = this;
        
        imageLoader = new ImageLoader(this);
        rootLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.filephoto_activity, null);
        sendButton = (Button) rootLayout.findViewById(R.id.btn_send);
        
        photoView = (OScaleImageView) rootLayout.findViewById(R.id.iv_photo);
        
        FrameLayout sendLayout = (FrameLayout) rootLayout.findViewById(R.id.fl_sendLayout);
        
        sendButton.setOnClickListener(sendClickListener);
        
        this.setView(rootLayout);
        
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        
        photoPath = bundle.getString("path");
        
        // Callers that omit "isSend" get the send area.
        sendEnabled = bundle.getBoolean("isSend", true);
        
        // The send area is only ever made visible here; when the flag is false its visibility
        // stays whatever the layout declares.
        if(sendEnabled)
        {
        	sendLayout.setVisibility(View.VISIBLE);
        }
        
        if(photoPath == null)
        {
        	// finish() only asks for the activity to close; onCreate keeps running, so the image
        	// load below is still called with the null path.
        	activity.finish();
        }
        
        imageLoader.showAvatar(photoPath, photoView);
    }
    
    /**
     * Instance field initializers run during construction, before onCreate, so this listener
     * already exists when it is attached to the send button.
     */
    View.OnClickListener sendClickListener = new SendClickListener(this);
}
