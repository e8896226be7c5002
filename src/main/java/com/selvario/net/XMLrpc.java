/*
 * Encodes and decodes XML-RPC messages over byte streams. call serializes a method call with
 * writePayload, posts it over HTTP and parses the reply into a Result, while writeResponse reuses
 * the same serializer to produce a reply. writeValue maps Java values to XML-RPC types
 * recursively, and the Result(InputStream) constructor reverses that mapping through an HTMLLex
 * handler that keeps a stack of open containers. The static byte arrays are tag fragments, several
 * of which close one item and open the next, so the writers emit separators only between items.
 */
package com.selvario.net;

import com.selvario.io.LoggingInputStream;
import com.selvario.io.UtilIO;
import com.selvario.text.AttributeMap;
import com.selvario.text.html.HTMLLex;
import com.selvario.util.Encoder;
import com.selvario.util.Util;
import com.selvario.util.UtilDate;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XMLrpc {
    /**
     * Fragments are encoded once with the platform default charset; their content is plain ASCII,
     * so any ASCII-compatible charset gives the same bytes.
     */
    static final byte[] XML ="<?xml version='1.0'?>".getBytes();
    static final byte[] METHODCALL_S = "<methodCall>".getBytes();
    static final byte[] METHODCALL_E = "</methodCall>".getBytes();
    static final byte[] METHODRES_S = "<methodResponse>".getBytes();
    static final byte[] METHODRES_E = "</methodResponse>".getBytes();
    static final byte[] METHODFAULT_S = "<fault>".getBytes();
    static final byte[] METHODFAULT_E = "</fault>".getBytes();
    static final byte[] METHODNAME_S = "<methodName>".getBytes();
    static final byte[] METHODNAME_E = "</methodName>".getBytes();
    /**
     * For n arguments the writer emits PARAMS_S once, PARAM_NEXT n-1 times and PARAMS_E once,
     * which is why the opening fragment already contains the first param's value tag.
     */
    static final byte[] PARAMS_S = "<params><param><value>".getBytes();
    static final byte[] PARAM_NEXT = "</value></param><param><value>".getBytes();
    static final byte[] PARAMS_E = "</value></param></params>".getBytes();
    /**
     * Struct fragments follow the same pattern: the opening one includes the first member's name
     * tag, AFTERNAME sits between a name and its value, and NEXT_MEMBER closes one member and
     * opens the next.
     */
    static final byte[] V_STRUCT_S = "<struct><member><name>".getBytes();
    static final byte[] V_STRUCT_AFTERNAME = "</name><value>".getBytes();
    static final byte[] V_STRUCT_NEXT_MEMBER = "</value></member><member><name>".getBytes();
    static final byte[] V_STRUCT_E = "</value></member></struct>".getBytes();
    /**
     * An empty map needs its own fragment because the struct fragments above assume at least one
     * member.
     */
    static final byte[] V_STRUCT_EMPTY = "<struct></struct>".getBytes();
    /**
     * Unlike params and members, each array element is wrapped in its own V_S/V_E pair.
     */
    static final byte[] V_ARRAY_S = "<array><data>".getBytes();
    static final byte[] V_S = "<value>".getBytes();
    static final byte[] V_E = "</value>".getBytes();
    static final byte[] V_ARRAY_E = "</data></array>".getBytes();
    static final byte[] V_BOOLEAN_S = "<boolean>".getBytes();
    static final byte[] V_BOOLEAN_E = "</boolean>".getBytes();
    static final byte[] V_INT_S = "<int>".getBytes();
    static final byte[] V_INT_E = "</int>".getBytes();
    static final byte[] V_STRING_S = "<string>".getBytes();
    static final byte[] V_STRING_E = "</string>".getBytes();
    static final byte[] V_DATE_S = "<dateTime.iso8601>".getBytes();
    static final byte[] V_DATE_E = "</dateTime.iso8601>".getBytes();
    static final byte[] V_DOUBLE_S = "<double>".getBytes();
    static final byte[] V_DOUBLE_E = "</double>".getBytes();
    static final byte[] V_BASE64_S = "<base64>".getBytes();
    static final byte[] V_BASE64_E = "</base64>".getBytes();

    /**
     * Debug level on this log switches call into buffering the request and capturing the response
     * so both can be logged.
     */
    public static final Log log = LogFactory.getLog(XMLrpc.class);

    /**
      * call XML-RPC method.
      */
    public static Result call(URL url, String method, Object[] args) throws IOException {
        // In debug mode the request is serialized once into memory so the exact XML can be logged,
        // and those bytes are sent: an InputStream argument can be read only once.
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Enabling output makes HttpURLConnection send the body, which turns the request into a
        // POST.
        c.setRequestProperty("Content-Type", "text/xml");
        c.setDoOutput(true);
        OutputStream out = new BufferedOutputStream(c.getOutputStream());
        try {
            if (log.isDebugEnabled()) {
                log.debug(url);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                writePayload(bo, method, false, args);
                log.debug(bo.toString("UTF-8"));
                bo.writeTo(out);
            } else {
                writePayload(out, method, false, args);
            }
        }
        finally {
            // Closing flushes the BufferedOutputStream, so the whole body reaches the connection
            // before the response is requested.
            out.close();
        }

        // For an HTTP error status getInputStream throws an IOException, so only replies with a
        // success status reach the parser.
        InputStream in = new BufferedInputStream(c.getInputStream());
        try {
            if (log.isDebugEnabled()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                in = new LoggingInputStream(in, bo);
                Result r = new Result(in);
                // Logged only after parsing completes; if the parser throws, this line is skipped
                // and nothing is logged.
                log.debug(bo.toString("UTF-8"));
                return r;
            } else {
                return new Result(in);
            }
        }
        catch (IOException e) {
            // Rethrown unchanged so the next catch does not wrap it.
            throw e;
        }
        catch (Exception e) {
            // Other failures, such as a NumberFormatException from an int element that does not
            // parse, are wrapped with an empty message and the original as cause.
            RuntimeException e2 = new RuntimeException("");
            e2.initCause(e);
            throw e2;
        }
        finally {
            // Runs on success and on failure, so the response stream is always closed.
            in.close();
        }
    }

    /**
      * write XML-RPC method response.
      */
    public static void writeResponse(OutputStream out, boolean fault, Object[] args) throws IOException {
        // A null method selects the response branches of writePayload; fault then picks the fault
        // wrapper.
        writePayload(out, null, fault, args);
    }

    /**
     * A non-null method wins over fault, so method "x" with fault true still writes a methodCall.
     * Null or empty args omit the params element; args {1, "a"} give two param elements holding
     * int 1 and string a.
     */
    private static void writePayload(OutputStream out, String method, boolean fault, Object[] args) throws IOException {
        out.write(XML);
        byte[] footer;
        if (method != null) {
            out.write(METHODCALL_S);
            out.write(METHODNAME_S);
            out.write(method.getBytes());
            out.write(METHODNAME_E);
            footer = METHODCALL_E;
        } else if (fault) {
            out.write(METHODFAULT_S);
            footer = METHODFAULT_E;
        } else {
            out.write(METHODRES_S);
            footer = METHODRES_E;
        }
        if (args != null && args.length > 0) {
            out.write(PARAMS_S);
            // The first argument follows PARAMS_S directly; each later one is preceded by
            // PARAM_NEXT.
            writeValue(out, args[0]);
            for (int i=1;i<args.length;i++) {
                out.write(PARAM_NEXT);
                writeValue(out, args[i]);
            }
            out.write(PARAMS_E);
        }
        out.write(footer);
    }

    /**
     * A null value writes nothing, leaving an empty value element; the parser puts nothing for
     * such an element, so later items shift one position on reading.
     */
    private static void writeValue(OutputStream out, Object o) throws IOException {
        if (o == null) {
            return;
        }
        else if (o instanceof Map && ((Map) o).isEmpty()) {
            out.write(V_STRUCT_EMPTY);
        }
        else if (o instanceof Map) {
            final Map<Object, Object> map = (Map) o;
            Iterator<Object> i = map.keySet().iterator();
            Object key = i.next();
            out.write(V_STRUCT_S);
            // Keys are written through toString with the default charset.
            out.write(key.toString().getBytes());
            out.write(V_STRUCT_AFTERNAME);
            writeValue(out, map.get(key));
            while (i.hasNext()) {
                key = i.next();
                out.write(V_STRUCT_NEXT_MEMBER);
                out.write(key.toString().getBytes());
                out.write(V_STRUCT_AFTERNAME);
                writeValue(out, map.get(key));
            }
            out.write(V_STRUCT_E);
        } else if (o instanceof Object[]) {
            Object[] os = (Object[]) o;
            out.write(V_ARRAY_S);
            for (Object v : os) {
                out.write(V_S);
                writeValue(out, v);
                out.write(V_E);
            }
            out.write(V_ARRAY_E);
        } else if (o instanceof Boolean) {
            out.write(V_BOOLEAN_S);
            // Booleans are a single character, matching the parser, which treats only "1" as true.
            out.write(((Boolean) o).booleanValue()?'1':'0');
            out.write(V_BOOLEAN_E);
        } else if (o instanceof Integer) {
            out.write(V_INT_S);
            // Only Integer maps to int; Long, Short and other numbers fall through to the string
            // branch, as Float does past the Double test.
            out.write(o.toString().getBytes());
            out.write(V_INT_E);
        } else if (o instanceof Double) {
            out.write(V_DOUBLE_S);
            out.write(o.toString().getBytes());
            out.write(V_DOUBLE_E);
        } else if (o instanceof Date) {
            out.write(V_DATE_S);
            // UtilDate formats here and parses on the reading side, keeping both directions in one
            // date format.
            out.write(UtilDate.formatISO8601Date((Date) o).getBytes());
            out.write(V_DATE_E);
        } else if (o instanceof byte[]) {
            out.write(V_BASE64_S);
            out.write(Encoder.encodeBase64((byte[]) o).getBytes());
            out.write(V_BASE64_E);
        } else if (o instanceof InputStream) {
            out.write(V_BASE64_S);
            // The stream is encoded as it is copied rather than loaded whole; the encoder is
            // flushed, not closed, because closing it would also close out before the closing tag
            // is written.
            OutputStream bo = new BASE64EncoderStream(out, -1);
            UtilIO.redirect((InputStream) o, bo, false);
            bo.flush();
            out.write(V_BASE64_E);
        } else { // any other type is written as a string
            out.write(V_STRING_S);
            // String text is escaped with Util.toXml and encoded as UTF-8, the charset the parser
            // reads with.
            out.write(Util.toXml(o.toString()).getBytes("UTF-8"));
            out.write(V_STRING_E);
        }
    }

    /**
      * Result class hold parsing result
      */
    public static class Result {
        /**
         * methodName is set only when parsed input has a methodName element; list holds the
         * top-level param values in order.
         */
        String methodName;
        List<Object> list = new ArrayList<Object>();
        boolean fault = false;

        public boolean fault(){
            return fault;
        }

        public Iterator<Object> iterator() {
            return list.iterator();
        }
        public Object first() {
            // Returns null on an empty result, where get(0) would throw.
            try { return list.get(0); } catch (IndexOutOfBoundsException e){ return null; }
        }

        public Map<String, Object> firstStruct() {
            // Null when empty; a first item that is not a Map raises ClassCastException.
            try { return (Map) list.get(0); } catch (IndexOutOfBoundsException e){ return null; }
        }
        public Object get(int idx) {
            return list.get(idx);
        }
        public int size() {
            return list.size();
        }

        public Result(){}
        /**
         * Builds the standard fault struct, e.g. (true, 4, "Too many") gives one item
         * {faultCode=4, faultString=Too many}; isfault false yields a non-fault result carrying
         * the same struct.
         */
        public Result(boolean isfault, int code, String msg){
            fault = isfault;
            Map<String, Object> s = new HashMap<String, Object>();
            s.put("faultCode", new Integer(code));
            s.put("faultString", msg);
            add(s);
        }
        public void add(Object item) {
            list.add(item);
        }
        public String toString(){
            // Renders as, e.g., "method=null,fault=false:[1, a]".
            return new StringBuilder("method=").append(methodName).append(",fault=").append(fault).append(":").append(list.toString()).toString();
        }
        public boolean equals(Object a){
            // Equality compares rendered text, so any object whose toString gives the same string
            // counts as equal.
            return a != null && toString().equals(a.toString());
        }
        /**
         * Parses an XML-RPC message read as UTF-8, filling list, methodName and fault through the
         * handler's callbacks.
         */
        public Result(InputStream s) throws IOException {
            final HTMLLex parser = new HTMLLex(new HTMLLex.Handler() {
                    // Parser states, numbered 0 to 9. Each tag decides how the text that follows
                    // it is converted.
                    static final int E_IGNORE_CONTEXT = 0;
                    static final int E_METHODNAME = E_IGNORE_CONTEXT+1;
                    static final int E_NAME = E_METHODNAME+1;
                    static final int E_STRING = E_NAME+1;
                    static final int E_BOOLEAN = E_STRING+1;
                    static final int E_INT = E_BOOLEAN+1;
                    static final int E_DOUBLE = E_INT+1;
                    static final int E_DATE = E_DOUBLE+1;
                    static final int E_BASE64 = E_DATE+1;
                    // inside a string element, whose text is kept as it is
                    static final int E_STRING_TEXT = E_BASE64+1;

                    // Current state; reset at every opening tag, so the innermost tag before a
                    // piece of text decides its conversion.
                    int element;
                    // Last member name read; put uses it as the key when the top container is a
                    // map.
                    String name;
                    // Open containers, innermost on top; the bottom entry is list itself, pushed
                    // by the initializer, so top-level values land in the result.
                    Stack<Object> context = new Stack<Object>();
                    {
                        context.push(list);
                    }
                    // The member name each open struct or array is to be stored under; the members
                    // inside overwrite name.
                    Stack<String> names = new Stack<String>();
                    public boolean enter(String tag, AttributeMap a) {
                        // Tags not matched below, such as params, param, member and data, leave
                        // the state at ignore.
                        element = E_IGNORE_CONTEXT;
                        if ("fault".equalsIgnoreCase(tag)) {
                            fault = true;
                        } else if ("methodName".equalsIgnoreCase(tag)) {
                            element = E_METHODNAME;
                        } else if ("struct".equalsIgnoreCase(tag)) {
                            // The current name is saved because members inside the struct or array
                            // overwrite it.
                            names.push(name);
                            context.push(new HashMap<String, Object>());
                        } else if ("array".equalsIgnoreCase(tag)) {
                            names.push(name);
                            context.push(new ArrayList<Object>());
                        } else if ("name".equalsIgnoreCase(tag)) {
                            element = E_NAME;
                        } else if ("value".equalsIgnoreCase(tag)) {
                            // A value with bare text and no type tag becomes a string; a nested
                            // type tag such as int overrides this before its text arrives.
                            element = E_STRING;
                        } else if ("string".equalsIgnoreCase(tag)) {
                            element = E_STRING_TEXT;
                        } else if ("boolean".equalsIgnoreCase(tag)) {
                            element = E_BOOLEAN;
                        } else if ("i4".equalsIgnoreCase(tag)) {
                            element = E_INT;
                        } else if ("int".equalsIgnoreCase(tag)) {
                            element = E_INT;
                        } else if ("double".equalsIgnoreCase(tag)) {
                            element = E_DOUBLE;
                        } else if ("dateTime.iso8601".equalsIgnoreCase(tag)) {
                            element = E_DATE;
                        } else if ("base64".equalsIgnoreCase(tag)) {
                            element = E_BASE64;
                        }
                        return true;
                    }
                    public void text(String s) {
                        // Text inside a string element is kept untrimmed; the state is then reset
                        // so later text in the same value, such as whitespace before the closing
                        // tag, is ignored.
                        if (element == E_STRING_TEXT) {
                            put(Util.decodeEntityRef(s));
                            element = E_IGNORE_CONTEXT;
                            return;
                        }
                        // Other text is trimmed and whitespace-only text skipped, so indentation
                        // between tags creates no values.
                        s = s.trim();
                        if (s.length() == 0) {
                            return;
                        }
                        switch (element) {
                        case E_METHODNAME:
                            methodName = s;
                            break;
                        case E_NAME:
                            name = s;
                            break;
                        case  E_STRING:
                            put(Util.decodeEntityRef(s));
                            break;
                        case E_BOOLEAN:
                            // Any text other than "1", including "true", gives false.
                            put(new Boolean("1".equals(s)));
                            break;
                        case E_INT:
                            // Text that is not a valid integer throws NumberFormatException out of
                            // the parse.
                            put(new Integer(s));
                            break;
                        case E_DOUBLE:
                            put(new Double(s));
                            break;
                        case E_DATE:
                            put(UtilDate.parseISO8601Date(s));
                            break;
                        case E_BASE64:
                            put(Encoder.decodeBase64(s));
                            break;
                        }
                    }
                    public boolean comment(String s) {
                        return true;
                    }
                    // The state is still string text only if no text arrived since the string tag
                    // opened.
                    public boolean leave(String tag) {
                        if (element == E_STRING_TEXT) {
                            // a string element with no text is the empty string
                            put("");
                            element = E_IGNORE_CONTEXT;
                        }
                        if ("struct".equalsIgnoreCase(tag)) {
                            // The outer name is restored before put, so the finished container
                            // goes into its parent under its own member name, e.g. a struct under
                            // member "b" is stored as b.
                            name = names.pop();
                            put(context.pop()); // put to upper of stack
                        } else if ("array".equalsIgnoreCase(tag)) {
                            name = names.pop();
                            List<Object> a = (List) context.pop();
                            // Arrays are stored as Object[], the same type writeValue turns into
                            // an array.
                            put(a.toArray());
                        }
                        return true;
                    }
                    // Stores into the top container: a map under the current name, otherwise
                    // appended to the top-level list or an open array.
                    private void put(Object v) {
                        Object o = context.peek();
                        if (o instanceof Map) {
                            ((Map) o).put(name, v);
                        } else {
                            ((List) o).add(v);
                        }
                    }

                    // Clears the collected params and pops every container above the bottom list.
                    public void reset() {
                        list.clear();
                        while (context.size() > 1) {
                            context.pop();
                        }
                    }
                });
            // The input is decoded as UTF-8, matching the encoding writeValue uses for strings.
            parser.parse(s, "UTF-8");
        }
    }
}
