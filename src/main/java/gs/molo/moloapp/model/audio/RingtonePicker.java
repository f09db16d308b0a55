/*
 * Uses the same scheme as the notification list, but for ringtones. It holds four built-in names
 * keyed 0 to 3, and internal MediaStore ringtones whose IS_RINGTONE is not 0, keyed from 1000 in
 * cursor order. The maps are built once in the constructor. showRingtones dispatches message 21002
 * with them without reloading, and playRingtone uses the key range to choose between a built-in
 * ringtone and a file.
 */
package gs.molo.moloapp.model.audio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.NAudioSoundManager;

import java.util.HashMap;

import molo.appc.OfflineService;
import molo.appc.R;

public final class RingtonePicker {
    private NAudioSoundManager soundManager = null;
    private Context context = null;

    private HashMap defaultRingtones = new HashMap();
    private HashMap systemRingtones = new HashMap();

    public RingtonePicker(final NAudioSoundManager soundManager, final Context context)
    {
        this.soundManager = soundManager;
        this.context = context;

        loadRingtones();
    }

    /**
     * 加載鈴聲
     */
    private void loadRingtones()
    {
        this.defaultRingtones.put(0, OfflineService.instance.getString(R.string.remind_Default));
        this.defaultRingtones.put(1, OfflineService.instance.getString(R.string.remind_Default2));
        this.defaultRingtones.put(2, OfflineService.instance.getString(R.string.remind_Default3));
        this.defaultRingtones.put(3, OfflineService.instance.getString(R.string.remind_Default4));

        Cursor cursor = this.context.getContentResolver().query(Media.INTERNAL_CONTENT_URI, new String[] { Media._ID, Media.DATA, Media.TITLE }, Media.IS_RINGTONE + " != ?", new String[] { "0" }, Media._ID + " asc");

        if(cursor == null) return;

        int ringtone_idx = 1000;
        while(cursor.moveToNext())
        {
            String path = cursor.getString(1);
            Log.i("SetRemindActivity", path);
            this.systemRingtones.put(ringtone_idx++, path);
        }
    }

    /**
     * 顯示鈴聲選項
     */
    public final void showRingtones()
    {
        DataManager.dispatchMessage(MessageFactory.create(21002, this.defaultRingtones, this.systemRingtones));
    }

    /**
     * 播放鈴聲
     */
    public final void playRingtone(int index, int repeat)
    {
        // Built-in ringtones stop and reset the player first and pass repeat through unchanged.
        // System files only get a loop flag, true for any repeat above 0, so repeat 2 simply
        // loops.
        if(index < 1000)
        {
            this.soundManager.audioPlayer.stop();
            this.soundManager.audioPlayer.reset();
            this.soundManager.audioPlayer.playDefaultRingtone(index, repeat);
        }
        else
        {
            this.soundManager.audioPlayer.playFile(index, (String) this.systemRingtones.get(index), repeat > 0 ? true : false);
        }
    }

}
