package molo.appc;

// Stops the service once a minute has passed, otherwise checks again shortly.
final class ServiceTimeoutRunnable implements Runnable
{
    final CheckReadService service;

    ServiceTimeoutRunnable(CheckReadService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        // Stops rescheduling once the service is no longer running.
        if(!service.running)
        {
            return;
        }
        long l = System.currentTimeMillis() - service.startTime;
        // 60000 ms is one minute from startTime; checks repeat every 500 ms until then.
        if(l >= 60000L)
        {
            service.stopSelf();
        } else
        {
            service.handler.postDelayed(service.checkRunnable, 500L);
        }
    }
}
