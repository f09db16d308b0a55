package molo.app.util;

import molo.a.util.AppConfig;

/**
 * The markers of the stored IP list. No key ships with the app; this is AppConfig.keyBytes, with
 * which NetworkCallback writes the list, so that OfflineService reads it with the same ones.
 */
public final class SecretConfig {
    /**
     * This is the same array object, so changing its bytes changes AppConfig.keyBytes too.
     */
    public static final byte[] keyBytes = AppConfig.keyBytes;
}
