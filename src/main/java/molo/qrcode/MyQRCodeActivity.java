/*
 * Shows the user's own QR code and hosts the state its helper classes share. onCreate reads the
 * screen metrics, renders the code once, wires each button to a listener object that holds this
 * activity, and builds one dialog, an alert panel, a confirm panel and a progress dialog that
 * those helpers reuse. generateQRCodeBitmap is the one renderer: it builds the code from the
 * settings manager's encoded string and is also called by the save paths. After a refresh,
 * showCreatedQRCode or showDisconnectDialog closes the progress dialog. The handler, saveTask and
 * shareTask let saving run first and sharing follow.
 */
package molo.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import molo.a.util.AppUtils;
import molo.appc.MediaScanHelper;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.util.CommonUtils;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;
import molo.gui.utils.listener.DialogDismissListener;

public class MyQRCodeActivity extends moloActivity implements DialogDismissListener {
	
	/**
	 * Set to this in onCreate and used as the Context for views and dialogs built here and in the
	 * helpers.
	 */
	Activity activity;
	
	FrameLayout panel;
	
	FrameLayout maskLayout;
	
	LinearLayout popupMenuLayout;
	
	LinearLayout myQRCodeLayout;
	
	Button shareButton;
	
	Button refreshButton;
	
	Button otherButton;
	
	ImageView qrCodeImage;
	
	Button saveButton;
	
	/**
	 * One dialog for every alert; each caller sets its content view before show, and
	 * dialogDissmiss closes it.
	 */
	Dialog dialog;
	
	AlertPanel popupView;
	
	ConfirmPanel confirmDialogView;
	
	/**
	 * Not cancelable, so only code closes it: the result methods, the toast and share tasks, and
	 * onPause.
	 */
	ProgressDialog progressDialog;
	
	TextView updateTimeView;
	
	SimpleDateFormat dateFormat;
	
	/**
	 * In generateQRCodeBitmap, darkColor paints set modules and lightColor paints the background.
	 */
	final int lightColor = 0xFFF9FAF2, whiteColor = 0xFFFFFFFF, grayColor = 0xFFAAAAAA, darkColor = 0xFF5D4E4A;

	/**
	 * Filled in onCreate before the first render; its widthPixels sets the code size, so rendering
	 * earlier would request a zero size.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();
	
	/**
	 * Read and inverted by MyQRCodeToastTask on each run.
	 */
	boolean connected = false;
	
	View.OnClickListener cancelListener = new MyQRCodeCancelClickListener(this);
	
	MediaScanHelper shareHelper;
	
