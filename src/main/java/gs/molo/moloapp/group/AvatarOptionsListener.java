/*
 * Builds and shows the avatar source menu for the group create or edit screen. Camera and album
 * entries are always listed, and a delete entry is added when the group already has a non-zero
 * icon or the activity's reloading flag is set; the chosen index goes to the activity's
 * dismissListener, and the neutral button only closes the dialog.
 */
package gs.molo.moloapp.group;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

import molo.appc.R;

/**
 * 顯示頭像資源的來源選單
 *
 */
    final class AvatarOptionsListener  implements View.OnClickListener{
    final CreateGroupActivity activity;

    AvatarOptionsListener(CreateGroupActivity activity) {
          this.activity = activity;
    }



    @Override
    public final void onClick(View v) {

        ArrayList<String> options = new ArrayList<String>();
        options.add(activity.getResources().getString(R.string.talking_Photo));
        options.add(activity.getResources().getString(R.string.select_From_Album2));
        // Delete is always the third entry, so the item listener receives index 2 for it; with two
        // entries only indexes 0 and 1 can arrive.
        if ((activity.group != null && activity.group.getIcon() != 0) || activity.reloading) {
            options.add(activity.getResources().getString(R.string.delete_Use_Img));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
        builder.setItems(options.toArray(new String[options.size()]), activity.dismissListener);
        builder.setNeutralButton(activity.getResources().getString(R.string.cancel), null);
        builder.show();
    }
}
