package molo.chathistory;

import android.os.Environment;

/**
 * Whether the shared external storage (the "SD card") can be used now.
 */
final class StorageUtil {

    private StorageUtil() {
    }

    static boolean isSdcardMounted() {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY and so counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
