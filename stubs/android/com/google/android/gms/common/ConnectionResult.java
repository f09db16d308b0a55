// Stand-in for Google Play services' ConnectionResult (no registry here serves Play services):
// only the result code that the app compares against.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
