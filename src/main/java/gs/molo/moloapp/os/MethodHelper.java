/*
 * Finds a method by name and argument types through reflection and posts its call to a Handler.
 * Each class's declared methods are indexed once, by class name, under keys like
 * "name,type1,type2". In those keys, parameter type names are replaced through the ClassTypeMap
 * table when it has an entry. A lookup builds the same key from the runtime classes of its
 * arguments, so a match needs those classes to equal the mapped declared types exactly.
 */
package gs.molo.moloapp.os;

import android.os.Handler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;

public class MethodHelper
{
    private Hashtable objectMap;
    private HashMap classNameMap;

    public MethodHelper()
    {
        objectMap = new Hashtable();
        classNameMap = ClassTypeMap.getTypeMap();
    }

    private Method getObjectMethods(Object target, String methodName, Object... args)
    {
        System.out.println("getObjectMethods");
        String className = target.getClass().getName();
        Hashtable hashtable;
        if(!objectMap.containsKey(className))
        {
            System.out.println("objectMap.containsKey");
            hashtable = new Hashtable();
            // Only methods declared by the target's own class are indexed, not inherited ones.
            // When two methods share a key, the first one listed is kept.
            Method methods[] = target.getClass().getDeclaredMethods();
            for(int i = 0; i < methods.length; i++)
            {
                StringBuilder builder = new StringBuilder(methods[i].getName());
                Class parameterTypes[] = methods[i].getParameterTypes();
                System.out.println((new StringBuilder("parameterTypes")).append(parameterTypes.length).toString());
                for(int j = 0; j < parameterTypes.length; j++)
                {
                    builder.append(",");
                    builder.append(classNameMap.containsKey(parameterTypes[j].getName()) ? (String)classNameMap.get(parameterTypes[j].getName()) : parameterTypes[j].getName());
                }

                String key = builder.toString();
                System.out.println(key);
                if(!hashtable.containsKey(key))
                    hashtable.put(key, methods[i]);
            }

            objectMap.put(className, hashtable);
        } else
        {
            hashtable = (Hashtable)objectMap.get(className);
        }
        StringBuilder keyBuilder = new StringBuilder(methodName);
        if(args != null)
        {
            for(int k = 0; k < args.length; k++)
            {
                keyBuilder.append(",");
                // A null argument throws NullPointerException here, and a subclass argument gives
                // a different key and so finds no match.
                keyBuilder.append(args[k].getClass().getName());
            }

        }
        return (Method)hashtable.get(keyBuilder.toString());
    }

    public Method getMethod(Object target, Object... args)
    {
        // Element 1 of the stack trace is the method that called getMethod, so the lookup seeks a
        // method of that same name on target.
        return getObjectMethods(target, (new Throwable()).getStackTrace()[1].getMethodName(), args);
    }

    public void postInvoke(Handler handler, Object target, Method method, Object... args)
    {
        handler.post(new MethodRunnable(target, method, args));
    }
}
