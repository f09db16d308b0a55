/*
 * Shows a file attached to a chat message in a scalable image view with a loading bar. onCreate
 * finds the message by the msgID extra, reads the file details from its extra info, and starts a
 * FileOpenRunnable on a new thread. The handler passes its messages to FileOpenHandler. A result
 * from any activity started from here is passed back to the caller, and this activity then
 * finishes.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.chat.MessageParser;
import molo.gallery.OScaleImageView;

public class FileDetailActivity extends moloActivity
{
	ProgressBar loadingBar;
	FrameLayout rootView;
	OScaleImageView imageView;
	FileDetailActivity activity;
	int fileSize;
	String fileName;
	String destinationDirectory;
	String realName;
	File downloadedFile;
	IFileMsgExtra fileMsgExtra;
	MessageInfo chatMessage;
	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
	{
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// Forwards the child's result code and data unchanged, then closes so the caller receives
		// them directly.
		activity.setResult(paramInt2,paramIntent);
		activity.finish();
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		this.rootView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.filedetailactivity,
				null);
		
		this.imageView = (OScaleImageView) rootView.findViewById(R.id.iv_photo);
		this.loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
		setView(rootView);
		Bundle bundle = getIntent().getExtras();
		// Without extras the screen shows only its layout and no load is started.
		if (bundle != null)
		{
			long msgID = bundle.getLong("msgID");
			chatMessage = 
					MessageParser.fromMessage(OfflineService.getAppModel().chatManager
							.getMessageByMsgId(msgID));
			this.fileMsgExtra = (IFileMsgExtra)chatMessage.extraInfo;

			// Concatenating an empty string turns a null value into the text "null" instead of a
			// null reference.
			destinationDirectory = this.fileMsgExtra.getDestinationDirectory()+"";
			fileName = this.fileMsgExtra.getFileName()+"";
			fileSize = this.fileMsgExtra.getFileSize();
			// The real name is read only for status 4, where the extra info must be a MsgFileInfo;
			// other statuses use an empty name.
			realName = (chatMessage.status == 4 ? ((MsgFileInfo) this.fileMsgExtra).realName : "");
			new Thread(new FileOpenRunnable(this)).start();
		}
	}
	/**
	 * Created with the activity, so it runs on the thread that constructed it.
	 */
	public Handler handler = new Handler(new FileOpenHandler(this));

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(downloadedFile!=null){
			if (downloadedFile.exists())
				downloadedFile.deleteOnExit();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
