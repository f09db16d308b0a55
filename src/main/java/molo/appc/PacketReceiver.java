/*
 * A Channel that processes received packets on its own thread. The first packet starts a
 * HandlerThread. A call from any other thread is handed to methodHelper with the handler. On the
 * handler thread, each packet goes through RequestManager2.dispatchResponse, and a non-null result
 * reaches service.handlePacket.
 */
package molo.appc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import gs.molo.moloapp.communication.Channel;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.os.MethodHelper;

import java.lang.reflect.Method;

/**
 * 取得封包
 *
 */
final class PacketReceiver extends Channel
{

    /**
     * The Method is looked up once, from the first packet that arrives off the handler thread, and
     * reused for every later forwarded call.
     */
    private Method process;
    public MethodHelper methodHelper;
    private Handler handler;
	private HandlerThread handlerThread;
    final OfflineService service;
    
    PacketReceiver(OfflineService offlineservice1, int i)
    {
    	super(i);
    	methodHelper = new  MethodHelper();
        service = offlineservice1;
    }

    @Override
    public final void onError(String s)
    {
    	OfflineService.connection.handleError(s, true);
    }

    @Override
    public final void onReceive(byte[] abyte0)
    {
    	// Packets are processed on a dedicated background thread
    	if(handler==null){		
			handlerThread = new HandlerThread("procPacketThread");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		// A call on any thread other than the handler thread hands the same bytes on, and only the
		// handler thread reaches the parsing branch.
		if(handler.getLooper()!=Looper.myLooper()){
	          if(process==null){
	          	process =methodHelper.getMethod(this, new Object[]{abyte0});	
	          };	          
			methodHelper.postInvoke(handler, this, process, new Object[]{abyte0});
		}else{
			final Packet req = RequestManager2.dispatchResponse(new Packet(abyte0));
			
			// A null result from dispatchResponse is dropped.
			if (req != null)
			{		
				service.handlePacket(req);				
			}
			
		}
    	
        
    }
    
    @Override
    public final void onClosed()
    {
        // Type 0: the channel has opened, so the login starts on it. Type 1: the session is lost,
        // and the friend manager is told it has disconnected.
        if (type == 0) {
            OfflineService.appModel.loginHandler.startLoginFlow();
        }
        if (type == 1) {
			OfflineService.appModel.loginHandler.onDisconnected();
        }
    }
}
