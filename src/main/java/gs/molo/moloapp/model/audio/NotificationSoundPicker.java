/*
 * Builds two lists of notification sounds and plays from them. Built-in sounds are keyed 0 to 4
 * with display names; the device's notification sounds come from the internal MediaStore, keyed
 * 1000 upward with file paths. playSound tells the two apart by that key range, so built-in keys
 * must stay below 1000. reloadSounds rebuilds the lists and dispatches message 21001 with both
 * maps.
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

public final class NotificationSoundPicker {
    private NAudioSoundManager soundManager = null;
    private Context context = null;

    private HashMap defaultSounds = new HashMap();
    private HashMap systemSounds = new HashMap();

    /**
     * 建構子
     */
    public NotificationSoundPicker(final NAudioSoundManager soundManager, final Context context)
    {
        this.soundManager = soundManager;
        this.context = context;

        loadSounds();
    }

    /**
     * 加載提示音
     */
    private void loadSounds()
    {
        this.defaultSounds.put(0, OfflineService.instance.getString(R.string.music_Default));
        this.defaultSounds.put(1, OfflineService.instance.getString(R.string.music_Default2));
        this.defaultSounds.put(2, OfflineService.instance.getString(R.string.music_Default3));
        this.defaultSounds.put(3, OfflineService.instance.getString(R.string.music_Default4));
        this.defaultSounds.put(4, OfflineService.instance.getString(R.string.music_Default5));

        // Selects rows whose IS_NOTIFICATION is not 0, ordered by _ID. Column 1 is DATA, the file
        // path, while TITLE is fetched but never read.
        Cursor cursor = this.context.getContentResolver().query(Media.INTERNAL_CONTENT_URI, new String[] { Media._ID, Media.DATA, Media.TITLE }, Media.IS_NOTIFICATION + " != ?", new String[] { "0" }, Media._ID + " asc");

        if(cursor == null) return;

        // Keys follow cursor order, so the third row gets 1002. With a null cursor, only the
        // built-in map is filled.
        int sound_idx = 1000;
        while(cursor.moveToNext())
        {
            String path = cursor.getString(1);
            Log.i("SetRemindActivity", path);
            this.systemSounds.put(sound_idx++, path);
        }
    }

    /**
     * 重新加載
     */
    public final void reloadSounds()
    {
        // systemSounds is not cleared; the reload writes keys from 1000 again over the earlier
        // entries.
        this.defaultSounds.clear();
        this.loadSounds();

        DataManager.dispatchMessage(MessageFactory.create(21001, this.defaultSounds, this.systemSounds));
    }

    /**
     * 播放
     */
    public final void playSound(int index)
    {
        if(index < 1000)
        {
            this.soundManager.audioPlayer.playDefaultSound(index);
        }
        else
        {
            this.soundManager.audioPlayer.playFile(index, (String) this.systemSounds.get(index), false);
        }
    }

}
