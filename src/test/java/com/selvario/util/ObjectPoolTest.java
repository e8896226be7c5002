/*
 * Checks that ObjectPoolMap keeps one pool per class, reusing released objects and creating new
 * ones when a pool is empty, and that ObjectPool returns released objects in reverse order. A
 * second test swaps in an empty map by reflection and has four threads ask for many classes at
 * once, to show concurrent calls never leave two pools for one class.
 */
package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

import org.junit.jupiter.api.Test;

class ObjectPoolTest
{
	@Test
	void reusesReleasedObjectsPerClass()
	{
		Object a = ObjectPoolMap.get(ArrayList.class);
		assertTrue(a instanceof ArrayList);
		// Each released object goes to the pool of its own class, so the StringBuilder does not
		// land in the ArrayList pool.
		ObjectPoolMap.release(a);
		ObjectPoolMap.release(new StringBuilder());
		assertSame(a, ObjectPoolMap.get(ArrayList.class));
		// The pool held only a, so the next get makes a new ArrayList.
		assertNotSame(a, ObjectPoolMap.get(ArrayList.class));

		// After releasing x and y the pool gives y first, then x, then a fresh Object once it is
		// empty.
		ObjectPool p = new ObjectPool(1);
		Object x = new Object(), y = new Object();
		p.release(x);
		p.release(y);
		assertSame(y, p.get(Object.class));
		assertSame(x, p.get(Object.class));
		assertNotSame(x, p.get(Object.class));
	}

	@Test
	void keepsOnePoolPerClassWhenThreadsAskAtOnce() throws Exception
	{
		// Thirty java.util classes, all with no-argument constructors the pool can call.
		String[] names = {"ArrayDeque", "ArrayList", "BitSet", "HashMap", "HashSet", "Hashtable", "IdentityHashMap",
			"LinkedHashMap", "LinkedHashSet", "LinkedList", "PriorityQueue", "Properties", "Random", "Stack", "TreeMap",
			"TreeSet", "Vector", "WeakHashMap", "concurrent.ConcurrentHashMap", "concurrent.ConcurrentLinkedQueue",
			"concurrent.CopyOnWriteArrayList", "concurrent.CopyOnWriteArraySet", "concurrent.LinkedBlockingQueue",
			"concurrent.LinkedBlockingDeque", "concurrent.ConcurrentSkipListMap", "concurrent.ConcurrentSkipListSet",
			"concurrent.DelayQueue", "concurrent.LinkedTransferQueue", "concurrent.PriorityBlockingQueue",
			"concurrent.SynchronousQueue"};
		Class<?>[] types = new Class<?>[names.length];
		for(int i = 0; i < names.length; i++) types[i] = Class.forName("java.util." + names[i]);
		// map is private and static, so the test reads and replaces it by reflection and restores
		// it at the end.
		Field f = ObjectPoolMap.class.getDeclaredField("map");
		f.setAccessible(true);
		Object saved = f.get(null);
		try {
			for(int round = 0; round < 200; round++) {
				f.set(null, new IdentityHashMap<Object, Object>());
				// The barrier holds all four threads until each is ready, so their first requests
				// overlap.
				CyclicBarrier start = new CyclicBarrier(4);
				Thread[] ts = new Thread[4];
				for(int t = 0; t < ts.length; t++) {
					int k = t;
					ts[t] = new Thread(() -> {
						try { start.await(); } catch(Exception e) { return; }
						// The stride k + 1 differs per thread; thread 0 asks for every type in
						// order, while thread 1 asks for indexes 1, 3, 5 and so on, so the threads
						// hit the same classes at different moments.
						for(int i = 0; i < types.length; i++) ObjectPoolMap.get(types[(i * (k + 1) + k) % types.length]);
					});
					ts[t].start();
				}
				for(Thread t: ts) t.join();
				// The map is keyed by class, so exactly thirty entries means no class got a second
				// pool in this round.
				assertEquals(types.length, ((Map<?, ?>) f.get(null)).size(), "round " + round);
			}
		} finally {
			f.set(null, saved);
		}
	}
}
