/*
 * Declares a three-constant enum, used as a field type in T.
 */
package com.selvario.xml;

enum A {A, B, C}
