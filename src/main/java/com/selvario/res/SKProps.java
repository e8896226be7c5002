/*
 * Base for string-keyed settings: subclasses supply get and set, and the methods here build typed
 * reads, defaults and arrays on top of them. A missing or malformed value makes the plain getters
 * throw, while each variant that takes a default returns that default instead. Arrays are kept as
 * separate keys "key._0", "key._1" and so on.
 */
package com.selvario.res;

import java.util.ArrayList;
import java.util.List;

public abstract class SKProps{

	public abstract String get(String key);

	public abstract void set(String key, Object value);

	/**
	 * keyが有れば値を返す。無ければdefaultValueを返す。 これはgetのnull check短縮。
	 * keyで存在しなければexceptionとなる場合も（Resourcesなど）defaultValueを返す。
	 */
	public String get(String key, String defaultValue){
		try{
			final String s=get(key);
			if (s == null){
				return defaultValue;
			}
			return s;
		}catch(final Exception e){
			return defaultValue;
		}
	}

	public int getInt(final String key){return Integer.parseInt(get(key));}

	public int getInt(final String key, final int defaultValue){
		try{
			return getInt(key);
		}catch(final Exception e){
			return defaultValue;
		}
	}

	public void set(final String key, final int value){
		set(key, String.valueOf(value));
	}

	public boolean getBoolean(final String key){
		final String s=get(key);
		// Only the exact lowercase words count, so "True" throws IllegalArgumentException.
		if ("true".equals(s)){
			return true;
		}
		if ("false".equals(s)){
			return false;
		}
		throw new IllegalArgumentException("This is not a boolean value. "
						+ key + "=" + s);
	}

	public boolean getBoolean(final String key, final boolean defaultValue){
		try{
			return getBoolean(key);
		}catch(final Exception e){
			return defaultValue;
		}
	}

	public void set(final String key, final boolean value){
		set(key, String.valueOf(value));
	}

	public String[] getArray(final String key){
		// Indices are read from 0 up to the first missing one, so with "k._0", "k._1" and "k._3"
		// stored, getArray("k") returns two values.
		final List<String> list=new ArrayList<String>();
		String v;
		for (int c=0;
						(v=get(new StringBuilder().append(key).append("._").
										append(c).toString(), null))
										!= null;
						c++){
			list.add(v);
		}
		return list.toArray(new String[list.size()]);
	}

	public void set(final String key, final Object[] values){
		if (values == null){
			remove(key);
			// An empty array removes the stored elements, so getArray no longer returns them.
			set(key, new Object[0]);
			return;
		}
		// Writing ["a"] over a stored three-element array sets "k._0" and then removes "k._1" and
		// "k._2".
		for (int i=0;i < values.length;i++){
			set(new StringBuilder().append(key).append("._").append(i)
							.toString(), values[i]);
		}
		// Entries at higher indices, left from an earlier, longer array, are removed.
		for (int i=values.length;
						get(new StringBuilder().append(key).append("._").append(i)
										.toString(), null) != null;
						i++){
			remove(new StringBuilder().append(key).append("._").append(i)
							.toString());
		}
	}

	public void remove(final String key){set(key, (Object)null);}

}
