/*
 * Builds an alert panel from a layout that holds a message, a title hidden until set, and one
 * confirm button. The button starts with a PanelClickListener bound to this panel.
 * setConfirmListener replaces that listener, and getPanel hands the view to whatever displays it.
 */
package molo.gui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appc.R;
import molo.gui.utils.dialog.DialogDismissListener;

public final class AlertPanel{
	
	View.OnClickListener clickListener = new PanelClickListener(this);
	
	LinearLayout       panel;
	TextView           titleView;
	TextView           messageView;
	Button             confirmButton;
	
	/**
	 * Stored by the constructor; nothing in this class reads it.
	 */
	DialogDismissListener soundManager;
	Activity              activity;
	
	public AlertPanel(Activity activity, DialogDismissListener listener){
		this.activity = activity;
		this.soundManager = listener;
		
		panel = (LinearLayout)(activity.getLayoutInflater()).inflate(R.layout.popup_alert_panel, null);
		titleView = (TextView)panel.findViewById(R.id.tv_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView)panel.findViewById(R.id.tv_msg);
		confirmButton = (Button)panel.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(clickListener);
	}
	
	public final LinearLayout getPanel(){
		return this.panel;
	}
	
	public final void setMessageRes(int res){
		this.messageView.setText(res);
	}
	
	public final void setConfirmListener(View.OnClickListener listener){
		this.confirmButton.setOnClickListener(listener);
	}
	
	public final void setTitle(String title){
		// An empty title hides the row instead of showing it blank, and a null title throws here.
		if(title.length() > 0){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		else{
			titleView.setVisibility(View.GONE);
		}
	}
	
	public final void setMessage(String msg){
		this.messageView.setText(msg);
	}
	
}
