/*
 * Copies and converts property values between plain objects and maps by reflection, using the
 * getX/isX/setX naming convention. get reads a property and follows dotted paths such as
 * "address.city" through nested objects or maps. set walks the same kind of path, chooses a
 * one-argument setter and converts the value to that setter's parameter type, parsing strings into
 * numbers, booleans, enums and dates (the last through UtilDate.parse). populate runs both across
 * the getters of a source object. Setter lookups are cached in the shared methodCache by class
 * name and property, and the other helpers convert between camelCase properties, underscore column
 * names and getter names.
 */
package com.selvario.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

public class UtilBean {
    
    /**
     * Creates an instance of the named class through its no-argument constructor, rethrowing the
     * three checked reflection failures wrapped in RuntimeException so callers need no throws
     * clause.
     */
    static public Object newInstance(String className) {
        try {
            return Class.forName( className ).newInstance();
        }
        catch( InstantiationException ex ) {
            throw new RuntimeException( ex );
        }
        catch( IllegalAccessException ex ) {
            throw new RuntimeException( ex );
        }
        catch( ClassNotFoundException ex ) {
            throw new RuntimeException( ex );
        }

    }

    static public void populate( Object src, Object dest,
                                 boolean ignoreIfMissing ) {
        populate( src, dest, null, ignoreIfMissing );
    }
    
    static public void populate( Object src, Object dest,
                                 Collection<String> ignoreProps ) {
        populate( src, dest, ignoreProps, false );
    }

    /**
     * For every public method of src that getterToProp maps to a property name, reads it with get
     * and writes it to dest with set. Empty strings become 0 for primitive setters, and a missing
     * setter is skipped or throws depending on ignoreIfMissing; a null ignoreProps excludes
     * nothing.
     */
    static public void populate( Object src, Object dest,
                                 Collection<String> ignoreProps,
                                 boolean ignoreIfMissing ) {
        for( Method getter : src.getClass().getMethods() ) {
            // Yields null for getClass, hashCode and non-accessor methods, so only property-like
            // methods are copied; "canEdit" stays "canEdit", and get then falls back to calling
            // canEdit() directly.
            String name = getterToProp( getter.getName() );
            if( name != null &&
                ( ignoreProps == null ||
                  !ignoreProps.contains( name ) ) ) {
                set( dest, name, get( src, name ), true, ignoreIfMissing );
            }
        }
    }

    static public void copy( Object src, Object dest, String prop ) throws Exception {
        set( dest, prop, get( src, prop ), true );
    }
    
    /**
     * For a map, a null lookup by a string key is retried as a dotted path. For a bean, getX is
     * tried first, then isX, then a no-argument method named exactly prop. Any failure, including
     * an exception thrown by the getter or a null o, falls back to the dotted-path lookup, which
     * returns null when prop has no dot.
     */
    static public Object get( Object o, Object prop ) {
        if( o instanceof Map ) {
            Object v = ((Map<Object,Object>)o).get( prop );
            if( v == null && prop instanceof String ) {
                return getSub( o, (String) prop );
            }
            else {
                return v;
            }
        }

        try {
            Method m = null;
            try {
                // For "address.city" this looks for "getAddress.city", which cannot exist, so the
                // catch below sends the call to getSub.
                m = o.getClass().getMethod( "get" + capitalize( prop.toString() ), (Class[]) null );
            }
            catch( NoSuchMethodException ex1 ) {
                try {
                    m = o.getClass().getMethod( "is" + capitalize( prop.toString() ), (Class[]) null );
                }
                catch( NoSuchMethodException ex2 ) {
                    m = o.getClass().getMethod( prop.toString(), (Class[]) null );
                }
            }
            return m.invoke( o, (Object[]) null );
        }
        catch( Exception ex ) {
            if( prop instanceof String ) {
                return getSub( o, (String) prop );
            }
            else {
                return null;
            }
        }
    }

    /**
     * Splits at the first dot only and recurses through get, so "a.b.c" resolves a, then "b.c" on
     * the result; a null intermediate value yields null rather than an exception.
     */
    private static Object getSub( Object o, String prop ) {
        int s = prop.indexOf( '.' );
        if( s == -1 ) {
            return null;
        }

        Object sub = get( o, prop.substring( 0, s ) );
        if( sub == null ) {
            return null;
        }

        return get( sub, prop.substring( s + 1 ) );
    }

