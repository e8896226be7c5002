package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ObjectPoolTest
{
	@Test
	void reusesReleasedObjectsPerClass()
	{
		Object a = ObjectPoolMap.get(ArrayList.class);
		assertTrue(a instanceof ArrayList);
		ObjectPoolMap.release(a);
		ObjectPoolMap.release(new StringBuilder());
		assertSame(a, ObjectPoolMap.get(ArrayList.class));
		assertNotSame(a, ObjectPoolMap.get(ArrayList.class));

		ObjectPool p = new ObjectPool(1);
		Object x = new Object(), y = new Object();
		p.release(x);
		p.release(y);
		assertSame(y, p.get(Object.class));
		assertSame(x, p.get(Object.class));
		assertNotSame(x, p.get(Object.class));
	}
}
