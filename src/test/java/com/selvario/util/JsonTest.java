package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonTest
{
	enum Color { RED }

	public static class Bean
	{
		public String getName() { return "b"; }
		public int getSize() { return 3; }
		public boolean isOn() { return true; }
	}

	@Test
	void writesValuesAndReadsThemBack()
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", List.of("x", 2));
		m.put("array", new int[] {1, 2});
		m.put("bean", new Bean());
		m.put("date", new Date(0));
		m.put("enum", Color.RED);
		m.put("jsonable", (Jsonable) () -> "{\"k\":true}");
		m.put("built", new Json().add("a", 1.5).add("b", null));
		Map<?, ?> back = (Map<?, ?>) Json.parse(Json.toString(m));
		assertEquals(List.of("x", 2.0), back.get("list"));
		assertEquals(List.of(1.0, 2.0), back.get("array"));
		assertEquals(Map.of("name", "b", "size", 3.0, "on", true), back.get("bean"));
		assertEquals("1970-01-01T00:00:00Z", back.get("date"));
		assertEquals("RED", back.get("enum"));
		assertEquals(Map.of("k", true), back.get("jsonable"));
		assertEquals(Map.of("a", 1.5), back.get("built"));
	}

	@Test
	void parsesEmptyContainersSpacesAndEscapes()
	{
		assertEquals(Map.of(), Json.parse("{}"));
		assertEquals(List.of(Map.of()), Json.parse("[{}]"));
		assertEquals(Map.of("a", Map.of()), Json.parse("{\"a\":{}}"));
		assertEquals(Map.of("a", 1.0, "b", List.of()), Json.parse("{ \"a\" : 1 , 'b':[ ] }"));
		assertEquals(Map.of("it's", "\\ A"), Json.parse("{'it\\'s':'\\\\ \\u0041'}"));
		String odd = "q\" b\\ \\n nl\n tab\t cr\r ctl\u0001 u\\u0041";
		Map<String, Object> m = Map.of(odd, odd);
		assertEquals(m, Json.parse(Json.toString(m)));
		assertEquals(odd, Json.parse(Json.toString(odd)));
		assertEquals(12.0, Json.parse("12"));
		assertEquals(true, Json.parse("true"));
	}

	@Test
	void writesNumbersWithAPointInAnyLocale()
	{
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("[1.5,-2.25]", Json.toString(List.of(1.5, -2.25)));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
