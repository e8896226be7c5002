/*
 * Runs an XML-RPC endpoint on a JDK HttpServer that parses each request with XMLrpc.Result and
 * answers with XMLrpc.writeResponse, echoing the parameters of echo and returning a fault for any
 * other method. One call sends every supported value type and checks that each comes back with its
 * type: ints, strings with markup characters, booleans, doubles, dates, byte arrays, input streams
 * read as bytes, nested arrays and structs, empty and space-padded strings, and an empty struct.
 * It then repeats a stream call with FINE logging and checks the fault code and string.
 */
package com.selvario.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

class XMLrpcTest {

	@Test
	void callsAServerBuiltOnXMLrpc() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// "echo" answers its parameters back; any other method is a fault
		server.createContext("/rpc", ex -> {
			XMLrpc.Result req = new XMLrpc.Result(ex.getRequestBody());
			// Length 0 makes HttpServer send the response chunked, with its size unknown in
			// advance.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				if ("echo".equals(req.methodName)) {
					XMLrpc.writeResponse(out, false, req.list.toArray());
				} else {
					// The fault carries code 4 and the text no followed by the method name, as the
					// checks at the end expect.
					XMLrpc.writeResponse(out, true, new XMLrpc.Result(true, 4, "no " + req.methodName).list.toArray());
				}
			}
		});
		server.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/rpc");
			Date date = new Date(1700000000000L);
			Map<String, Object> struct = new LinkedHashMap<>();
			struct.put("n", -7);
			struct.put("list", new Object[] {"x", false, Map.of("k", 1)});
			struct.put("sub", Map.of("d", 0.5));
			byte[] bytes = {0, 1, (byte) 0xfe, (byte) 0xff, 'A'};
			Object[] args = {42, "a <b> & 'c' \"ü\"", true, 2.5, date, bytes, new ByteArrayInputStream(bytes),
					new Object[] {1, new Object[] {"in"}, struct}, struct, "", " spaced ", Map.of()};
			XMLrpc.Result r = XMLrpc.call(url, "echo", args);
			assertFalse(r.fault());
			assertEquals(args.length, r.size());
			assertEquals(42, r.first());
			assertEquals(args[1], r.get(1));
			assertEquals(Boolean.TRUE, r.get(2));
			assertEquals(2.5, r.get(3));
			assertEquals(date, r.get(4));
			assertArrayEquals(bytes, (byte[]) r.get(5));
			// A stream argument is read and comes back as a byte array.
			assertArrayEquals(bytes, (byte[]) r.get(6));
			Object[] array = (Object[]) r.get(7);
			assertEquals(1, array[0]);
			assertArrayEquals(new Object[] {"in"}, (Object[]) array[1]);
			Map<?, ?> s = (Map<?, ?>) array[2];
			assertEquals(-7, s.get("n"));
			assertArrayEquals(new Object[] {"x", false, Map.of("k", 1)}, (Object[]) s.get("list"));
			assertEquals(Map.of("d", 0.5), s.get("sub"));
			// Only the keys are compared, since the struct's list is an Object[] and arrays
			// compare by identity in Map.equals.
			assertEquals(s.keySet(), ((Map<?, ?>) r.get(8)).keySet());
			assertEquals("", r.get(9));
			assertEquals(" spaced ", r.get(10));
			assertEquals(Map.of(), r.get(11));
			// with debug logging the request is logged and still carries the stream's data
			Logger debug = Logger.getLogger(XMLrpc.class.getName());
			debug.setLevel(Level.FINE);
			try {
				assertArrayEquals(bytes, (byte[]) XMLrpc.call(url, "echo", new Object[] {new ByteArrayInputStream(bytes)}).first());
			} finally {
				debug.setLevel(null);
			}

			XMLrpc.Result fault = XMLrpc.call(url, "missing", null);
			assertTrue(fault.fault());
			assertEquals(4, fault.firstStruct().get("faultCode"));
			assertEquals("no missing", fault.firstStruct().get("faultString"));
		} finally {
			server.stop(0);
		}
	}
}
