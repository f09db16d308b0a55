/*
 * Screen for setting a four-digit PIN. onCreate builds the twelve-key pad, hooks
 * RegistPadClickListener to it and shows the setting title and hint. The listener and
 * RegistConfirmRunnable then share this activity's fields: enteredPin, firstPin, keys, the images,
 * hintView and handler.
 */
package molo.passlock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;
import molo.appc.moloActivity;

public class RegistPassActivity extends moloActivity {

	// UI components
	private TextView titleView;
	private GridView gridView;
	ImageView resultImage;
	ImageView pinImage;
	TextView hintView;
	
	// Adapter for PIN pad grid
	private PinPadAdapter adapter;
	
	// Keys on the PIN pad
	String[] keys;
	
	// User's input
	List enteredPin = new ArrayList();
	/**
	 * Stays empty until the first four digits are taken; RegistConfirmRunnable uses that to tell
	 * the first entry from the confirmation.
	 */
	String firstPin = "";
	
	// Handler for delayed operations
	Handler handler = new Handler();
	
	// Context reference
	Activity activity;
	
	// Runnable for confirming PIN
	Runnable confirmRunnable = new RegistConfirmRunnable(this);
	
	// Click listener for PIN pad
	private AdapterView.OnItemClickListener itemClickListener = new RegistPadClickListener(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The helpers reach the context through this field, so it is set before anything else.
		activity = this;
		super.onCreate(savedInstanceState);

		// Initialize PIN pad keys and adapter
		keys = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				getString(R.string.cancel), "0", "\u2190" };
		// The key order fixes the positions the listeners test: index 9 is cancel and 11 is
		// backspace, and PinPadAdapter always reports 12 cells.
		adapter = new PinPadAdapter(activity, keys);
		setContentView(R.layout.set_numberlock_panel);
		titleView = (TextView) findViewById(R.id.tv_title);
		resultImage = (ImageView) findViewById(R.id.img_NumberResult);
		pinImage = (ImageView) findViewById(R.id.img_Number);
		gridView = (GridView) findViewById(R.id.gv_Number);
		hintView = (TextView) findViewById(R.id.tv_NumberLock_Hint);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		titleView.setText(getString(R.string.title_NumberLock_Setting));
		hintView.setText(getString(R.string.hint_NumberLock_Setting));
	}
}
