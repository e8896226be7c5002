/*
 * Runs one JDK HttpServer for the whole class and tests the HTTP client against it: GET and POST
 * with fields, cookies, referrer and Basic or WSSE auth, raw and streamed bodies, PUT, DELETE and
 * HEAD, multipart uploads, object round trips, redirects through a proxy and error statuses. The
 * server's describe method turns each request into plain text, which the tests compare with the
 * client's decoded answer; HTMLTest reuses describe and reply. start must run before any test,
 * since it sets base, on which every request URL is built.
 */
package com.selvario.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selvario.io.VFile;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTTPTest {
	/**
	 * Shared by every test; created in start and stopped in stop.
	 */
	static HttpServer server;
	/**
	 * Scheme, loopback host and the port the system chose, with no trailing slash.
	 */
	static String base;

	@BeforeAll
	static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// An HttpHandler may only throw IOException, so other exceptions from handle are wrapped.
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				throw new IOException(e);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	/**
	 * /back replies the request body with its type; /moved redirects to /echo; any other path
	 * describes the request.
	 */
	static void handle(HttpExchange ex) throws Exception {
		Headers out = ex.getResponseHeaders();
		String path = ex.getRequestURI().getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
		// Echoing the method in a header lets a HEAD request, which gets no body, still be
		// checked.
		out.set("X-Method", ex.getRequestMethod());
		if (path.equals("/back")) {
			out.set("Content-Type", type);
			// Returns the body under the request's own content type, for the object round trips.
			reply(ex, 200, ex.getRequestBody().readAllBytes());
		} else if (path.equals("/moved")) {
			out.add("Set-Cookie", "moved=yes; Path=/");
			out.set("Location", "/echo?from=moved");
			reply(ex, 302, new byte[0]);
		} else {
			// The charset is quoted; the test expects getEncoding to report it without the quotes.
			out.set("Content-Type", "text/plain; charset=\"Shift_JIS\"");
			// The cookie value names the method, so a test can see which response's cookie the
			// client kept.
			out.add("Set-Cookie", "seen=" + ex.getRequestMethod());
			reply(ex, path.equals("/missing") ? 404 : 200, describe(ex).getBytes("Shift_JIS"));
		}
	}

	/**
	 * The method, the decoded fields and parts, some headers, a WSSE check, a plain body.
	 */
	static String describe(HttpExchange ex) throws Exception {
		Headers in = ex.getRequestHeaders();
		// String.valueOf yields the text null when the header is absent, so the startsWith checks
		// below can't throw.
		String type = String.valueOf(in.getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		// TreeMap sorts the fields by name, which fixes the order of the description lines; body
		// fields are added after the query fields.
		Map<String, String> fields = new TreeMap<>(HTTP.parseQueryString(ex.getRequestURI().getRawQuery(), "UTF-8"));
		String text = new String(body, "ISO-8859-1");
		if (type.startsWith("application/x-www-form-urlencoded")) {
			fields.putAll(HTTP.parseQueryString(text, "UTF-8"));
		} else if (type.startsWith("multipart/form-data")) {
			// Splits the body on -- plus the boundary taken after boundary= (9 characters long);
			// pieces with no blank line, such as the empty preamble and the closing --, fail the
			// check below and are skipped.
			for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
				int sep = part.indexOf("\r\n\r\n");
				Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
				if (sep > 0 && m.find()) {
					// The value is the text after the blank line minus the CRLF before the next
					// boundary; the ISO-8859-1 text is turned back into bytes and decoded as
					// UTF-8.
					String v = new String(part.substring(sep + 4, part.length() - 2).getBytes("ISO-8859-1"), "UTF-8");
					// File parts are keyed name[filename], for example doc[a.txt].
					fields.put(m.group(1) + (m.group(3) == null ? "" : "[" + m.group(3) + "]"), v);
				}
			}
		} else if (body.length > 0) {
			fields.put("body", new String(body, "UTF-8"));
		}
		StringBuilder b = new StringBuilder(ex.getRequestMethod()).append('\n');
		fields.forEach((k, v) -> b.append(k).append('=').append(v).append('\n'));
		// Only these three headers are listed, each with its first value, in this fixed order.
		for (String h : new String[] {"Cookie", "Referer", "Authorization"})
			if (in.containsKey(h)) b.append(h).append(": ").append(in.getFirst(h)).append('\n');
		// The digest must equal Base64 of SHA-1 over the decoded nonce, the Created text and the
		// fixed password pass.
		Matcher w = Pattern.compile("Username=\"(.*)\", PasswordDigest=\"(.*)\", Created=\"(.*)\", Nonce=\"(.*)\"")
				.matcher(String.valueOf(in.getFirst("X-WSSE")));
		if (w.find()) {
			String nonce = new String(Base64.getDecoder().decode(w.group(4)), "US-ASCII");
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((nonce + w.group(3) + "pass").getBytes("ISO-8859-1"));
			b.append("WSSE ").append(w.group(1)).append(Base64.getEncoder().encodeToString(digest).equals(w.group(2)) ? " ok" : " bad").append('\n');
		}
		return b.toString();
	}

	static void reply(HttpExchange ex, int status, byte[] b) throws IOException {
		// Length -1 means no body is sent, used for HEAD and for empty replies such as the
		// redirect.
		ex.sendResponseHeaders(status, ex.getRequestMethod().equals("HEAD") || b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/**
	 * Builds an insertion-ordered map from alternating keys and values; an odd count fails with
	 * ArrayIndexOutOfBoundsException.
	 */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@Test
	void getsAndPostsWithCookiesAndAuth() throws Exception {
		// The q value holds a space, & and =, so the encoding of query values is tested; the last
		// argument is the cookie to send.
		HTTP get = HTTP.get(base + "/echo", map("q", "日本 語&x=1", "n", 5), "UTF-8", "a=1");
		assertEquals("GET\nn=5\nq=日本 語&x=1\nCookie: a=1\n", get.getAsText());
		assertEquals("Shift_JIS", get.getEncoding());
		assertEquals(200, get.getStatus());
		assertArrayEquals(new String[] {"seen=GET"}, get.getNewCookie());
		// An empty map adds no query fields.
		assertEquals("GET\nCookie: a=1\n", HTTP.get(base + "/echo", map(), "UTF-8", "a=1").getAsText());
		// A field without = parses to the empty string.
		assertEquals(Map.of("flag", "", "n", "1"), HTTP.parseQueryString("flag&n=1", "UTF-8"));
		// Joins the sent a=1 with the server's seen=GET, as the next request's Cookie line shows.
		String cookie = get.getCurrentCookie();

		HTTP post = new HTTP(base + "/echo").setCookie(cookie).setReferrer(base + "/from").setAuthInfo("user", "pw")
				.post(map("name", "Ann", "note", "a+b=c 語"), "UTF-8");
		assertEquals("POST\nname=Ann\nnote=a+b=c 語\nCookie: a=1;seen=GET\nReferer: " + base
				+ "/from\nAuthorization: Basic dXNlcjpwdw==\n", post.getAsText());
		// The new seen=POST replaces seen=GET rather than being added.
		assertEquals("a=1;seen=POST", post.getCurrentCookie());

		assertEquals("POST\nbody=bytes\n", new HTTP(base + "/echo").post("bytes".getBytes(), "text/plain").getAsText());
		// 8 is the byte length of streamed.
		assertEquals("POST\nbody=streamed\n",
				new HTTP(base + "/echo").post(new ByteArrayInputStream("streamed".getBytes()), 8, "text/plain").getAsText());
		assertEquals("PUT\nbody=put\n", new HTTP(base + "/echo").setPut().post("put".getBytes(), "text/plain").getAsText());
		assertEquals("DELETE\n", new HTTP(base + "/echo").setDelete().getAsText());
		HTTP head = new HTTP(base + "/echo").setHead();
		assertEquals("HEAD", head.getHeader("X-Method"));
		// The server sends no body for HEAD, so load gives an empty array.
		assertEquals(0, head.load().length);
		// Besides Authorization, the X-WSSE header is sent, which describe checks against the
		// password pass.
		assertEquals("GET\nAuthorization: WSSE profile=\"UsernameToken\"\nWSSE bob ok\n", new HTTP(base + "/echo").setWSSEAuthInfo("bob", "pass").getAsText());
	}

	@Test
	void postsMultipartAndObjects(@TempDir File dir) throws Exception {
		File file = new File(dir, "a.txt");
		Files.write(file.toPath(), "file body".getBytes());
		HTTP multi = new HTTP(base + "/echo").postMultipart(
				map("title", "日本", "doc", file, "v", new VFile("v.csv", "1,2".getBytes())), "UTF-8");
		assertEquals("POST\ndoc[a.txt]=file body\ntitle=日本\nv[v.csv]=1,2\n", multi.getAsText());
		// A missing file fails with UncheckedIOException, not a checked IOException.
		assertThrows(UncheckedIOException.class,
				() -> new HTTP(base + "/echo").postMultipart(map("doc", new File(dir, "none.txt")), "UTF-8"));

		List<Object> list = new ArrayList<>(List.of("x", 2));
		// /back echoes the body, so postObject and getObject must round-trip the list; the map
		// below does the same through XML.
		assertEquals(list, new HTTP(base + "/back").postObject(list).getObject());
		Map<String, Object> m = new TreeMap<>(map("k", "v", "n", 3));
		assertEquals(m, new HTTP(base + "/back").postObjectByXML(m).getObjectFromXML());
	}

	@Test
	void followsRedirectsAndReportsErrors() throws Exception {
		// With false the 302 is kept, so isRedirect is true until follow is called.
		HTTP moved = new HTTP(base + "/moved", false);
		assertTrue(moved.isRedirect());
		moved.follow(true);
		assertEquals(base + "/echo?from=moved", moved.getURL().toString());
		// The cookie set by the 302 is sent on the followed request.
		assertEquals("GET\nfrom=moved\nCookie: moved=yes\n", moved.getAsText());
		// a redirect taken after a default proxy and timeout were set goes the same way
		HTTP proxied = new HTTP(base + "/moved", false);
		// The proxy is the test server itself, so the followed request still reaches describe.
		HTTP.setDefaultProxy(new Proxy(Proxy.Type.HTTP, server.getAddress()));
		HTTP.setDefaultTimeout(5000);
		try {
			proxied.follow(true);
			assertTrue(proxied.getConnection().usingProxy());
			assertEquals(5000, proxied.getConnection().getReadTimeout());
			assertEquals("GET\nfrom=moved\nCookie: moved=yes\n", proxied.getAsText());
		} finally {
			// The static defaults are reset so that later tests don't inherit them.
			HTTP.setDefaultProxy(null);
			HTTP.setDefaultTimeout(0);
		}

		// By default a 404 makes load throw.
		assertThrows(IOException.class, () -> new HTTP(base + "/missing").load());
		HTTP missing = new HTTP(base + "/missing");
		missing.setThrowIfIllegalStatus(false);
		assertEquals(404, missing.getStatus());
		assertTrue(missing.isError());
		// The error reply's body stays readable once throwing is turned off.
		assertEquals("GET\n", missing.getAsText());
	}
}
