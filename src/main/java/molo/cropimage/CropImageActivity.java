/*
 * Hosts the image cropper. onCreate reads the source (a content Uri or a file path), the output
 * size, the proportion and the type from the intent extras. It starts a worker HandlerThread and
 * posts a LoadBitmapRunnable there to decode the image while a progress indicator shows; the crop
 * view starts hidden. The confirm button sends saving to the same worker through
 * CropConfirmClickListener and SaveCropRunnable. Results go back via setResult: 99 with the saved
 * path for ordinary crops, and 97 on back press or when no crop is produced.
 */
package molo.cropimage;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import molo.appc.R;
import molo.appc.moloProcActivity;

public class CropImageActivity extends moloProcActivity
{
	/**
	 * The output and proportion values are filled from extras; when there are no extras they stay
	 * 0.
	 */
	int outputWidth;
	int outputHeight;
	int proportionWidth;
	int proportionHeight;
    /**
     * A value of 2 makes SaveCropRunnable turn the crop into a sticker paste image instead of
     * returning its path; the default is 0.
     */
    int cropType;
    private Uri sourceUri;
    private String sourcePath;
    /**
     * Written on the worker thread by LoadBitmapRunnable and recycled on the UI thread in
     * onDestroy.
     */
    Bitmap croppedBitmap;
    Handler mainHandler;
    Handler workerHandler;
    private HandlerThread workerThread;
    CropImageView cropView;

    /**
     * Writes bmp as a full-quality PNG to crop.png at the external storage root and returns that
     * path, or null when external storage is not mounted. The path is returned whenever storage is
     * mounted, even if bmp is null or the write failed. After a successful write the bitmap is
     * recycled, so callers must not draw it afterwards.
     */
    public static String saveTempBitmap(Bitmap bmp) {
        String filePath = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals("mounted");
        if (sdCardExist) {
            filePath = Environment.getExternalStorageDirectory().getPath();
            File file = new File(filePath + "/crop.png");
            if (!file.exists()) {
                file.delete();
            }

            if (bmp != null) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    bmp.recycle();
                } catch (IOException e) {
                }
            }
            filePath = Environment.getExternalStorageDirectory().getPath()+"/crop.png";
        }
        return filePath;
    }
    
    /**
     * Resolves a media Uri to a file path by querying its MediaStore DATA column and reading the
     * first row. Any exception, such as a null cursor or an empty result, is printed and an empty
     * path is returned; the cursor is closed in every case.
     */
    private String getPathFromUri(Uri uri) {
        String imagePath = "";
		Cursor cur = null;
		try {
			String path = android.provider.MediaStore.Images.Media.DATA;
			String[] proj = new String[] { path };
			cur = getContentResolver().query(uri, proj, null, null, null);
			int columnIndex = cur.getColumnIndexOrThrow(path);
			cur.moveToFirst();
			imagePath = cur.getString(columnIndex);
			return imagePath;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return imagePath;
    }
    
    @Override
    public void onBackPressed()
    {
    	// Back press reports code 97, the same code SaveCropRunnable sets when no cropped bitmap
    	// is produced.
    	setResult(97);
    	super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// requestWindowFeature must run before setContentView, or Android throws.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try
        {
        	if(Build.VERSION.SDK_INT >= 11)
                getWindow().setFlags(0x1000000, 0x1000000);
        }
        catch(Exception e) { }
        mainHandler = new Handler();
        // The thread must be started before getLooper is used for workerHandler; all decoding and
        // saving are posted to it.
        workerThread = new HandlerThread("CropImageActivity");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.cropimage_activity);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
        	sourceUri = (Uri)bundle.getParcelable("uri");
        	sourcePath = bundle.getString("path");
        	outputWidth = bundle.getInt("output_w");
        	outputHeight = bundle.getInt("output_h");
            proportionWidth = bundle.getInt("Proportion_w");
            proportionHeight = bundle.getInt("Proportion_h");
            cropType = bundle.getInt("type", 0);
        }
        // A Uri extra takes precedence over a path extra; with neither, path is null and is passed
        // to the loader as is.
        String path = sourceUri != null ? getPathFromUri(sourceUri) : sourcePath;
                
        Button btn_confirm = (Button)findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new CropConfirmClickListener(this));
        
        cropView = (CropImageView)findViewById(R.id.cropImageView);
        cropView.setVisibility(View.INVISIBLE);
        
        workerHandler.post(new LoadBitmapRunnable(this, path));
        showProgress();
    }
    
	@Override
	protected void onDestroy()
	{
        super.onDestroy();
        cropView.setVisibility(View.INVISIBLE);
        if(croppedBitmap != null)
        {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
	}
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
}
