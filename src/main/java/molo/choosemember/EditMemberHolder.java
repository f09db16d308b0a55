package molo.choosemember;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

/**
 * Views of one row of the edit list; position holds the row friend's moloid as digits.
 */
final class EditMemberHolder {
	/**父级对象 */
	final MemberListAdapter adapter;
	public FrameLayout itemLayout;
	public FrameLayout selectPanel;
	public ImageView checkIcon;
	public NetworkImageView imageView;
	public TextView nameText;
	/**
	 * The name notwithstanding, this is a moloid, not a list index, so compare it as text, for
	 * example "1024".
	 */
	public String position;

	EditMemberHolder(MemberListAdapter a) {
		adapter = a;
	}
}
