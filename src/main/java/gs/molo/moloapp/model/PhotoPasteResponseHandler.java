/*
 * Handles the reply to a photo-paste slot request. The reply is read from byte offset 2. A status
 * byte of 0 logs the server's error text and reports a failure. A status byte of 1 records each
 * returned slot against its paste id in the owning StickerManager and reports each added image. A
 * transport-level status also reports a failure.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import java.io.File;

import molo.appc.OfflineService;

final class PhotoPasteResponseHandler extends PacketCallback {
	final StickerManager owner;
	final File imageFile;

	@Override
	protected final void onMessage(Packet packet) {
	    if (packet != null) {
	        // Skips the first two bytes of the packet so the next read is the status byte.
	        packet.setPosition(2);
	        // Only 0 and 1 are handled; any other status byte falls through and reports nothing.
	        switch (packet.readByte()) {
		        case 0: 
		            Log.d("debug", (new StringBuilder("addPhotoPaste error:")).append(packet.readString()).toString());
		            OfflineService.instance.getUpdateManager().onPhotoPasteFailed();
		            break;
		
		        case 1:
		            // Entry count, followed by that many pairs of a slot byte and a paste id; for
		            // example, a count of 1 then slot 3 and id 42 stores 42 → 3.
		            byte b = packet.readByte();
		            for (int i = 0; i < b; i++) {
		                byte byte1 = packet.readByte();
		                long l = packet.readLong();
		                // Records the mapping before notifying, so listeners can already look up
		                // the slot for the id.
		                owner.putPasteIndex(l, byte1);
		                OfflineService.instance.getUpdateManager().onPhotoPasteAdded(imageFile, l);
		            }
		            break;
	        }
	    }
	}
	
	@Override
	protected final void onStatus(int statusCode) {
		// Called instead of onMessage when the request gets a status code, so the failure path is
		// the same as status byte 0.
		Log.d("debug", (new StringBuilder("addPhotoPaste onError:")).append(statusCode).toString());
	    OfflineService.instance.getUpdateManager().onPhotoPasteFailed();
	}

	PhotoPasteResponseHandler(StickerManager manager, File file) {
	    super();
	    owner = manager;
	    imageFile = file;
	}

}
