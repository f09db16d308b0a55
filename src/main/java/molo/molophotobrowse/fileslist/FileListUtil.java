package molo.molophotobrowse.fileslist;

import android.os.Environment;

/**
 * Whether the shared external storage can be listed now; without it the file lists start at "/".
 */
public final class FileListUtil {

    /**
     * Not meant to be instantiated.
     */
    private FileListUtil() {
    }

    public static boolean hasExternalStorage() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
