/*
 * Handles two MyEmotionActivity buttons by view id. The store button opens EmotionStoreActivity
 * for a result only when fromSetting is set, and otherwise finishes the activity. The edit button
 * opens MyEmotionEditActivity, and both requests use code 999.
 */
package molo.emotion;

import android.content.Intent;
import android.view.View;

import molo.appc.R;

final class MyEmotionClickListener implements View.OnClickListener {
	final MyEmotionActivity activity;

	MyEmotionClickListener(MyEmotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
			case R.id.btn_EmotionStore:
				if (activity.fromSetting) {
					intent.setClass(activity.activity, EmotionStoreActivity.class);
					activity.activity.startActivityForResult(intent, 999);
				} else {
					activity.finish();
				}

				break;
			case R.id.btn_MyEmotionEdit:
				intent.setClass(activity.activity, MyEmotionEditActivity.class);
				activity.activity.startActivityForResult(intent, 999);
				break;
		}
	}
}
