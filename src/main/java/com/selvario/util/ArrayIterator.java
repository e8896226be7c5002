package com.selvario.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the elements of an array.
 */
public class ArrayIterator<T> implements Iterator<T>
{
	private final T[] array;
	private int index;

	public ArrayIterator(T[] array)
	{
		this.array = array;
	}

	public boolean hasNext()
	{
		return index < array.length;
	}

	public T next()
	{
		if(!hasNext()) throw new NoSuchElementException();
		return array[index++];
	}
}
