package gs.molo.moloapp.os;

import gs.molo.moloapp.util.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodRunnable
        implements Runnable
{
    Object mainClass;
    Method method;
    Object objects[];

    public MethodRunnable(Object mainClass, Method method, Object... objects)
    {
        this.mainClass = mainClass;
        this.method = method;
        this.objects = objects;
    }

    @Override
    public void run()
    {
        try
        {
            try
            {
                // Exceptions thrown by the target are unwrapped and only printed. Other reflection
                // failures skip clearing the fields and are reported. Android lets a public method
                // of a package-private class (PacketReceiver) be called; the JVM needs this first.
                method.setAccessible(true);
                method.invoke(mainClass, objects);
            }
            catch(InvocationTargetException e)
            {
                try
                {
                    throw e.getCause();
                }
                catch(Throwable throwable)
                {
                    throwable.printStackTrace();
                }
            }
            // References are cleared after one run, so running this Runnable a second time throws
            // and gets reported.
            objects = null;
            method = null;
            mainClass = null;
        }
        catch(Exception e)
        {
            ErrorReporter.report(e);
        }
    }
}
