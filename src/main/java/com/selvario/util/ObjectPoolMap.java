/*
 * Keeps one ObjectPool per class, matched by identity and created with 20 slots the first time get
 * asks for that class. release finds the pool by the object's runtime class and drops objects
 * whose class has no pool.
 */
package com.selvario.util;

import java.util.IdentityHashMap;
import java.util.Map;

public class ObjectPoolMap
{
    public static synchronized Object get(Class c)
    {
        ObjectPool pool = (ObjectPool)map.get(c);
        if(pool == null) map.put(c,pool = new ObjectPool(20));
        
        return pool.get(c);
    }
    
    public static synchronized void release(Object o)
    {
        ObjectPool p = (ObjectPool)map.get(o.getClass());
        if(p == null) return;
        
        p.release(o);
    }
    
    private static Map map = new IdentityHashMap();
}
