/*
 * Turns connection-state callbacks into flags on the shared connection, looking each state up
 * through StateSwitchMap.
 */
package molo.appc;

import molo.connection.ConnectionStateCallback;

final class ConnectionStateListener
    implements ConnectionStateCallback
{

    final OfflineService service;
 
    ConnectionStateListener(OfflineService offlineservice1)
    {
        service = offlineservice1;
    }

    @Override
    public final void onConnectionState(int state)
    {
        // The state is 1-based, and any state with no entry reads 0 and falls to default.
        switch (StateSwitchMap.switchMap[state - 1])
        {
        default:
            break;

        case 1:
            OfflineService.connection.setConnected(true);
            OfflineService.connection.setNetworkAvailable(true);
            break;

        case 2:
            // Only the connected flag drops here, and network availability is left as it is.
            OfflineService.connection.setConnected(false);
            break;
        }
    }
}
