/*
 * Keeps released objects on a growable stack for reuse: get pops the most recently released
 * object, or makes a new one with the class's no-argument constructor when the stack is empty, and
 * release pushes. Both steps lock the pool, and objects come back as they were released, without
 * reset.
 */
package com.selvario.util;

public class ObjectPool
{
    public ObjectPool(int initialSize)
    {
        pool = new Object[initialSize];
    }
    
    public Object get(Class c)
    {
        try
        {
            synchronized(this)
            {
                if(head == 0) return c.newInstance();
                
                head--;
                return pool[head];
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.toString());
        }
    }
    
    public void release(Object o)
    {
        synchronized(this)
        {
            // A full array is doubled and copied, e.g. 20 slots grow to 40.
            if(head == pool.length)
            {
                Object[] w = new Object[pool.length * 2];
                System.arraycopy(pool,0,w,0,pool.length);
                pool = w;
            }
            pool[head] = o;
            head++;
        }
    }
    
    private int head;
    private Object[] pool;
}
