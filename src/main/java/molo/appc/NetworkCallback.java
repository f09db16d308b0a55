/*
 * Reacts to connection events from the communication layer on the service's behalf: it saves the
 * current server list, announces network changes, retries and resets. Both saveIpList and
 * resetConnection reset service.connectionListener first. saveIpList also detaches that listener
 * from the shared connection before it reads the server list.
 */
package molo.appc;

import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import gs.molo.moloapp.communication.ConnectionCallback;
import gs.molo.moloapp.communication.IpAddress;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.ServerAddress;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.TimeUtils;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class NetworkCallback extends ConnectionCallback
{

    final OfflineService service;

    NetworkCallback(OfflineService offlineservice1)
    {
    	super();
        service = offlineservice1;
    }

    @Override
    public final void saveIpList()
    {
        service.connectionListener.reset();
        OfflineService.connection.removeListener(service.connectionListener);
        ArrayList arraylist = OfflineService.connection.getServerList();
        // An empty server list leaves the stored SETTING_NEW_IP_LIST value as it was.
        if(arraylist.size() > 0)
        {
            ArrayList arraylist1 = new ArrayList();
            ServerAddress serveraddress;
            // Each ServerAddress becomes an IpAddress made from its host and port, and list order
            // is kept.
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); arraylist1.add(new IpAddress(serveraddress.host, serveraddress.getPort())))
                serveraddress = (ServerAddress)iterator.next();

            // The list is turned into JSON with gson and encoded with AppConfig.keyBytes. It is
            // then Base64-encoded with flags 0 (DEFAULT, which wraps lines) before it is stored as
            // a string.
            String encodedIpList = Base64.encodeToString(AppUtils.encodePayload(AppUtils.gson.toJson(arraylist1), AppConfig.keyBytes), 0);
            AppUtils.setPreference("SETTING_NEW_IP_LIST", encodedIpList,String.class);
        }
    }

    @Override
    public final void onNetworkState(boolean flag)
    {
        // The change time uses elapsedRealtime, which keeps counting during deep sleep and ignores
        // wall-clock changes. The flag itself is only logged.
        TimeUtils.setStoreTime("NETWORK_STATE_CHANGE_TIME", SystemClock.elapsedRealtime());
        DataManager.dispatchMessage(MessageFactory.create(11035));
        DataManager.dispatchMessage(MessageFactory.create(22002));
        Log.e("isConnected",String.valueOf(flag));
    }

    @Override
    public final void onRetry()
    {
        OfflineService.dataService.reconnect();
    }

    @Override
    public final void resetConnection()
    {
        service.connectionListener.reset();
        // Fast send is turned off before all pending requests are cancelled.
        RequestManager2.setFastSend(false);
        RequestManager2.cancelAll();
    }
}
