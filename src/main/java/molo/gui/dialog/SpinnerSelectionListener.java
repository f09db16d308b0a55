/*
 * Copies the spinner choice into the controller: the row position indexes both values and labels,
 * so position 2 stores values.get(2) as selectedIndex and labels.get(2) as selectedValue.
 */
package molo.gui.dialog;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	
	final DialogHandler handler;
	final DialogInfo data;
	SpinnerSelectionListener(DialogHandler handler, DialogInfo data) {
		this.handler = handler;
		this.data = data;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		handler.controller.selectedIndex = (Integer) data.values.get(position);
		handler.controller.selectedValue = (String) data.labels.get(position);

	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
		// Only the index is reset; selectedValue keeps the last label.
		handler.controller.selectedIndex = 0;

	}

}
