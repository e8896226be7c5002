/*
 * Checks that UtilBean sets properties from loosely typed values, converting strings, blanks and
 * numbers to each setter's type, and follows dotted paths through nested beans and maps. It also
 * checks copy and populate, the errors for bad values and missing setters, and the conversions
 * between property, getter and column names.
 */
package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilBeanTest
{
	enum Kind { A, B }

	public static class Person
	{
		private String name;
		private int age;
		/**
		 * score, price and count start non-null, so the later null checks show a blank really
		 * reset them.
		 */
		private Integer score = 1;
		private Date born;
		private String[] tags;
		private Kind kind;
		private Person friend;
		private BigDecimal price = BigDecimal.ONE;
		private BigInteger count = BigInteger.ONE;
		/**
		 * extra has no setter; "extra.k" is put into the map.
		 */
		private final Map<String, Object> extra = new HashMap<String, Object>();
		public String getName() { return name; }
		public void setName(String v) { name = v; }
		public int getAge() { return age; }
		public void setAge(int v) { age = v; }
		public Integer getScore() { return score; }
		public void setScore(Integer v) { score = v; }
		public Date getBorn() { return born; }
		public void setBorn(Date v) { born = v; }
		public String[] getTags() { return tags; }
		public void setTags(String[] v) { tags = v; }
		public Kind getKind() { return kind; }
		public void setKind(Kind v) { kind = v; }
		public Person getFriend() { return friend; }
		public void setFriend(Person v) { friend = v; }
		public BigDecimal getPrice() { return price; }
		public void setPrice(BigDecimal v) { price = v; }
		public BigInteger getCount() { return count; }
		public void setCount(BigInteger v) { count = v; }
		public Map<String, Object> getExtra() { return extra; }
	}

	@Test
	void setsConvertsAndReadsPaths() throws Exception
	{
		Person p = new Person();
		p.setFriend(new Person());
		// "42.7" becomes the int 42, the fraction dropped.
		UtilBean.set(p, "age", "42.7");
		// A blank string sets a wrapper, BigDecimal or BigInteger property to null.
		UtilBean.set(p, "score", " ");
		UtilBean.set(p, "price", " ");
		UtilBean.set(p, "count", "");
		// A date with slashes is read the same as UtilDate.parse reads the dashed form.
		UtilBean.set(p, "born", "2004/12/01");
		// A single string becomes a one-element array.
		UtilBean.set(p, "tags", "t");
		UtilBean.set(p, "kind", "B");
		// The int 5 is turned into the string "5".
		UtilBean.set(p, "name", 5);
		// The path goes through getFriend, so friend must be set first.
		UtilBean.set(p, "friend.name", "f");
		UtilBean.set(p, "extra.k", 1);
		assertEquals(42, p.getAge());
		assertNull(p.getScore());
		assertNull(p.getPrice());
		assertNull(p.getCount());
		assertEquals(UtilDate.parse("2004-12-01"), p.getBorn());
		assertArrayEquals(new String[] {"t"}, p.getTags());
		assertEquals(List.of(Kind.B, "5", "f", 1), List.of(p.getKind(), p.getName(),
			UtilBean.get(p, "friend.name"), UtilBean.get(p, "extra.k")));

		Person q = new Person();
		// Only the named property is copied.
		UtilBean.copy(p, q, "age");
		assertEquals(42, q.getAge());
		Person r = new Person();
		// populate carries the nested friend over too, so r's friend has the name "f".
		UtilBean.populate(p, r, true);
		assertEquals("5", r.getName());
		assertEquals(Kind.B, r.getKind());
		assertEquals("f", r.getFriend().getName());
	}

	@Test
	void rejectsBadValuesAndMissingSetters()
	{
		Person p = new Person();
		assertThrows(UtilBean.IllegalTypeException.class, () -> UtilBean.set(p, "age", "x"));
		// With false as the fourth argument, an empty string is an error for an int.
		assertThrows(UtilBean.IllegalTypeException.class, () -> UtilBean.set(p, "age", "", false));
		assertThrows(RuntimeException.class, () -> UtilBean.set(p, "nothing", 1));
		// friend is null here, so the dotted path fails with a NullPointerException.
		assertThrows(NullPointerException.class, () -> UtilBean.set(p, "friend.name", "x"));
		// setIfAvailable skips a property that does not exist, and get on it gives null.
		UtilBean.setIfAvailable(p, "nothing", 1);
		assertNull(UtilBean.get(p, "nothing"));
	}

	@Test
	void convertsNames()
	{
		assertEquals("user_id", UtilBean.toColumnName("userId"));
		assertEquals("userId", UtilBean.columnNameToProp("USER_ID"));
		assertEquals("on", UtilBean.getterToProp("isOn"));
		assertEquals("canEdit", UtilBean.getterToProp("canEdit"));
		// hashCode is not a getter name, so there is no property.
		assertNull(UtilBean.getterToProp("hashCode"));
		assertEquals("Name", UtilBean.capitalize("name"));
	}
}
