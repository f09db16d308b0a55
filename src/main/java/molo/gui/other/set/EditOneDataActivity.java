/*
 * Base screen for editing one text value. It inflates the single-field panel, caps the input at 20
 * characters and attaches NameLengthWatcher, so the count label follows each edit. The title, hint
 * and save button are protected fields for subclasses to fill and wire, and showMessage gives them
 * a one-button alert.
 */
package molo.gui.other.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import molo.appc.R;
import molo.appc.moloProcActivity;

public class EditOneDataActivity extends moloProcActivity {

	/**
	 * Set to this in onCreate; showMessage and NameLengthWatcher reach the screen through it.
	 */
	public Activity activity;
	public FrameLayout panel;
	protected TextView titleView;
	protected TextView idHintView;
	protected Button saveButton;
	public TextView nameLengthView;
	public EditText  nameInput;
	/**
	 * Obtained in onCreate from the system INPUT_METHOD_SERVICE.
	 */
	public InputMethodManager inputMethodManager;
	
	public final void showMessage(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity); 
		dialog.setMessage(message); 
		// With a null listener, OK simply closes the dialog.
		dialog.setNeutralButton(R.string.OK, null); 
		dialog.show();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        
        // 主版面
        this.panel = (FrameLayout) this.activity.getLayoutInflater().inflate(R.layout.set_userdata_onedata_panel, null);
        
        this.titleView = (TextView) this.panel.findViewById(R.id.tv_title);
        this.idHintView = (TextView) this.panel.findViewById(R.id.tv_IdHint);
        this.nameLengthView = (TextView) this.panel.findViewById(R.id.tv_NameLength);
        this.nameInput = (EditText) this.panel.findViewById(R.id.et_Name_Input);
        this.saveButton = (Button) this.panel.findViewById(R.id.btn_SaveName);
        
        this.inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // 設定輸入框輸入長度最多為20
        InputFilter.LengthFilter lengthFilter =
			    new InputFilter.LengthFilter(20);
        // setFilters replaces the field's filter array; the limit of 20 here must match the "/20"
        // shown by NameLengthWatcher.
        this.nameInput.setFilters(new InputFilter[]{lengthFilter});
        
        // 設定輸入文字時候所要做的動作(抓取字串長度)
        this.nameInput.addTextChangedListener(new NameLengthWatcher(this));
        
        this.setView(this.panel);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
