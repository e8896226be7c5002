/*
 * Holds one field of each kind the serializer writes differently (primitive, string, boxed
 * Boolean, Character, Float, BigDecimal and enum), with an equals that checks another T's values
 * for round-trip tests.
 */
package com.selvario.xml;

import java.math.BigDecimal;

class T {
  private final int field = 1;
  private final String field1 = "test";

  private final Boolean b1 = true;
  private final Character c1 = 'a';
  private final Float f1 = 3.3f;
  private final BigDecimal d1 = BigDecimal.valueOf(2.2);

  private final A enumA = A.B;

  @Override
  public boolean equals(Object o) {
    T t = (T) o;
    if (field != t.field) return false;
    if (!"test".equals(t.field1)) return false;
    if (!b1.equals(t.b1)) return false;
    if (!c1.equals(t.c1)) return false;
    if (!f1.equals(t.f1)) return false;
    if (!d1.equals(t.d1)) return false;
    if (!enumA.equals(t.enumA)) return false;
    return true;
  }
}
