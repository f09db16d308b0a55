/*
 * Builds the icon options for the shortcut screen and opens the item dialog. Take photo and pick
 * from album are always offered. Delete image is added only when the room's image key is neither
 * null nor "0".
 */
package molo.setting;

import android.view.View;

import molo.appc.R;

final class ShortCutImageClickListener implements View.OnClickListener {
    final CreateShortCutActivity activity;

    ShortCutImageClickListener(CreateShortCutActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The order matters because ImagePickerDialogListener treats index 2 as delete, so delete
        // can only be picked when the third entry exists.
        if (activity.chatRoom.serverRoom.getImageKey() == null || activity.chatRoom.serverRoom.getImageKey().equals("0")) {
            activity.itemNames = new String[]
                    {activity.getString(R.string.talking_Photo),
                            activity.getString(R.string.select_From_Album2)};
        } else {
            activity.itemNames = new String[]
                    {activity.getString(R.string.talking_Photo),
                            activity.getString(R.string.select_From_Album2),
                            activity.getString(R.string.delete_Use_Img)};
        }
        activity.showItemDialog();
    }
}
