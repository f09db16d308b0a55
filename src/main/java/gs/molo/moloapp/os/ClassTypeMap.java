package gs.molo.moloapp.os;

import java.util.HashMap;

/**
 * Maps each primitive parameter type to its wrapper class, so a method found by reflection can be
 * matched against the runtime classes of boxed arguments.
 */
public final class ClassTypeMap
{
    /**
     * Each call builds a new map.
     */
    public static HashMap getTypeMap()
    {
        // Keys and values are class names, e.g. "int" to "java.lang.Integer", not Class objects.
        HashMap map = new HashMap();
        map.put(boolean.class.getName(), Boolean.class.getName());
        map.put(byte.class.getName(), Byte.class.getName());
        map.put(char.class.getName(), Character.class.getName());
        map.put(short.class.getName(), Short.class.getName());
        map.put(int.class.getName(), Integer.class.getName());
        map.put(long.class.getName(), Long.class.getName());
        map.put(float.class.getName(), Float.class.getName());
        map.put(double.class.getName(), Double.class.getName());
        return map;
    }
}
