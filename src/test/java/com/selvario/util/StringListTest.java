/*
 * Checks StringList editing, joining and splitting, plus the SKList, SKSet and SKMap helpers and
 * StatisticsUtil ranking. Each step works on the list left by the step before, so the expected
 * joins follow from the edits in order.
 */
package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StringListTest
{
	@Test
	void editsJoinsAndSplits()
	{
		// Runs of spaces and a tab split alike, giving b, a, b, c.
		StringList l = new StringList("b a  b\tc");
		// uniq keeps the first of each value in its place, so b stays before a.
		l.uniq();
		assertEquals("b, a, c", l.join());
		l.add(List.of("d", "e"));
		l.add((Object) null);
		l.remove("a");
		l.remove(new String[] {"e"});
		assertEquals("b-c-d", l.join("-"));
		// Joins the items from index 1, c and d.
		assertEquals("c d", l.getConcatAfter(1, " "));
		StringList copy = l.clone();
		copy.add("x");
		l.filter(String::toUpperCase);
		assertEquals(List.of("B", "C", "D"), l.toList());
		// The clone is separate: it keeps b, c, d plus x, while the filter changed only l.
		assertEquals(4, copy.size());
		StringList blanks = new StringList(new Object[] {"", " ", "a", null});
		blanks.removeBlank();
		assertEquals(new StringList("a"), blanks);
		assertEquals(1, new HashSet<StringList>(List.of(new StringList("a b"), new StringList("a b"))).size());
		// split treats each delimiter character apart and drops the empty pieces, while
		// splitAsListStrict keeps the empty string between two colons.
		assertArrayEquals(new String[] {"a", "b", "c"}, StringList.split("a, b,,c", ", "));
		assertEquals(List.of("a", "", "b"), StringList.splitAsListStrict("a::b", ":"));
	}

	@Test
	void collectionsAndRanking() throws Exception
	{
		assertEquals(List.of("a", "b"), new SKList<String>("a", "b"));
		assertEquals(Set.of("a"), new SKSet<String>("a", "a"));
		SKMap<Object, Object> m = new SKMap<Object, Object>(new Object[][] {{"a", 1}, {"b", null}});
		m.put("c", 2);
		// Putting null removes the key, and the null given for b at construction is not stored.
		m.put("a", null);
		assertEquals(Map.of("c", 2), m);
		// Counts equal lines and sorts by count, highest first: y 3, x 2, z 1.
		List<StatisticsUtil.Entry<String>> r = StatisticsUtil.ranking(new StringReader("y\nx\ny\nz\nx\ny"));
		assertEquals("[y 3, x 2, z 1]", r.toString());
		assertEquals("b", StatisticsUtil.ranking(new String[] {"a", "b", "b"}).get(0).target);
	}
}
