/*
 * Builds and fills the panel that presents a searched user's profile on the add-friend screen. The
 * constructor inflates the layout once. It wires the avatar to a cancel-search listener and the
 * add, lock and close controls to one shared button listener. showProfile copies the user's moloid
 * and key into fields that the button listener later sends and resets pendingAction. It then shows
 * both action containers with the avatar, name and localized intro.
 */
package molo.addfriend;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.a.util.AppUtils;
import molo.appc.R;
import molo.gui.image.ImageLoader;
import molo.ser.chat.MoloUser;

public final class AddFriendPopup {

	public LinearLayout panel;
	public NetworkImageView face;
	public TextView nickname;
	public TextView message;
	public LinearLayout closeButton;
	public Button lockButton;
	public FrameLayout lockContainer;
	public Button addButton;
	public FrameLayout addContainer;
	AddFriendActivity activity;
	ImageLoader faceLoader;

	/**
	 * Reset to 0 for each profile shown; the button listener sets it to 999 on add or 998 on lock.
	 */
	public int pendingAction = 0;
	public long moloId = 0;
	int status = 0;
	String moloKey = "";

	/**
	 * Field initializers run before the constructor body, so both listeners already exist when the
	 * views are wired below.
	 */
	View.OnClickListener faceClickListener = new CancelSearchListener(this);
	View.OnClickListener buttonClickListener = new PopupButtonClickListener(this);

	public AddFriendPopup(AddFriendActivity a) {
		this.activity = a;
		faceLoader = new ImageLoader(activity);
		this.panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_addfriendpanel,
				null);
		face = (NetworkImageView) panel.findViewById(R.id.img_face);
		face.setOnClickListener(faceClickListener);

		nickname = (TextView) panel.findViewById(R.id.lbl_nickname);
		message = (TextView) panel.findViewById(R.id.lbl_msg);
		// Its click closes the dialog.
		closeButton = (LinearLayout) panel.findViewById(R.id.btn_x);
		lockButton = (Button) panel.findViewById(R.id.btn_AddLock);
		lockContainer = (FrameLayout) panel.findViewById(R.id.fl_AddLock);
		addButton = (Button) panel.findViewById(R.id.btn_AddFriend);
		addContainer = (FrameLayout) panel.findViewById(R.id.fl_AddFriend);
		addButton.setOnClickListener(buttonClickListener);
		lockButton.setOnClickListener(buttonClickListener);
		closeButton.setOnClickListener(buttonClickListener);

	}

	public final void showProfile(MoloUser user) {
		moloId = user.getMoloid();
		moloKey = user.getMoloKey();
		status = 3;
		pendingAction = 0;
		addContainer.setVisibility(View.VISIBLE);
		lockContainer.setVisibility(View.VISIBLE);
		// The avatar is loaded by the user's key, not by the numeric moloid.
		faceLoader.showAvatar(user.getMoloKey(), face);
		nickname.setText(user.getName());
		message.setText(AppUtils.localizeText(user.getIntro()));
	}
}