	/**
	 * Re-renders from the current settings, then reports success. On WriterException the image
	 * view keeps its previous bitmap. The update time is shown only from here.
	 */
	public final void showCreatedQRCode() {
		
		try {
			
			Bitmap bitmap = generateQRCodeBitmap();
			
			qrCodeImage.setImageBitmap(bitmap);
			
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		TextView textView = new TextView(activity);
		textView.setText(OfflineService.instance.getString(R.string.hint_QRCodeCreated));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(20, 20, 20, 20);
		textView.setBackgroundColor(Color.rgb(0, 0, 0));
		
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(300);
		toast.setView(textView);
		toast.show();
		
		progressDialog.dismiss();

		// The stored qrcodeTime is converted with toLocalTime, then fileTimeToMillis, and
		// formatted as yyyy/MM/dd HH:mm:ss after the hint text.
		updateTimeView.setText(OfflineService.instance.getString(R.string.hint_lastQRCodeUpdateTime) 
				+ dateFormat.format(new Date(CommonUtils.fileTimeToMillis(CommonUtils.toLocalTime(OfflineService.appModel.settingsManager.getUserInfo().qrcodeTime)))));
		updateTimeView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The title is cleared and the dialog cannot be cancelled, so it closes only through the alert
	 * panel's dismiss callback.
	 */
	public final void showDisconnectDialog() {
		popupView.setTitle("");
		popupView.setMessage(getString(R.string.hint_Disconnect17));
		dialog.setContentView(popupView.getPanel());
		dialog.setCancelable(false);
		dialog.show();
		
		progressDialog.dismiss();
	}

	/**
	 * Returns a square code two thirds of the screen width with the friend icon drawn in its
	 * centre. Returns null if the encoder rejects the contents with IllegalArgumentException.
	 * WriterException goes to the caller.
	 */
	final Bitmap generateQRCodeBitmap() throws WriterException {
		
		OfflineService service = OfflineService.instance;
		String contents = OfflineService.appModel.settingsManager.getEncodedQrCode();
		
		// A character set hint is only needed for characters outside ISO-8859-1
		String encoding = null;
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				encoding = "UTF-8";
				break;
			}
		}
		
		// Left null when every character is at most 0xFF, so the encoder uses its default
		// character set.
		Map<EncodeHintType,Object> hints = null;
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}

		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			// Example: a screen width of 1080 px requests 1080 * 2 / 3 = 720 px on each side, with
			// integer division.
			result = writer.encode(contents, BarcodeFormat.QR_CODE, displayMetrics.widthPixels * 2 / 3, displayMetrics.widthPixels * 2 / 3, hints);
		} catch (IllegalArgumentException iae) {
			return null;
		}

		int width = result.getWidth();
		int height = result.getHeight();
		// Row-major ARGB array: module (x, y) goes to index y * width + x.
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? darkColor : lightColor;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		BitmapFactory.Options opt = CommonUtils.createDecodeOptions();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		// One eighth of the code width, so 90 px for a 720 px code; the icon is scaled to iconSize
		// by iconSize.
		int iconSize = width / 8;
		if (displayMetrics.density != 1.5) {
			float density = displayMetrics.density;
		}
		Bitmap iconbitmap = AppUtils.createBitmap(R.drawable.qricon_friend, iconSize, iconSize);
		
		// Draw the friend icon in the centre of the code
		Bitmap mergedBitmap;
		if (bitmap == null) {
			mergedBitmap = null;
		} else {
			int firstWidth = bitmap.getWidth();
			int firstHeight = bitmap.getHeight();
			int secondWidth = iconbitmap.getWidth();
			int secondHeight = iconbitmap.getHeight();
			
			mergedBitmap = Bitmap.createBitmap(firstWidth, firstHeight, Bitmap.Config.ARGB_4444);
		    
			Canvas canvas = new Canvas(mergedBitmap);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Centred by halving both sizes: for 720 and 90 the icon's top-left is at 360 - 45 =
			// 315 on each axis.
			canvas.drawBitmap(iconbitmap, firstWidth / 2 - secondWidth / 2, firstHeight / 2 - secondHeight / 2, null);
			
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		// The plain code is already drawn into mergedBitmap, so its pixels are released and only
		// the merged copy is returned.
		bitmap.recycle();

		return mergedBitmap;
	}
	
	/**
	 * These listener fields are built during construction with this activity, before onCreate has
	 * set any view fields, so they may touch views only when clicked.
	 */
	View.OnClickListener confirmListener = new QRCodeRefreshClickListener(this);
	
	View.OnClickListener shareListener = new MyQRCodeShareClickListener(this);
	
	View.OnClickListener refreshListener =  new QRCodeExpiryClickListener(this);
	
	View.OnTouchListener maskTouchListener = new MyQRCodeMaskTouchListener(this);
	
	View.OnClickListener otherListener = new  QRCodeToggleClickListener(this);
	
	View.OnClickListener saveListener = new MyQRCodeSaveClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = MyQRCodeActivity.this;

		// Must come before the render at the end of onCreate, which sizes the code from these
		// metrics.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		dialog = new Dialog(activity, R.style.dialog);
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");	
		
		panel = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.myqrcode_panel, null);

		TextView titleView = (TextView) panel.findViewById(R.id.tv_title);

		titleView.setText(OfflineService.instance.getString(R.string.title_MyQRCode));
		
		maskLayout = (FrameLayout) panel.findViewById(R.id.fl_mask);
		
		maskLayout.setOnTouchListener(maskTouchListener);
		
		popupMenuLayout = (LinearLayout) panel.findViewById(R.id.ll_popupmenu);
		
		// The popup menu starts hidden; the mask and toggle listeners control it.
		popupMenuLayout.setVisibility(View.GONE);
		
		shareButton = (Button) panel.findViewById(R.id.btn_share);
		
		shareButton.setOnClickListener(shareListener);
		
		refreshButton = (Button) panel.findViewById(R.id.btn_refresh);
		
		refreshButton.setOnClickListener(refreshListener);
		
		otherButton = (Button) panel.findViewById(R.id.btn_Other);

		otherButton.setOnClickListener(otherListener);
		
		updateTimeView = (TextView) panel.findViewById(R.id.tv_updateTime);
		
		myQRCodeLayout = (LinearLayout) panel.findViewById(R.id.ll_myQRCode);
		
		qrCodeImage = (ImageView) panel.findViewById(R.id.imyQRCode);
		
		saveButton = (Button) panel.findViewById(R.id.btn_SavemyQRCode);
		
		saveButton.setOnClickListener(saveListener);
		
		shareHelper = new MediaScanHelper(this);
		
			// First render, with no toast or progress dialog, unlike showCreatedQRCode.
			try {
				Bitmap bitmap = generateQRCodeBitmap();
				qrCodeImage.setImageBitmap(bitmap);	
				
			} catch (WriterException e) {
				e.printStackTrace();
			}
			
		// Kept INVISIBLE, not GONE, so the layout does not shift when a refresh makes it visible.
		updateTimeView.setVisibility(View.INVISIBLE);
		
		// This activity is passed as the DialogDismissListener, so closing the panel calls
		// dialogDissmiss.
		popupView = new AlertPanel(activity, MyQRCodeActivity.this);
		// Cancel goes to cancelListener and OK to confirmListener, a QRCodeRefreshClickListener.
		confirmDialogView = new ConfirmPanel(activity, getString(R.string.cancel), cancelListener, getString(R.string.OK), confirmListener);
		
		progressDialog = new ProgressDialog(MyQRCodeActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));

		setView(panel);
	}
	
	Runnable toastTask = new MyQRCodeToastTask(this);
	
	/**
	 * Used by MyQRCodeSaveTask to post shareTask 100 ms after saving.
	 */
	Handler handler = new Handler();
	
	Runnable saveTask = new MyQRCodeSaveTask(this);
	
	Runnable shareTask = new MyQRCodeShareTask(this);
	
	@Override
	public void dialogDissmiss() {
		this.dialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
		// Returns RESULT_CANCELED to the caller.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	protected void onPause() {
		
		// Closes a progress dialog left open by an unfinished refresh or share before the screen
		// leaves the foreground.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		super.onPause();
	}
}
