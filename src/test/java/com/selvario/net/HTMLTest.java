/*
 * Serves a Shift_JIS page from a JDK HttpServer and checks how HTML parses and follows it: title,
 * cookie, refresh target, element tree, search, links, element text with and without markup, and
 * relative URLs. It then submits the page's forms (GET, POST, multipart, one without named fields,
 * one without action) to paths whose reply, built by HTTPTest.describe, lists the method, the
 * fields and the Cookie and Referer the request carried. The page sets sid=1, so each follow-up
 * request is checked to send that cookie and the page as referrer.
 */
package com.selvario.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.selvario.io.VFile;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTMLTest {
	/** Served without a charset header: the page declares Shift_JIS itself. */
	static final String PAGE = "<!DOCTYPE html>\n<html><head>\n"
			+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=Shift_JIS\">\n"
			+ "<title>日本の\nページ</title><meta http-equiv=refresh content='5; URL=/next'>\n"
			+ "<script>if (a < b && c > d) document.write(\"<p>\");</script>\n"
			+ "</head><body><!-- a <b>comment</b> -->\n"
			+ "<a href=\"/next?x=1\" id=first>next</a> <a href='other.html'>other &amp; more</a><img src=/i.png alt=\"\" />\n"
			+ "<div id=mixed>Some <b>bold</b> text<!-- note --></div>\n"
			+ "<form name=\"f\" action=\"/submit\" method=\"GET\">\n"
			+ "<input name=user value='anon'><input type=checkbox name=keep value=on checked>\n"
			+ "<input type=\"radio\" name=\"r\" value=\"a\"><input type=\"radio\" name=\"r\" value=\"b\" checked>\n"
			+ "<select name=color><option value=red>Red</option><option value=blue selected>Blue</option></select>\n"
			+ "<textarea name=memo>hello</textarea>\n"
			+ "<input type=submit name=go value=Go><input type=submit name=stop value=Stop>\n"
			+ "</form>\n<form id=post action=\"/submit\" method=post><input type=hidden name=a value=1></form>\n"
			+ "<form id=multi action=/submit method=post enctype=\"multipart/form-data\">"
			+ "<input type=file name=upload value=x><input name=t value=\"説明\"/></form>\n"
			+ "<form id=out action=\"/logout\"><input type=\"submit\" value=\"Log out\"></form>\n"
			+ "<form id=here><input type=hidden name=h value=1><button name=b value=v>Press</button><button name=c>Other</button></form>\n"
			+ "</body></html>\n";

	@Test
	void readsFollowsAndSubmits(@TempDir File dir) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /page is the page above; any other path answers a page that describes the request
		server.createContext("/", ex -> {
			try {
				// Only /page gets the page, with a bare text/html header, so HTML must take the
				// charset from the meta tag; other paths declare Shift_JIS in the header.
				boolean page = ex.getRequestURI().getPath().equals("/page");
				byte[] b = (page ? PAGE : "<html><head><title>" + ex.getRequestMethod() + "</title></head><body><pre>"
						+ HTTPTest.describe(ex) + "</pre></body></html>").getBytes("Shift_JIS");
				ex.getResponseHeaders().set("Content-Type", page ? "text/html" : "text/html; charset=Shift_JIS");
				if (page) ex.getResponseHeaders().add("Set-Cookie", "sid=1");
				HTTPTest.reply(ex, 200, b);
			} catch (Exception e) {
				throw new IOException(e);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			HTML html = new HTML(base + "/page");
			// The line break inside the title comes back as a space.
			assertEquals("日本の ページ", html.getTitle());
			assertEquals("sid=1", html.getCookie());
			assertEquals("/next", html.getRefreshedURL());
			assertEquals("html", html.root().getElementName());
			// Script content is kept verbatim, so the < and > inside it don't open or close tags.
			assertEquals("if (a < b && c > d) document.write(\"<p>\");", html.search(null, "script").getText());
			List<String> links = html.getLinks().stream().map(l -> l.getElementName() + " " + l.getURLString())
					.collect(Collectors.toList());
			// getLinks also holds elements without a URL (head, script, body), which report null;
			// only the first six entries are checked.
			assertEquals(List.of("head null", "script null", "body null", "a /next?x=1", "a other.html", "img /i.png"), links.subList(0, 6));
			// A search that starts from the first a finds the next a after it; its text keeps the
			// entity undecoded.
			assertEquals("other &amp; more", html.search(html.search("a", "id", "first"), "a").getText());
			HTML.Element mixed = html.search("div", "id", "mixed");
			assertEquals("Some bold text", mixed.getPlainText());
			assertEquals("Some <b>bold</b> text<!-- note -->", mixed.getText());
			// The relative href other.html resolves against the page URL.
			assertEquals(base + "/other.html", ((HTML.Link) html.search(null, "a").nextSibling()).getURL().toString());

			HTML next = ((HTML.Link) html.search(null, "a")).get();
			assertEquals("GET", next.getTitle());
			assertPre("GET\nx=1\nCookie: sid=1\nReferer: " + base + "/page\n", next);

			assertEquals(5, html.getForms().size());
			HTML.Form f = html.getForm("f");
			// Forms count among the links.
			assertTrue(html.getLinks().contains(f));
			assertEquals("anon", f.getInput("user").get("value"));
			f.setParam("user", "Bob");
			f.setParam("keep", "false");
			// Fields come sorted by name from describe; the radio sends its checked value b, the
			// select its selected blue, the unchecked keep nothing, and of the two submit buttons
			// only go.
			assertPre("GET\ncolor=blue\ngo=Go\nmemo=hello\nr=b\nuser=Bob\nCookie: sid=1\nReferer: " + base + "/page\n",
					f.submit("go"));

			HTML.Form post = html.getForm("post");
			// b and c are not fields of this form yet still go into the POST body next to the
			// hidden a.
			post.setParam("b", "二");
			post.setParam("c", "it's");
			assertPre("POST\na=1\nb=二\nc=it's\nCookie: sid=1\nReferer: " + base + "/page\n", post.submit());

			File up = new File(dir, "up.txt");
			Files.write(up.toPath(), "data".getBytes());
			HTML.Form multi = html.getForm("multi");
			// The file part is listed by describe as upload[up.txt]; the file input's own value x
			// is not sent.
			multi.setFileParam("upload", new VFile(up));
			assertPre("POST\nt=説明\nupload[up.txt]=data\nCookie: sid=1\nReferer: " + base + "/page\n", multi.submit());
			// a GET form with no named field
			assertPre("GET\nCookie: sid=1\nReferer: " + base + "/page\n", html.getForm("out").submit());
			// a form without action goes to its page, the form data in place of the page's query; a
			// button without type is a submit button and sends its value
			URL here = new URL(new HTML(base + "/page?x=1").getForm("here").submit("b").getURL());
			assertEquals("/page", here.getPath());
			// The other button c, not pressed, is absent.
			assertEquals(Map.of("b", "v", "h", "1"), HTTP.parseQueryString(here.getQuery(), "UTF-8"));
		} finally {
			server.stop(0);
		}
	}

	/** The lines of the description come as one line: the parse turns line breaks into spaces. */
	static void assertPre(String expected, HTML html) {
		assertEquals(expected.replace('\n', ' '), html.search(null, "pre").getText());
	}
}
