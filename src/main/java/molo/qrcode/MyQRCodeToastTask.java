/*
 * Runnable that shows the outcome of a code refresh and then closes the progress dialog. If
 * connected is true it shows the "code created" toast; otherwise it shows the disconnect message
 * in the shared dialog. It then inverts connected.
 */
package molo.qrcode;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;

final class MyQRCodeToastTask implements Runnable {

	final MyQRCodeActivity activity;

	MyQRCodeToastTask(MyQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.connected) {
			TextView textView = new TextView(activity.activity);
			textView.setText(OfflineService.instance.getString(R.string.hint_QRCodeCreated));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(20, 20, 20, 20);
			textView.setBackgroundColor(Color.rgb(0, 0, 0));
			Toast toast = new Toast(activity.getApplicationContext());
			toast.setDuration(300);
			toast.setView(textView);
			toast.show();
		} else {
			activity.popupView.setTitle("");
			activity.popupView.setMessage(activity.getString(R.string.hint_Disconnect17));
			activity.dialog.setContentView(activity.popupView.getPanel());
			activity.dialog.setCancelable(false);
			activity.dialog.show();
		}

		// Inverting makes runs alternate: starting from false, the first run shows the dialog, the
		// second the toast, the third the dialog again.
		activity.connected = !activity.connected;

		activity.progressDialog.dismiss();
	}
}