    /**
     * Thrown by set when a value cannot be converted to a setter's parameter type; the message
     * reads "TypeName.prop <- paramType(value)".
     */
    static public class IllegalTypeException extends RuntimeException {
        Class type;
        String propName;
        Class parameterType;
        Object value;

        IllegalTypeException( Class type, String prop, Class parmeterType, Object value ) {
            super( type.getName() + "." + prop + " <- " + parmeterType + "(" + value + ")" );
            this.type = type;
            this.propName = prop;
            this.parameterType = parmeterType;
            this.value = value;
        }

        public Class getType() {
            return type;
        }

        public String getPropName() {
            return propName;
        }

        public Class getParameterType() {
            return parameterType;
        }

        public Object getValue() {
            return value;
        }
    }

    static public void setIfAvailable( Object o, String prop, Object v ) {
        set( o, prop, v, true, true );
    }

    static public void set( Object o, String prop, Object v )
        throws IllegalTypeException {
        set( o, prop, v, true, false );
    }
    
    static public void set( Object o, String prop, Object v, boolean zeroIfEmptyStrToPrimitive )
        throws IllegalTypeException {
        set( o, prop, v, zeroIfEmptyStrToPrimitive, false );
    }

    /**
     * Central setter. A dotted prop is resolved down to its last segment first; a map target
     * receives a plain put, and otherwise the value is converted according to the setter's
     * parameter type before invoking it. Every failure other than IllegalTypeException surfaces as
     * a RuntimeException.
     */
    static public void set( Object o, String prop, Object v, boolean zeroIfEmptyStrToPrimitive, boolean ignoreIfMissing ) throws IllegalTypeException {
        int s;
        // Unlike get, an intermediate null here is an error, because there is no object to set the
        // value on.
        while( (s = prop.indexOf( '.' )) != -1 ) {
            o = get( o, prop.substring( 0, s ) );
            if( o == null ) {
                throw new NullPointerException( "target is null#" + prop.substring( 0, s ) );
            }
            prop = prop.substring( s + 1 );
        }
        
        if( o instanceof Map ) {
            ((Map<Object,Object>)o).put( prop, v );
            return;
        }
        
        Class<?> c = o.getClass();
        // Cache key combines class name and final property segment, e.g. "com.x.User#name", so
        // equal property names on different classes never share a Method.
        String propId = c.getName() + '#' + prop;
        Method m = methodCache.get( propId );
        if( m == null ) {
            String methodName = "set" + capitalize( prop.toString() );
            for( Method method: c.getMethods() ) {
                if( ! method.getName().equals( methodName ) )
                    continue;
                // The parameter-annotation array has one entry per parameter, so this keeps only
                // one-parameter methods; if several overloads qualify, the last one returned by
                // getMethods is used.
                if( method.getParameterAnnotations().length != 1 ) {
                    continue;
                }
                m = method;
            }

            if( m == null ) {
                if( ignoreIfMissing ) {
                    return;
                }
                else {
                    throw new RuntimeException( "The class " + c + " doesn't have setter for " + prop );
                }
            }
            else {
                methodCache.put( propId, m );
            }
        }
        
        try {
            Class<?> paramType = m.getParameterTypes()[0];
            // Any object is accepted for a String parameter through toString; null stays null.
            if( paramType == String.class ) {
                m.invoke( o, v == null ? null : v.toString() );
                return;
            }

            // Primitives cannot take null, so null or blank input becomes "0" when
            // zeroIfEmptyStrToPrimitive is set and otherwise raises IllegalTypeException.
            if( paramType.isPrimitive() ) {
                if( v == null ||
                    Util.isBlank( v.toString() ) ) {
                    if( zeroIfEmptyStrToPrimitive ) {
                        v = "0";
                    }
                    else {
                        throw new IllegalTypeException( c, prop, paramType, v );
                    }
                }
                if( paramType == boolean.class ) {
                    // parseBoolean is true only for "true" ignoring case, so "yes" or "1" sets
                    // false; with zeroIfEmptyStrToPrimitive a blank value gives "0" and thus
                    // false.
                    m.invoke( o, Boolean.parseBoolean( v.toString() ) );
                    return;
                }

                // Every numeric primitive goes through one double parse and is then narrowed by a
                // cast, so "3.9" sets 3 on an int and fractions are truncated, not rounded.
                double n = 0;
                try {
                    n = Double.parseDouble( v.toString() );
                }
                catch( Exception ex ) {
                    throw new IllegalTypeException( c, prop, paramType, v );
                }
                                
                if( paramType == long.class ) {
                    m.invoke( o, Long.valueOf( (long) n ) );
                    return;
                }
                if( paramType == int.class ) {
                    m.invoke( o, Integer.valueOf( (int) n ) );
                    return;
                }
                if( paramType == short.class ) {
                    m.invoke( o, Short.valueOf( (short) n ) );
                    return;
                }
                if( paramType == byte.class ) {
                    m.invoke( o, Byte.valueOf( (byte) n ) );
                    return;
                }
                if( paramType == double.class ) {
                    m.invoke( o, Double.valueOf( n ) );
                    return;
                }
                if( paramType == float.class ) {
                    m.invoke( o, Float.valueOf( (float) n ) );
                    return;
                }

                throw new RuntimeException( "CANT HAPPEN" );
            }
            
            // Wrapper and Number types keep blank or null input as null instead of zero.
            if( paramType == Boolean.class ) {
                m.invoke( o, v == null ||
                          Util.isBlank( v.toString() ) ? null : Boolean.valueOf( v.toString() ) );
                return;
            }
            
            if( Number.class.isAssignableFrom( paramType ) ) {
                Double n = null;
                if( v == null ||
                    Util.isBlank( v.toString() ) ) {
                    n = null;
                }
                else {
                    try {
                        // Parsing as Double checks the text is numeric before the branches below
                        // narrow it to the requested wrapper.
                        n = Double.valueOf( v.toString() );
                    }
                    catch( Exception ex ) {
                        throw new IllegalTypeException( c, prop, paramType, v );
                    }
                }
                if( paramType == Long.class ) {
                    m.invoke( o, n == null ? null : Long.valueOf( n.longValue() ) );
                    return;
                }
                if( paramType == Integer.class ) {
                    m.invoke( o, n == null ? null : Integer.valueOf( n.intValue() ) );
                    return;
                }
                if( paramType == Short.class ) {
                    m.invoke( o, n == null ? null : Short.valueOf( n.shortValue() ) );
                    return;
                }
                if( paramType == Byte.class ) {
                    m.invoke( o, n == null ? null : Byte.valueOf( n.byteValue() ) );
                    return;
                }
                if( paramType == Float.class ) {
                    m.invoke( o, n == null ? null : Float.valueOf( n.floatValue() ) );
                    return;
                }
                if( paramType == Double.class ) {
                    m.invoke( o, n == null ? null : n );
                    return;
                }

                // BigDecimal and BigInteger are built from the original text rather than the
                // double, so no precision is lost; a value like "3.5" passes the double check but
                // is rejected by BigInteger and surfaces through the generic catch as
                // RuntimeException.
                if( paramType == BigDecimal.class ) {
                    m.invoke( o, n == null ? null : new BigDecimal( v.toString() ) );
                    return;
                }
                if( paramType == BigInteger.class ) {
                    m.invoke( o, n == null ? null : new BigInteger( v.toString() ) );
                    return;
                }
                throw new RuntimeException( "CANT HAPPEN" );
            }

            // Enum.valueOf needs the exact constant name, so "red" does not match RED.
            if( paramType.isEnum() ) {
                @SuppressWarnings("unchecked")
                Class<? extends Enum> enumClass = (Class<? extends Enum>) m.getParameterTypes()[0];
                m.invoke( o, v == null || Util.isBlank( v.toString() ) ? null : Enum.valueOf( enumClass, v.toString() ) );
                return;
            }
            
            // wrap a single value into a one-element array
            if( paramType.isArray() && v != null ) {
                if( ! v.getClass().isArray() ) {
                    // The array is created with the value's runtime class, so a String value
                    // passed to a String[] setter becomes a one-element String[].
                    Object a = Array.newInstance( v.getClass(), 1 );
                    Array.set( a, 0, v );
                    m.invoke( o, a );
                    return;
                }
            }

            // Timestamp must be checked before Date because it is a subclass of Date; otherwise a
            // Timestamp setter would receive a plain Date from the branch below.
            if( Timestamp.class.isAssignableFrom( paramType ) &&
                ! (v instanceof Timestamp) ) {
                if( v == null ) {
                    // A one-element array is passed so reflection receives a single null argument
                    // rather than no arguments.
                    m.invoke( o, new Object[1] );
                }
                else {
                    m.invoke( o, new Timestamp( UtilDate.parse( v.toString() ).getTime() ) );
                }
                return;
            }
            
            if( Date.class.isAssignableFrom( paramType ) &&
                ! (v instanceof Date) ) {
                if( v == null ) {
                    m.invoke( o, new Object[1] );
                }
                else {
                    m.invoke( o, UtilDate.parse( v.toString() ) );
                }
                return;
            }
            
            // Values already of a compatible type, including Timestamp or Date instances and
            // arrays, are passed through unchanged.
            m.invoke( o, v );
            return;
        }
        catch( InvocationTargetException e ) {
            // Unchecked exceptions from inside the setter are rethrown unwrapped so callers see
            // the original type.
            if( e.getCause() instanceof RuntimeException ) {
                throw (RuntimeException) e.getCause();
            }

            throw new RuntimeException( "caught exception: " + e +
                                        "\nwhen sets " + c + "#" + prop, e );
        }
        catch( IllegalTypeException e ) {
            // This catch must come before catch Exception so the conversion error reaches callers
            // with its own type instead of being wrapped.
            throw e;
        }    
        catch( Exception e ) {
            throw new RuntimeException( "caught exception: " + e +
                                        "\nwhen sets " + c + "#" + prop, e );
        }
    }

