/*
 * HashMap that never stores null values: put with null removes the key and returns its previous
 * value.
 */
package com.selvario.util;

import java.util.HashMap;
import java.util.Map;

public class SKMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1100821734853821136L;

	public SKMap() {
		super();
	}

	/**
	 * Each row gives the key at index 0 and the value at index 1; rows go through put, so a null
	 * value leaves the key out.
	 */
	public SKMap(Object[][] dictionary) {
		super(dictionary.length * 2, 0.75f);
		for(int i=0;i<dictionary.length;i++)
			put((K)dictionary[i][0],(V)dictionary[i][1]);
	}

	public SKMap(Map.Entry<K, V>... entries) {
		super(entries.length * 2, 0.75f);
		for(Map.Entry<K,V> o: entries) put(o.getKey(), o.getValue());
	}

	/**
	 * null valued entry is removed.
	 */
	public V put(K key, V value) {
		if(value == null) return super.remove(key);
		return super.put(key, value);
	}
}
