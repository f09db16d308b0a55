/*
 * Opens a map when a location message is tapped. Only messages with status 103 are handled. Their
 * MsgLocationInfo supplies latitude, longitude and address, which go to MapActivity with
 * openMapType 0 under request code 6.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.DataStructure.chat.MsgLocationInfo;
import molo.appc.R;
import molo.map.MapActivity;

final class LocationClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    LocationClickListener(ChatHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.tag_first);
        // Any other status, or a view without a bound holder, makes the tap do nothing.
        if (holder != null && holder.message != null && holder.message.status == 103) {
            Intent intent = new Intent(adapter.activity, MapActivity.class);
            MsgLocationInfo extraInfo = (MsgLocationInfo) holder.message.extraInfo;
            intent.putExtra("openMapType", 0);
            intent.putExtra("Latitude", extraInfo.latitude);
            intent.putExtra("Longitude", extraInfo.longitude);
            intent.putExtra("Address", extraInfo.address);
            adapter.activity.startActivityForResult(intent, 6);
        }
    }
}