    /**
     * Looks up the setter by the exact runtime class of v, without caching or conversion, so a
     * setter declared with a supertype or a primitive parameter is not found; a null v fails in
     * v.getClass() and every failure becomes the same RuntimeException.
     */
    static public void setDirect( Object o, Object prop , Object v ) {
        if( o instanceof Map ) {
            ((Map<Object,Object>)o).put( prop , v );
            return;
        }
        
        Method m;
        try {
            String methodName = "set" + capitalize( prop.toString() );
            m = o.getClass().getMethod( methodName, v.getClass() );
            m.invoke( o, v );
        }
        catch( Exception e ) {
            throw new RuntimeException( "The class " + o.getClass() + " doesn't have setter for " + prop , e );
        }
    }
    
    /**
     * Shared by all threads calling set, hence the synchronized wrapper.
     */
    static Map<String,Method> methodCache = Collections.synchronizedMap( new WeakHashMap<String,Method>() );

    /**
     * Throws StringIndexOutOfBoundsException for an empty name because charAt(0) is read
     * unconditionally.
     */
    static public String capitalize( String name ) {
        return Character.toUpperCase( name.charAt(0) ) + name.substring(1);
    }

    /**
     * Every character that is not lowercase, digits included, is lowercased and preceded by an
     * underscore: "userId" becomes "user_id" and "Name" becomes "_name".
     */
    static public String toColumnName( String prop ) {
        char[] chars = prop.toCharArray();
        StringBuilder buf = new StringBuilder( chars.length + 5 );
        for( char c : chars ) {
            if( Character.isLowerCase( c ) ) {
                buf.append( c );
            }
            else {
                buf.append('_').append( Character.toLowerCase(c) );
            }
        }
        return buf.toString();
    }

