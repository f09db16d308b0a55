package molo.main.friend;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

/**
 * Views of one contact row and the contact it shows; viewType 0 is a contact, 1 a group chat.
 */
final class ContactViewHolder {

	FrameLayout rowLayout;
	FrameLayout selectPanel;
	ImageView selector;
	NetworkImageView faceImage;
	TextView nicknameView;
	TextView messageView;
	TextView memberCountView;
	FrameLayout nullMask;

	long roomerMoloId;
	/**
	 * The row's kind and identity are set together with the views each time the row is filled.
	 */
	byte viewType;
	String chatroomKey;
}
