/*
 * Maps ConnectionState's 1-based int constants to the switch cases used by
 * ConnectionStateListener. CONNECTED maps to 1 and DISCONNECTED to 2, and every other slot stays
 * 0.
 */
package molo.appc;

import molo.connection.ConnectionState;

final class StateSwitchMap
{

    static final int switchMap[];

    static 
    {
        switchMap = new int[ConnectionState.values().length];
        try
        {
            switchMap[ConnectionState.CONNECTED - 1] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            switchMap[ConnectionState.DISCONNECTED - 1] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
    }
}
