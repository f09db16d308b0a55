/*
 * Runs when PushDialogActivity's gallery changes page and brings the surrounding controls in line
 * with the newly selected push message. It stores the index on the activity, where the add-friend,
 * block and history listeners read it. It then shows the sender text and a position counter and
 * toggles the previous/next arrows. Last, it sets the input field and buttons by the relation type
 * of the user the friend manager finds for the message's readTime value.
 */
package molo.pushdialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;
import gs.molo.moloapp.model.ChatManager;

final class PushDialogItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final PushDialogActivity activity;

	PushDialogItemSelectedListener(PushDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		this.activity.selectedIndex = paramInt;
		this.activity.senderView.setText(ChatManager.pushMessages.get(this.activity.selectedIndex).extraData);
		// The counter is one-based: index 0 of 3 messages reads "1/3".
		this.activity.messageCountView.setText(1 + this.activity.selectedIndex
				+ "/" + ChatManager.pushMessages.size());
		// Both arrows are hidden first and only shown again below, so a single message shows
		// neither. With 3 messages, index 0 shows next only, index 2 shows previous only and index
		// 1 shows both.
		this.activity.nextArrow.setVisibility(ImageView.GONE);
		this.activity.prevArrow.setVisibility(ImageView.GONE);
		if (ChatManager.pushMessages.size() > 1) {
			if (this.activity.selectedIndex != 0) {
				if (this.activity.selectedIndex == ChatManager.pushMessages.size() - 1) {
					this.activity.prevArrow.setVisibility(ImageView.VISIBLE);
				} else {
					this.activity.prevArrow.setVisibility(ImageView.VISIBLE);
					this.activity.nextArrow.setVisibility(ImageView.VISIBLE);
				}
			} else {
				this.activity.nextArrow.setVisibility(ImageView.VISIBLE);
			}
		}
		MoloUser curUser = OfflineService.getAppModel().friendManager
				.findPlayer(ChatManager.pushMessages.get(this.activity.selectedIndex).readTime);
		// When no user matches, the input and buttons keep the state the previous selection left.
		if (curUser != null) {
			switch (curUser.getRelationType()) {
			// Relation 1 gets an enabled free-text input with no hint, plus the send, close and
			// express buttons.
			case 1:
				this.activity.messageInput.setEnabled(true);
				this.activity.messageInput.setHint("");
				this.activity.messageInput.setHintTextColor(Color
						.parseColor("#000000"));
				this.activity.messageInput.setGravity(Gravity.LEFT);
				this.activity.joinButton.setVisibility(Button.GONE);
				this.activity.blockButton.setVisibility(Button.GONE);
				this.activity.closeButton.setVisibility(Button.VISIBLE);
				this.activity.expressButton.setVisibility(Button.VISIBLE);
				this.activity.sendButton.setVisibility(Button.VISIBLE);
				break;
			// Relation 6 keeps close and express but disables input and hides send, showing the
			// official-account hint in dark brown.
			case 6:
				this.activity.messageInput.setEnabled(false);
				this.activity.messageInput.setHint(this.activity
						.getString(R.string.official_Account_Msg));
				this.activity.messageInput.setHintTextColor(Color
						.parseColor("#4D3900"));
				this.activity.messageInput.setGravity(Gravity.LEFT);
				this.activity.joinButton.setVisibility(Button.GONE);
				this.activity.blockButton.setVisibility(Button.GONE);
				this.activity.closeButton.setVisibility(Button.VISIBLE);
				this.activity.expressButton.setVisibility(Button.VISIBLE);
				this.activity.sendButton.setVisibility(Button.GONE);
				break;
			// Any other relation shows join and block in place of close and express, and puts a
			// disabled, centered hint in the input.
			default:
				this.activity.joinButton.setVisibility(Button.VISIBLE);
				this.activity.blockButton.setVisibility(Button.VISIBLE);
				this.activity.closeButton.setVisibility(Button.GONE);
				this.activity.expressButton.setVisibility(Button.GONE);
				this.activity.messageInput.setEnabled(false);
				this.activity.messageInput.setHint(this.activity
						.getString(R.string.no_Add_Him_Friend));

				this.activity.messageInput.setHintTextColor(Color
						.parseColor("#4D3900"));
				this.activity.messageInput.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL  );
				this.activity.sendButton.setVisibility(Button.GONE);
			}

		}
	}

	@Override
	public void onNothingSelected(AdapterView paramAdapterView) {

	}
}
