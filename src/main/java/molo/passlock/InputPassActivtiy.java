package molo.passlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.model.DataManager;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;
import molo.appc.wakeupActivity;

/**
 * Lock screen that asks for the 4-digit PIN and finishes with result code 98 once it matches; ten
 * wrong tries disable the pad for a countdown.
 */
public class InputPassActivtiy extends wakeupActivity {

	// UI components
	private TextView titleView;
	GridView gridView;
	ImageView resultImage;
	ImageView pinImage;
	TextView hintView;
	
	// Adapter for PIN pad grid
	private PinPadAdapter adapter;
	
	// Keys on the PIN pad
	String[] keys;
	
	// User's input
	List enteredPin = new ArrayList();
	String typedPin = "";
	String savedPin = "";
	
	// Lock screen related
	Handler handler = new Handler();
	/**
	 * maxErrors and pinLength are not read here; the limit of 10 and the length of 4 are written
	 * out in PinVerifyRunnable and PinPadClickListener.
	 */
	private final int maxErrors = 10;
	int errorCount;
	/**
	 * Seconds left in a lockout; LockCountdownRunnable counts it down and puts it back to 10 when
	 * it runs out.
	 */
	int countdown = 10;
	private final int pinLength = 10;

	// Context reference
	InputPassActivtiy activity;
	
	// Runnables
	Runnable countdownRunnable = new LockCountdownRunnable(this);
	/**
	 * Both runnables and the listener take this before onCreate runs, so they must read fields
	 * only when they fire, never in their constructors.
	 */
	Runnable verifyRunnable = new PinVerifyRunnable(this);
	
	// Click listener for PIN pad
	AdapterView.OnItemClickListener itemClickListener = new PinPadClickListener(this);

	@Override
	public void onBackPressed() {
		// Clear input and minimize app
		enteredPin.clear();
		updateDots();
		// Back clears the digits and moves the task behind instead of finishing, so the lock
		// cannot be dismissed.
		moveTaskToBack(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that anything in the base class reading activity sees it.
		activity = this;
		super.onCreate(savedInstanceState);
		
		// Initialize PIN pad keys
		keys = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				getString(R.string.cancel), "0", "\u2190" };

		// Create adapter for the grid view
		adapter = new PinPadAdapter(activity, keys);
		// Views are looked up only after setContentView, otherwise findViewById returns null.
		setContentView(R.layout.set_numberlock_panel);
		titleView = (TextView) findViewById(R.id.tv_title);

		// Find the dot image
		resultImage = (ImageView) findViewById(R.id.img_NumberResult);
		pinImage = (ImageView) findViewById(R.id.img_Number);
		
		// Find the grid view
		gridView = (GridView) findViewById(R.id.gv_Number);
		
		// Find the hint text view
		hintView = (TextView) findViewById(R.id.tv_NumberLock_Hint);
		
		// Set the adapter for the grid view
		gridView.setAdapter(adapter);
		
		// Set the item click listener for the grid view
		gridView.setOnItemClickListener(itemClickListener);
		
		// Display title and hint
		titleView.setText(getString(R.string.title_NumberLock_Using));
		hintView.setText(getString(R.string.input_Password));
		
		// Get the saved PIN
		savedPin = DataManager.pendingQrCode;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Redraws the dots from enteredPin: with no digits both images show empty, otherwise the image
	 * for the last index reached is set, one to four.
	 */
	void updateDots() {
		if (enteredPin.size() == 0) {
			resultImage.setImageResource(R.drawable.btn_passresult_empty);
			pinImage.setImageResource(R.drawable.btn_pass_empty);
		} else {
			resultImage.setImageResource(R.drawable.btn_passresult_input);
		}
		// With more than four digits no case matches, so the four-dot image stays.
		for (int i = 0; i < enteredPin.size(); i++) {
			switch (i) {
			case 0:
				pinImage.setImageResource(R.drawable.btn_pass_one);
				break;
			case 1:
				pinImage.setImageResource(R.drawable.btn_pass_two);
				break;
			case 2:
				pinImage.setImageResource(R.drawable.btn_pass_three);
				break;
			case 3:
				pinImage.setImageResource(R.drawable.btn_pass_four);
				break;
			}
		}
	}
}
