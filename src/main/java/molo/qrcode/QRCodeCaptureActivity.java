/*
 * Reads a code from the live camera preview or from a chosen picture and returns a player key to
 * the caller. For the camera, the surface callback opens the CameraManager driver and creates a
 * CaptureActivityHandler, which reports decodes through handleDecode; onPause and onDestroy stop
 * both. For pictures, onActivityResult with request 2 decodes the file with ZXing. Both routes
 * reach handleResult: a usable key finishes with result 2 and the "qrcode" extra, otherwise an
 * error popup appears and closing it restarts decoding. Results for request 1 are mapped and
 * passed back.
 */
package molo.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.client.decoding.CaptureActivityHandler;
import com.google.zxing.client.decoding.IQRCodeCaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.view.ViewfinderView;

import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.model.FriendManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.listener.DialogDismissListener;

public class QRCodeCaptureActivity extends moloProcActivity 
	implements SurfaceHolder.Callback, IQRCodeCaptureActivity, DialogDismissListener {
	
	/**
	 * Built once in onCreate with the alert panel as content, so showPopupMessage only changes the
	 * message before show.
	 */
	Dialog dialog;
	
	AlertPanel popupView;

	SurfaceView surfaceView;
	
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume uses it to open the camera at once
	 * or wait for the callback.
	 */
	boolean hasSurface;
	
	FrameLayout rootLayout;
	
	LinearLayout blackBackLayout;
	
	TextView titleView;
	
	TextView hintView;

	Button showQRCodeButton;
	
	Button choosePicButton;
	
	Button backToScanButton;

	/**
	 * Non-null only while the camera is open and decoding; onPause and onDestroy quit it and set
	 * it to null so initCamera builds a new one.
	 */
	CaptureActivityHandler captureHandler;
	
	SurfaceHolder surfaceHolder;
	
	SurfaceHolder.Callback surfaceCallback;
	
	/**
	 * Cleared in onResume and passed to the CaptureActivityHandler constructor when one is built.
	 */
	Vector decodeFormats;
	String characterSet;
	private ViewfinderView viewfinderView;
	QRCodeCaptureActivity activity;
	
	/**
	 * One listener serves the show-code, choose-picture and back-to-scan buttons.
	 */
	View.OnClickListener clickListener = new QRCodeCaptureClickListener(this);
	
	Handler handler = new Handler();
	
	Runnable restartTask = new CameraStartRunnable(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Example: result 2 from the opened screen is passed on as result 2; results 1 and 3
			// become RESULT_CANCELED; any other code leaves this screen open.
			switch (resultCode) {
			case 1:
			case 3:
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish(); 
				break;
			case 2:
				setResult(resultCode);
				activity.finish();  
				break;
			}
		} else if (requestCode == 2) {
			// A picker that returns no data gets the wrong-picture toast and nothing is decoded.
			if(data == null) {
				
				Toast.makeText(activity, getString(R.string.no_Select_Correct_Img), Toast.LENGTH_SHORT).show();
				return;	
			}
			// Only the first selected path is decoded.
			List<String> images = data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
			String targetPath = images.get(0);
			System.out.println(getString(R.string.path_Is) + targetPath);
			if (targetPath == null) {
				
				Toast.makeText(activity, getString(R.string.no_Select_Correct_Img), Toast.LENGTH_SHORT).show();
				return;
			} else {
				System.out.println("decode(path);");
			}
			
			// Decode a QR code from the selected picture
			try {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				// The first pass reads only the image size, so the sample size can be chosen
				// before any pixels are loaded.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(targetPath, options);
				// BitmapUtils picks the sample size from the image bounds and the screen size,
				// which keeps the decoded picture near screen resolution.
				options.inSampleSize = BitmapUtils.calculateInSampleSize(options, OfflineService.screenWidth, OfflineService.screenHeight);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(targetPath, options);
				if(bitmap == null) {
					return;
				}
				
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				
				// The pixels were already copied into the array, so the bitmap can be released
				// before decoding.
				bitmap.recycle();
				
				RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
				// HybridBinarizer turns the luminance into black and white by local thresholds,
				// which copes with uneven lighting in photos.
				BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
				MultiFormatReader reader = new MultiFormatReader();
				
				Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				
				try {
					Result result = reader.decode(bitmap1,hints);
					
					handleResult(result);
				} catch (Exception e) {	
					Toast.makeText(activity, getString(R.string.can_Not_Read_QRcode_Type), Toast.LENGTH_LONG).show();			
				}	
			} catch (Exception e) {
				// Any other failure while loading or decoding the file shows the exception message
				// in a toast.
				Toast.makeText(activity, "Exception:" + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void dialogDissmiss() {
		
		dialog.dismiss();
		
		captureHandler.restartPreviewAndDecode();
		
		runOnUiThread(new QRCodeCaptureDismissTask(this));
	}
	
	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	@Override
	public Handler getHandler() {
		return captureHandler;
	}
	
	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		handleResult(rawResult);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = QRCodeCaptureActivity.this;
		
		dialog = new Dialog(activity, R.style.dialog);
		popupView = new AlertPanel(activity, QRCodeCaptureActivity.this);
		dialog.setContentView(popupView.getPanel());
		dialog.setCancelable(false);
		
		surfaceCallback = this;
		
		rootLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.qrcodecaptureactivity, null);
		
		// Keeps the screen on while the camera is aimed at a code.
		rootLayout.setKeepScreenOn(true);
		
		blackBackLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_BlackBack);
		
		titleView = (TextView) rootLayout.findViewById(R.id.tv_title);
		
		hintView = (TextView) rootLayout.findViewById(R.id.tv_Hint);
		
		showQRCodeButton = (Button) rootLayout.findViewById(R.id.btnShowQRCode);
		
		choosePicButton = (Button) rootLayout.findViewById(R.id.btn_ChoicePic);
		
		backToScanButton = (Button) rootLayout.findViewById(R.id.btn_BackToScan);
		
		viewfinderView = (ViewfinderView) rootLayout.findViewById(R.id.vfvCode);
		
		surfaceView = (SurfaceView) rootLayout.findViewById(R.id.svCamera);
		
		showQRCodeButton.setOnClickListener(clickListener);
		choosePicButton.setOnClickListener(clickListener);
		backToScanButton.setOnClickListener(clickListener);
		
		// Starting state: scan hint and choose-picture button shown, back-to-scan and black
		// overlay hidden.
		blackBackLayout.setVisibility(View.GONE);
		
		hintView.setVisibility(View.VISIBLE);
		
		backToScanButton.setVisibility(View.GONE);
		
		choosePicButton.setVisibility(View.VISIBLE);
		
		showQRCodeButton.setVisibility(View.VISIBLE);
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// A missing "openType" reads as 0 and falls to the default branch: standard title,
			// show-code button hidden. Only type 1 shows that button; type 2 uses the event title.
			int type = extras.getInt("openType");

			switch (type) {
			case 1:
				titleView.setText(OfflineService.instance.getString(R.string.title_QRCodeCapture));
				showQRCodeButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				titleView.setText(getString(R.string.event_Code_Scanner));
				showQRCodeButton.setVisibility(View.GONE);
				break;
			default:
				titleView.setText(OfflineService.instance.getString(R.string.title_QRCodeCapture));
				showQRCodeButton.setVisibility(View.GONE);
				break;
			}
		} else {		
			titleView.setText(OfflineService.instance.getString(R.string.title_QRCodeCapture));
			showQRCodeButton.setVisibility(View.GONE);
			
		}
		
		// Must run before any CameraManager.get() call in initCamera, onPause or onDestroy.
		CameraManager.init(QRCodeCaptureActivity.this);
		
		hasSurface = false;
		
		surfaceHolder = surfaceView.getHolder();
		
		if (hasSurface) {		
			handler.postDelayed(restartTask, 100);
		} else {
			// Registering this activity makes surfaceCreated open the camera once the surface
			// exists.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		setContentView(rootLayout);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (captureHandler != null) {
			// Stops the decode loop and waits for it to end before the camera driver is closed
			// below.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}

		CameraManager.get().closeDriver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}

		CameraManager.get().closeDriver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		surfaceView = (SurfaceView) rootLayout.findViewById(R.id.svCamera);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		
		// A surface that survived the pause fires no new surfaceCreated, so the camera is opened
		// here; otherwise the callback opens it.
		if (hasSurface) {		
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The flag stops a second camera start when onResume already registered this callback.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
	
	private void initCamera(SurfaceHolder surfaceHolder) {
		
		try {
			// If the driver fails with an I/O or runtime error, the method returns without a
			// handler, so no preview decoding starts.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		
		// An existing handler is kept, so a repeated call adds no second decode loop.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}
	
	private void handleResult(Result result) {
		String text = result.getText();
		
		OfflineService service = OfflineService.instance;
		OfflineService instance = OfflineService.instance;
		// The scanned text becomes a player key; an empty or null key means the code is not one
		// this app reads, and the error popup is shown.
		String key = FriendManager.toPlayerKey(text);
		
		if (!TextUtils.isEmpty(key)) {
			returnResult(key);
		} else {
			showNotReadError();
		}
	}

	private void showNotReadError() {
		showPopupMessage(getString(R.string.can_Not_Read_QRcode_Type));
	}

	private void showPopupMessage(String msg) {
		popupView.setMessage(msg);
		dialog.show();
	}

	private void returnResult(String qrCode) {

		Intent intent = new Intent();
		intent.putExtra("qrcode", qrCode);
		// Result code 2 with the key under "qrcode" is the only successful result this screen
		// returns.
		activity.setResult(2, intent);
		activity.finish();
	}
}
