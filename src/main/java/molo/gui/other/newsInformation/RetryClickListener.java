/*
 * Retry button handler that reruns the activity's first-page news request.
 */
package molo.gui.other.newsInformation;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final NewInformationActivity activity;
	
	RetryClickListener(NewInformationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.loadNews();
	}
}
