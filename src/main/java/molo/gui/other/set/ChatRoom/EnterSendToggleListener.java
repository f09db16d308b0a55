/*
 * Flips the enter-to-send checkbox on ChatRoomSetActivity, stores the new state as settings item
 * 10, then asks the update manager to refresh.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;

final class EnterSendToggleListener implements View.OnClickListener {

	final ChatRoomSetActivity activity;

	EnterSendToggleListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		// The checkbox tag holds the current state as a Boolean; unboxing throws if no tag is set,
		// so setEnterSendChecked from the activity's onResume must have run first.
		if ((boolean) this.activity.enterSendCheckbox.getTag()) {
			this.activity.setEnterSendChecked(false);
		}
		else {
			this.activity.setEnterSendChecked(true);
		}

		// Read back after toggling, so the saved value matches what is shown: true becomes "1" and
		// false becomes "0", the same strings onResume compares against.
		boolean isChecked = (boolean) this.activity.enterSendCheckbox.getTag();

		ChatManager chatManager = OfflineService.getAppModel().chatManager;
		
		String onOrOff;
		if(isChecked){
			onOrOff = "1";
		}
		else{
			onOrOff = "0";
		}
		
		// Item 10 of the chat settings; the setter saves it at once.
		OfflineService.getAppModel().chatMessageHandler.dataStore.setItem10(onOrOff);
		OfflineService.instance.getUpdateManager().refresh();
	}
}
