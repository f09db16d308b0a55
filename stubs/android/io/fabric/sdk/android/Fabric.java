// Stand-in for Fabric (no registry here serves it): starting the kits sends and keeps nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    /**
     * Fabric's returns its instance and takes only kits.
     */
    public static void with(Context context, Object... kits) {
    }
}
