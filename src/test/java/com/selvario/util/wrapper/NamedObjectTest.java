/*
 * Checks that DefaultNamedObject.create makes a typed NamedObject from a type name, and that each
 * type converts the values given to it and sends accept to its own visitor method. Further checks
 * cover reading numbers, joining arrays, ranges of numbers and dates, and NamedDate's calendar
 * fields.
 */
package com.selvario.util.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class NamedObjectTest
{
	/**
	 * Each method appends its type's word to the argument, so one string shows which method accept
	 * called.
	 */
	static class TypeNames implements NamedObjectVisitor
	{
		public Object visitObject(NamedObject o, Object a) { return a + "object"; }
		public Object visitNumber(NamedNumber o, Object a) { return a + "number"; }
		public Object visitString(NamedString o, Object a) { return a + "string"; }
		public Object visitArray(NamedArray o, Object a) { return a + "array"; }
		public Object visitEnum(NamedEnum o, Object a) { return a + "enum"; }
		public Object visitDate(NamedDate o, Object a) { return a + "date"; }
		public Object visitNumberRange(NamedNumberRange o, Object a) { return a + "range"; }
	}

	@Test
	void createsTypedValuesAndVisitsThem()
	{
		TypeNames v = new TypeNames();
		String visited = "";
		for(String t: new String[] {"Number", "String", "Array", "Enum", "Date", "NumberRange",
				NamedString.class.getName(), "NoSuchType"}) {
			visited += DefaultNamedObject.create(t).accept(v, " ");
		}
		assertEquals(" number string array enum date range string object", visited);
		// A null type name gives the type attribute "Unknown".
		assertEquals("Unknown", DefaultNamedObject.create(null).getAttribute("type"));

		NamedObject n = DefaultNamedObject.create("Number");
		n.setName("x");
		n.setValue(2.5);
		assertEquals(List.of("x", "Number", "2.5"), List.of(n.getAttribute("name"), n.getAttribute("type"), n.toString()));
		// The text is trimmed and -2.9 is cut toward zero to -2.
		assertEquals(-2, new NamedNumber("n", " -2.9 ").getIntValue());
		assertEquals(5.0, new NamedNumber("n", (Object) Integer.valueOf(5)).getDoubleValue());
		// Elements are joined with commas, and a null element prints as "null".
		assertEquals("1,null,b", new NamedArray("a", new Object[] {1, null, "b"}).toString());
		// The bounds given as strings are read as doubles, so "1" prints as 1.0.
		assertEquals("1.0 - 5.0", new NamedNumberRange("r", "1", "5").toString());
		// An enum is stored as its name.
		assertEquals("NEW", new NamedEnum("e", (Object) Thread.State.NEW).getValue());
		assertEquals("s", new NamedString("s", (Object) 's').getValue());

		NamedDate d = new NamedDate("d", new Date(0));
		assertEquals(new Date(0), d.getValue());
		// A long value is read as milliseconds, one day here.
		d.setValue(86400000L);
		assertEquals(new Date(86400000L), d.getValue());
		d.set(Calendar.YEAR, 2000);
		assertEquals(2000, d.get(Calendar.YEAR));
		Date start = new Date(0), end = new Date(1000);
		// With Date bounds, getEnd gives a named object whose value is the end Date.
		NamedNumberRange dates = new NamedNumberRange("r", start, end);
		assertEquals(end, dates.getEnd().getValue());
	}
}
