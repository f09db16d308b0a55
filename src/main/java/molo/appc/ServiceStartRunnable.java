/*
 * When run, has the given OfflineService set up its services through initServices.
 */
package molo.appc;

final class ServiceStartRunnable
    implements Runnable
{
    final OfflineService service;

    ServiceStartRunnable(OfflineService offlineservice)
    {
        service = offlineservice;
    }

    @Override
    public final void run()
    {
        service.initServices();
    }
}
