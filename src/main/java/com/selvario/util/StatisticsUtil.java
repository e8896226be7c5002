/*
 * Counts how often each distinct value occurs and returns the counts with the most frequent first;
 * the lines of a reader can be counted the same way. Values are grouped by their own equals and
 * hashCode in a HashMap.
 */
package com.selvario.util;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatisticsUtil<T> 
{
	// ranking from top to bottom
	public static class Entry<T> implements Comparable<Entry<T>>
	{
		/**
		 * Starts at 1 because an entry is created at the first sighting.
		 */
		public int appeared = 1;
		public T target;
		public Entry(T target) {this.target = target;}
		@SuppressWarnings("unchecked")
		@Override public boolean equals(Object o) {
			Entry<T> e = (Entry<T>)o;
			return target.equals(e.target);
		}
		@Override public int hashCode() {return target.hashCode();}
		@SuppressWarnings("unchecked")
		@Override public int compareTo(Entry<T> o) {
			if(o.appeared - appeared != 0) return o.appeared - appeared;
			if(target instanceof Comparable<?>)
				return ((Comparable<T>)target).compareTo(o.target);
			else
				return 0;
		}
		@Override public String toString() { return target + " " + appeared; } 
	}
	
	public static <T> List<Entry<T>> ranking(Iterator<T> i)
	{
		Map<T, Entry<T>> map = new HashMap<T, Entry<T>>();
		while(i.hasNext())
		{
			T o = i.next();
			Entry<T> e = map.get(o);
			if(e != null) e.appeared ++;
			else map.put(o, new Entry<T>(o));
		}
		List<Entry<T>> list = new ArrayList<Entry<T>>(map.values());
		Collections.sort(list);
		return list;
	}

	public static <T> List<Entry<T>> ranking(T[] a)
	{
		return ranking(new ArrayIterator(a));
	}


	/**
	 * Each line is one value, e.g. lines a, b, a give [a 2, b 1].
	 */
	public static List<Entry<String>> ranking(Reader o) throws IOException
	{
		return ranking((new LineIterator(o)));
	}
}