    /**
     * Lowercases the whole name, drops each underscore and uppercases the character after it:
     * "USER_ID" becomes "userId", and a trailing underscore is simply dropped.
     */
    static public String columnNameToProp( String columnName ) {
        char[] chars = columnName.toLowerCase().toCharArray();
        boolean upper = false;
        StringBuilder buf = new StringBuilder( chars.length );
        for( char c : chars ) {
            if( c == '_' ) {
                upper = true;
            }
            else {
                if( upper ) {
                    c = Character.toUpperCase(c);
                    upper = false;
                }
                buf.append( c );
            }
        }
        return buf.toString();
    }

    
    /**
     * "getName" gives "name" and "isActive" gives "active"; a bare "get" or "is" gives null. Names
     * starting with "can" or "has" are returned unchanged because get calls such methods by their
     * own name.
     */
    static public String getterToProp( String methodName ) {
        if( methodName.equals( "getClass" ) ) {
            return null;
        }
        if( methodName.startsWith("get") && methodName.length() > 3 ) {
            return Character.toLowerCase( methodName.charAt(3) ) + methodName.substring(4);
        }
        if( methodName.startsWith("is") && methodName.length() > 2 ) {
            return Character.toLowerCase( methodName.charAt(2) ) + methodName.substring(3);
        }
        if( methodName.startsWith("can") ) {
            return methodName;
        }
        if( methodName.startsWith("has") && ! methodName.equals("hashCode") ) {
            return methodName;
        }
        return null;
    }

}
