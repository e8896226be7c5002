/*
 * Lock contract with a status query, a boolean try, an acquire and a release.
 */
package com.selvario.util;

public interface Lock
{
	boolean hasLock();
	boolean tryLock();
	void lock();
	void unlock();
}
