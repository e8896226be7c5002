/*
 * Wraps one HttpURLConnection per instance and carries it through request and response. The
 * constructor or a static get/post helper opens the connection with class-wide defaults for proxy,
 * read timeout and error handling. Request setters and body writers then prepare the request, and
 * readers fetch status, headers and body. The body is read through getInputStream, which holds one
 * stream in currentIn; load drains it into responseBytes so later reads reuse those bytes, and
 * release closes the stream and clears both. follow replaces url and connection in place to chase
 * a 3xx Location, carrying Set-Cookie values forward.
 */
package com.selvario.net;

import com.selvario.io.LoggingInputStream;
import com.selvario.io.LoggingOutputStream;
import com.selvario.io.UtilIO;
import com.selvario.io.VFile;
import com.selvario.text.Header;
import com.selvario.util.Encoder;
import com.selvario.util.StringList;
import com.selvario.util.Util;
import com.selvario.util.UtilDate;
import com.selvario.xml.DOMUtil;
import com.selvario.xml.XMLSerializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * URLに関する操作をまとめたクラスユーティリティです.
 *
 * connectionしたまま次のconnectionをしてはいけません. 必ずloadかrelease()をつかってconnectionを閉じてください.
 *
 */
public class HTTP {
	/**
	 * Shared by all instances; when debug is enabled, getInputStream, the post writers and release
	 * switch to logging streams, and release reads the body before closing.
	 */
	public static final Log log = LogFactory.getLog(HTTP.class);

	/**
	 * Copied into throwIfIllegalStatus when an instance is created, so changing it affects only
	 * instances built afterwards.
	 */
	private static boolean defaultThrowIfIllegalStatus = true;
	/**
	 * Read timeout in milliseconds, applied in the constructor and on every follow hop; 0 passed
	 * to setReadTimeout means no timeout.
	 */
	private static int defaultTimeout = 0;
	/**
	 * When null, openConnection is called without a proxy argument and the platform's
	 * ProxySelector decides.
	 */
	private static Proxy defaultProxy = null;
	private URL url;
	private HttpURLConnection connection;
	/**
	 * Stream handed out by getInputStream; while non-null, every later call returns this same
	 * object until release clears it.
	 */
	private InputStream currentIn;
	/**
	 * Cookie string built by setCookie through mergeCookies and joined with ";"; it stays null
	 * until a non-null cookie is given.
	 */
	private String cookie;
	/**
	 * Whole response body cached by load; while currentIn is null, getInputStream replays it
	 * through a ByteArrayInputStream instead of reading the connection again.
	 */
	private byte[] responseBytes;

	/**
	 * When false, getInputStream falls back to the error stream if the connection refuses the
	 * normal one, so load returns the error page instead of throwing.
	 */
	private boolean throwIfIllegalStatus = defaultThrowIfIllegalStatus;

	/*
	 * constructor
	 */

	public HTTP(String url) throws IOException {
		// Passes true, so HttpURLConnection follows redirects by itself.
		this(url, true);
	}

	public HTTP(URL url) throws IOException {
		this(url, true);
	}

	public HTTP(String url, boolean redirect) throws IOException {
		// new URL throws MalformedURLException, an IOException, for a string it cannot parse.
		this(new URL(url), redirect);
	}

	public HTTP(URL url, boolean redirect) throws IOException {
		// openConnection only creates the connection object; no request goes out until output,
		// status or response data is asked for, which is why headers can still be set afterwards.
		this.url = url;
		try {
			if (defaultProxy != null) {
				this.connection = (HttpURLConnection) url.openConnection(defaultProxy);
			} else {
				this.connection = (HttpURLConnection) url.openConnection();
			}
			// toURI throws URISyntaxException for a URL that is not a valid URI; the catch below
			// turns that into an IOException even though the connection object already exists.
			System.out.println("use proxy: " + ProxySelector.getDefault().select(url.toURI()) + " for " + url);
			this.connection.setInstanceFollowRedirects(redirect);
			// getDisplayLanguage yields the language name in the default locale, such as
			// "English", not a language tag.
			connection.setRequestProperty("Accept-Language", Locale.getDefault().getDisplayLanguage());
			connection.setReadTimeout(defaultTimeout);
		} catch (ClassCastException e) {
			// A URL whose connection is not an HttpURLConnection, such as a file: URL, fails this
			// cast and is reported as an IOException.
			throw new IOException(url + " is not valid.");
		} catch (URISyntaxException e) {
			throw new IOException(url + " is not valid.");
		}

	}

	/**
	 * Returns the first proxy the default ProxySelector offers for uri, or Proxy.NO_PROXY when the
	 * list is empty or select rejects the uri with IllegalArgumentException.
	 */
	public static Proxy _findProxy(URI uri) {
		try {
			ProxySelector selector = ProxySelector.getDefault();
			List<Proxy> proxyList = selector.select(uri);

			if (!proxyList.isEmpty()) {
				return proxyList.get(0);
			}
		} catch (IllegalArgumentException e) {
		}
		return Proxy.NO_PROXY;
	}

	/**
	 * 4XX or 5XXのStatusを受け取ったときにException を投げるかどうかの設定.
	 */
	public void setThrowIfIllegalStatus(boolean v) {
		throwIfIllegalStatus = v;
	}

	/**
	 * すべてのHTTPにおけるExceptionをなげるか投げないかの設定
	 */
	public static void setDefaultThrowIfIllegalStatus(boolean v) {
		defaultThrowIfIllegalStatus = v;
	}

	/**
	 * すべてのHTTPにおけるTimeoutの設定
	 */
	public static void setDefaultTimeout(int ms) {
		defaultTimeout = ms;
	}

	/**
	 * すべてのHTTPにおけるProxyの設定
	 */
	public static void setDefaultProxy(Proxy p) {
		defaultProxy = p;
	}

	/**
	 * Blank values are skipped, so a null or empty value leaves any earlier header in place;
	 * returning this lets setters chain. Like every setter here, it must run before the connection
	 * sends its request.
	 */
	public HTTP set(String key, String v) {
		if (!Util.isBlank(v)) {
			connection.setRequestProperty(key, v);
		}
		return this;
	}

	/*
	 * リクエストヘッダの設定
	 */

	public HTTP setAuthInfo(String userid, String passwd) {
		// Basic credentials: "userid:passwd" encoded as ISO-8859-1 bytes, then Base64.
		return set("Authorization", "Basic " + Encoder.encodeBase64(userid + ":" + passwd, "ISO-8859-1"));
	}

	public HTTP setWSSEAuthInfo(String username, String passPhrase) {
		try {
			connection.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
			// The nonce is the hex form of a SHA-1 hash of 16 random bytes; the digest below
			// hashes nonce + timestamp + passphrase, and the header sends the nonce again in
			// Base64 of its hex text.
			String nonce = Encoder.encodeHex(Encoder.hash(Encoder.randomBytes(16), "sha-1"));
			String timeStamp = UtilDate.formatISO8601Date(new Date());
			String pdigest = Encoder.encodeBase64(Encoder.hash((nonce + timeStamp + passPhrase).getBytes("ISO-8859-1"),
					"sha-1"));
			connection.setRequestProperty("X-WSSE", "UsernameToken Username=\"" + username + "\", PasswordDigest=\""
					+ pdigest
					+ "\", Created=\""
					+ timeStamp
					+ "\", Nonce=\""
					+ Encoder.encodeBase64(nonce, "us-ascii") + "\"");
		} catch (UnsupportedEncodingException e) {
			// The encodings used are standard charsets; the exception is only printed and the
			// method still returns this.
			e.printStackTrace();
		}
		return this;
	}

	public HTTP setReferrer(String url) {
		return set("Referer", url);
	}

	/**
	 *
	 * 前回のconnectionから持ってきたcookie文字列を設定します.
	 */
	public HTTP setCookie(String newCookie) {
		if (newCookie != null) {
			// The incoming string is split on "; " and merged into earlier cookies, so a
			// same-named cookie replaces its old value instead of being repeated.
			cookie = mergeCookies(cookie, StringList.split(newCookie, "; "));
		}
		// With a null cookie both now and before, set skips the blank value and no Cookie header
		// is sent.
		return set("Cookie", cookie);
	}

	/*
	 * Connectionオブジェクトにアクセスするためのメソッド
	 */

	public URL getURL() {
		return url;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	/*
	 * レスポンスを解釈するためのメソッド
	 */

	public String getHeader(String key) {
		return connection.getHeaderField(key);
	}

	public long getLastModified() {
		return connection.getLastModified();
	}

	/**
	 * cookie文字列の配列を返します.
	 */
	public String[] getNewCookie() {
		// header names are case-insensitive: a server may send "Set-cookie" or "set-cookie"
		List<String> list = null;
		// The scan keeps the last entry whose key matches case-insensitively; the status-line
		// entry with a null key never matches.
		for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
				list = e.getValue();
			}
		}
		if (list == null) {
			return StringList.EMPTY_ARRAY;
		}
		// Copied first so reversing it does not touch the list inside the connection's header map.
		list = new ArrayList<String>(list);
		Collections.reverse(list);
		String[] ar = list.toArray(new String[list.size()]);

		// ; 以降はもはや関係がないので捨てる
		for (int i = 0; i < ar.length; i++) {
			// Cuts the attributes: "sid=abc; Path=/; HttpOnly" becomes "sid=abc"; a string
			// starting with ';' (e is 0) is left whole.
			int e = ar[i].indexOf(';');
			if (e > 0) {
				ar[i] = ar[i].substring(0, e);
			}
		}
		return ar;
	}

	/**
	 * 連結された文字列の単一cookie文字列を返します.
	 */
	public String getCurrentCookie() {
		// Only computes the merged string; the cookie field is not updated.
		return mergeCookies(cookie, getNewCookie());
	}

	/**
	 * previousに対して、responseで与えられたcookieをマージした結果を返します。 マージとは同名のcookieは後からとってきたもので置き換え、
	 * 新しいcookieは末尾に追加します.
	 *
	 */
	public static String mergeCookies(String previous, String[] response) {
		// A null or empty response returns previous unchanged, so no split or join takes place.
		if (response == null || response.length == 0) {
			return previous;
		}
		StringList l = new StringList(previous, ";");
		for (String cookie : response) {
			try {
				// Example: previous "a=1;b=2" with response {"b=3","c=4"} gives key "b=", removes
				// the last slot starting with it, and appends "b=3", then adds "c=4", yielding
				// "a=1;b=3;c=4".
				String key = cookie.substring(0, cookie.indexOf('=') + 1);
				for (int i = l.size() - 1; i >= 0; i--) {
					String slot = l.get(i);
					if (slot.startsWith(key)) {
						l.remove(i);
						break;
					}
				}
				l.add(cookie);
			} catch (Exception e) {
				continue;
			}
		}
		return l.join(";");
	}

	/**
	 *
	 * エンコーディングの情報を返します. HTTPヘッダにcharsetがない場合はUTF8を返します.
	 */
	public String getEncoding() {
		// The charset parameter comes from Content-Type: "text/html; charset=Shift_JIS" gives
		// "Shift_JIS"; without a charset the result is "UTF-8".
		Header h = new Header(connection.getContentType());
		String enc = h.getParam("charset");
		return (enc == null ? "UTF-8" : enc);
	}

	public int getStatus() throws IOException {
		return connection.getResponseCode();
	}

	/**
	 * statusCode/100の値が3であるかを返します.
	 */
	public boolean isRedirect() throws IOException {
		// Integer division groups codes by class: 301, 302 and 307 all give 3.
		if ((connection.getResponseCode() / 100) == 3) {
			return true;
		}
		return false;
	}

	/**
	 * statusCode/100の値が4または5であるかを返します.
	 */
	public boolean isError() throws IOException {
		// Any code of 400 or above gives true; -1, returned when no valid status line was read,
		// gives 0 and therefore false.
		if ((connection.getResponseCode() / 100) > 3) {
			return true;
		}
		return false;
	}

	public String getStatusMessage() throws IOException {
		return connection.getResponseMessage();
	}

	/**
	 * Locationヘッダをもとにリダイレクト先へ移動します. 受け取ったcookieは次の要求に適用されます.
	 *
	 * @param recurse
	 *            この引数がtrueならばリダイレクトでなくなるまで繰り返し移動します。
	 * @return 移動した先のconnectionを持つこのオブジェクト
	 */
	public HTTP follow(boolean recurse) throws IOException {
		if (log.isDebugEnabled()) {
			log.debug("\nSTATUS: " + connection.getResponseCode() + " " + connection.getResponseMessage());
			log.debug("Set-Cookie: " + connection.getHeaderField("Set-Cookie"));
		}
		// Only a 3xx with a Location header is followed; any other response returns this
		// unchanged.
		if ((connection.getResponseCode() / 100) == 3) {
			// Locationを取り出して次へ移動する.
			String location = connection.getHeaderField("Location");
			if (location != null) {
				// Only the cookies set by this hop are taken; setCookie merges them with those
				// already in the cookie field.
				String _cookie = new StringList(getNewCookie()).join(";");
				// The old response stream is closed before the connection object is replaced.
				InputStream in = connection.getInputStream();
				if (null != in) {
					in.close();
				}
				url = new URL(url, location);
				// the next request takes the same default proxy, language and timeout as the constructor's
				connection = (HttpURLConnection) (defaultProxy != null ? url.openConnection(defaultProxy) : url.openConnection());
				// Redirects are turned off on the new connection, so every hop comes back here and
				// its cookies are collected; headers set earlier through set are not copied, only
				// the cookie and Accept-Language are.
				connection.setInstanceFollowRedirects(false);
				connection.setRequestProperty("Accept-Language", Locale.getDefault().getDisplayLanguage());
				connection.setReadTimeout(defaultTimeout);
				setCookie(_cookie);
				if (recurse) {
					// Recursion continues for as long as each response is a 3xx carrying a
					// Location header.
					follow(true);
				}
			}
		}
		return this;
	}

	/*
	 * データ読み込みのメソッド
	 */

	/**
	 *
	 * このページをレスポンスのエンコーディングにもとづいて文字列化して返します.
	 */
	public String getAsText() throws IOException {
		// load() runs before getEncoding(), so the response has already been fetched when the
		// charset is read.
		return new String(load(), getEncoding());
	}

	/*
	 * エラー時のデータ読み込みのメソッド
	 */

	/**
	 *
	 * このページをふくむError時Streamのエンコーディングにもとづくページを文字列化して返します.
	 */
	public String getErrorBody() throws IOException {
		// Reads the error stream directly, bypassing currentIn and responseBytes, so it works even
		// after getInputStream was called.
		return new String(UtilIO.load(connection.getErrorStream()), getEncoding());
	}

	public String load(String enc) throws IOException {
		return new String(load(), enc);
	}

	/**
	 * レスポンスデータをすべて読み込んで返します. 読み込まれるバイトデータはキャッシュされ、再度呼び出す時に再利用されます。
	 */
	public byte[] load() throws IOException {
		// Repeated calls return the same array; the stream stays in currentIn until release closes
		// it.
		if (responseBytes != null) {
			return responseBytes;
		}
		responseBytes = UtilIO.load(getInputStream(), 1024);
		return responseBytes;
	}

	/*
	 * データの読み込みとその後処理を引き受けるメソッド
	 *
	 * 注意 read,loadは必ず同時にはこのうち1メソッドしか適用してはならない
	 */

	public InputStream getInputStream() throws IOException {
		// Sources are tried in order: the stream already handed out, then a replay of cached
		// bytes, and only then the connection itself.
		if (currentIn != null) {
			return currentIn;
		}
		if (responseBytes != null) {
			currentIn = new ByteArrayInputStream(responseBytes);
			return currentIn;
		}
		if (log.isDebugEnabled()) {
			log.debug("REQUEST : " + connection.getURL());
			if (throwIfIllegalStatus) {
				// HttpURLConnection.getInputStream throws for status 400 and above; with
				// throwIfIllegalStatus true that exception reaches the caller.
				currentIn = new LoggingInputStream(connection.getInputStream(), System.out);
			} else {
				try {
					currentIn = new LoggingInputStream(connection.getInputStream(), System.out);
				} catch (IOException e) {
					log.debug("caught " + e);
					// The error stream carries the server's error body, so load and getAsText then
					// return the error page.
					currentIn = new LoggingInputStream(connection.getErrorStream(), System.out);
				}
			}
		} else {
			if (throwIfIllegalStatus) {
				currentIn = new BufferedInputStream(connection.getInputStream());
			} else {
				try {
					currentIn = new BufferedInputStream(connection.getInputStream());
				} catch (IOException e) {
					log.debug("caught " + e);
					currentIn = new BufferedInputStream(connection.getErrorStream());
				}
			}
		}
		return currentIn;
	}

	public void release() {
		try {
			// 読み込んでいないinputStreamがあると内部でcloseのつもりが読み込みになって
			// しまうため、事前に読み込んでおく.
			if (log.isDebugEnabled()) {
				// In debug mode the unread body is loaded first, so the logging stream shows it
				// before the close.
				if (responseBytes == null) { // responseBytesがnullじゃない場合すでにloadし
												// ている
					UtilIO.load(getInputStream(), 256);
				}
			}
			// Closing goes through getInputStream, which may first open the stream if no read
			// happened yet.
			getInputStream().close();
			// Clearing the cache means a later read goes back to the connection instead of
			// replaying old bytes.
			responseBytes = null;
		} catch (IOException e) {
		}
		// Cleared even when closing fails, so the next getInputStream call starts afresh.
		currentIn = null;
	}

	/**
	 * XMLデータを読み込みます。XMLはXMLSerializerで解釈されて適当なオブジェクトに解釈されます.
	 *
	 */
	public Object getObjectFromXML() throws IOException {
		try {
			// The body is parsed as a DOM and its root element handed to XMLSerializer.
			return XMLSerializer.toObject(DOMUtil.parse(getInputStream()).getDocumentElement());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Parser and serializer exceptions other than IOException are wrapped unchecked with
			// the original as the cause.
			throw new RuntimeException("", e);
		} finally {
			// release runs on success and failure alike, so the stream and the byte cache are
			// always cleared afterwards.
			release();
		}
	}

	/**
	 * 互換性のあるオブジェクトをObjectInputStreamに読み込みます.
	 *
	 */
	public Object getObject() throws IOException {
		try {
			// Java deserialization of the whole body; this pairs with postObject on the sending
			// side.
			return new ObjectInputStream(getInputStream()).readObject();
		} catch (ClassNotFoundException e) {
			// A class missing locally becomes an IOException that keeps only the message text.
			throw new IOException("Exception occured. " + e);
		} finally {
			release();
		}
	}

	/*
	 * Post関係のメソッド
	 */

	/**
	 * Postします.(通常のwwwFormのPost。パラメータはテキストのみ.)
	 */
	public HTTP post(Map<String, Object> param, String enc) throws IOException {
		// enc applies only to encoding the parameter values; the query string then becomes bytes
		// as UTF-8, because null is passed as the encoding.
		return post(toQueryString(param, enc), null);
	}

	public HTTP post(String body) throws IOException {
		return post(body, null);
	}

	public HTTP post(String body, String enc) throws IOException {
		if (enc == null) {
			enc = "UTF-8";
		}
		// A null body gives null bytes: the Content-Type header is set and the output stream
		// opened, but nothing is written.
		return post(body == null ? null : body.getBytes(enc), "application/x-www-form-urlencoded");
	}

	public HTTP post(byte[] b) throws IOException {
		return post(b, "application/octet-stream");
	}

	public HTTP post(byte[] b, String type) throws IOException {
		// setDoOutput and getOutputStream must come before any status or response call; afterwards
		// the connection is already committed.
		connection.setRequestProperty("Content-Type", type);
		connection.setDoOutput(true);
		OutputStream out;
		if (log.isDebugEnabled()) {
			log.debug("REQUEST : " + connection.getURL());
			log.debug(connection.getRequestProperties());
			out = new LoggingOutputStream(connection.getOutputStream(), System.out);
		} else {
			out = new BufferedOutputStream(connection.getOutputStream());
		}
		try {
			if (b != null) {
				out.write(b);
			}
		} finally {
			// Closing ends the request body; the response is fetched later by the read methods.
			out.close();
		}
		return this;
	}

	public HTTP post(InputStream in, long length, String type) throws IOException {
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", type);
		// A positive length streams with a fixed Content-Length, a negative one in chunks of the
		// default size (0), and 0 leaves the connection to buffer the body and measure it.
		if (length > 0) {
			connection.setFixedLengthStreamingMode((int) length);
		} else {
			if (length < 0) {
				connection.setChunkedStreamingMode(0);
			}
		}
		OutputStream out;
		if (log.isDebugEnabled()) {
			log.debug("\n\n\nREQUEST : " + connection.getURL());
			log.debug(connection.getRequestProperties());
			out = new LoggingOutputStream(connection.getOutputStream(), System.out);
		} else {
			out = connection.getOutputStream();
		}
		UtilIO.redirect(in, out);
		return this;
	}

	public HTTP setMethod(String method) throws IOException {
		// setRequestMethod throws ProtocolException, an IOException, for an unknown method or once
		// connected.
		connection.setRequestMethod(method);
		return this;
	}

	public HTTP setHead() throws IOException {
		connection.setRequestMethod("HEAD");
		return this;
	}

	public HTTP setPut() throws IOException {
		connection.setRequestMethod("PUT");
		return this;
	}

	public HTTP setDelete() throws IOException {
		connection.setRequestMethod("DELETE");
		return this;
	}

	/**
	 * Postします.(DOMを送信します)
	 */
	public HTTP postObjectByXML(Object obj) throws IOException {
		connection.setRequestProperty("Content-Type", "text/xml");
		connection.setDoOutput(true);
		BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
		try {
			// An XML prolog followed by the serializer's output, both written as UTF-8 bytes.
			out.write("<?xml version='1.0'?>".getBytes("UTF-8"));
			out.write(XMLSerializer.toXML(obj, true).getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return this;
	}

	public HTTP postObject(Object obj) throws IOException {
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		connection.setDoOutput(true);
		ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
		try {
			// Java serialization; getObject reads the same format.
			out.writeObject(obj);
		} finally {
			out.close();
		}
		return this;
	}

	/**
	 * Multipartのパラメータを送信しPostします. 送信パラメータのなかにFileが含まれていた場合はバイナリで送信します.
	 */
	public HTTP postMultipart(Map<String, Object> param, String enc) throws IOException {
		// The body is built in memory first so the boundary is known before Content-Type is set;
		// any files are held in memory in full.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		String boundary = makeMultipartBody(bo, param, enc);
		// makeMultipartBody returns the boundary without its leading "--", which is the form this
		// header needs.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		connection.setDoOutput(true);
		OutputStream out;
		if (log.isDebugEnabled()) {
			log.debug("REQUEST : " + connection.getURL());
			log.debug(connection.getRequestProperties());
			out = new LoggingOutputStream(connection.getOutputStream(), System.out);
		} else {
			out = connection.getOutputStream();
		}
		try {
			out.write(bo.toByteArray());
		} finally {
			out.close();
		}
		return this;
	}

	/**
	 * toExternalFormの結果と機能的に同じです.
	 */

	public String toString() {
		return url.toExternalForm();
	}

	/**
	 * 指定されたパラメータをクエリー文字列に変換します.
	 *
	 * @return URLエンコードされたパラメータの文字列
	 */
	public static String toQueryString(Map<String, Object> params, String enc) {
		// Each pair is written as key=value followed by '&', and the final '&' is trimmed; keys
		// are not encoded, a null value gives "key=", and an empty map gives "".
		StringBuffer b = new StringBuffer();
		for (String key : params.keySet()) {
			Object v = params.get(key);
			b.append(key).append('=').append((v == null ? "" : Encoder.encodeURL(v.toString(), enc))).append('&');
		}
		if (b.length() > 0) b.deleteCharAt(b.length() - 1);
		return new String(b);
	}

	/**
	 * クエリー文字列からパラメータの値を取り出します.
	 *
	 * @return 取り出したパラメータのMap
	 */
	public static Map<String, String> parseQueryString(String s, String enc) {
		Map<String, String> map = new HashMap<String, String>();
		if (Util.isBlank(s)) {
			return map;
		}
		// "a=1&b&c=x=y" maps a to the decoded "1", b to "", and c to the decoded "x=y", because
		// the split stops after the first '='; a repeated key keeps its last value, and keys are
		// not decoded.
		for (String p : s.split("&")) {
			String[] n = p.split("=", 2);
			map.put(n[0], n.length > 1 ? Encoder.decodeURL(n[1], enc) : "");
		}
		return map;
	}

	/**
	 *
	 * Multipart形式のPostBodyを生成します.
	 *
	 * @return boundary文字列
	 * @param out
	 *            生成したBodyを書き込むストリーム.生成されたbodyは"--"+retBoundaryString
	 *            +.toString("ISO-8859-1")+"--"も含む
	 * @param param
	 *            送信パラメータ
	 * @param enc
	 *            送信パラメータのエンコーディング. 当メソッドの実装により、送信パラメータの各項目のヘッダは"ISO-8859-1"
	 *            となります。送信パラメータのエンコーディングは"UTF-8"を強く推奨します。
	 * @throws UncheckedIOException
	 *             FileかVFileのパラメータが読めない場合
	 */
	public static String makeMultipartBody(ByteArrayOutputStream out, Map<String, Object> param, String enc) {
		// The constant already starts with "--", so writing it unchanged produces the delimiter
		// line, and the return value drops those two characters.
		String boundary = "--asdoiufasfaskljfaskfjasogu22p4-00";
		try {
			byte[] boundaryBytes = boundary.getBytes("ISO-8859-1");
			byte[] CRLF = new byte[] { 0x0d, 0x0a };
			// Each part starts with the delimiter line and a Content-Disposition header naming the
			// key; the value's type then picks the rest of the part.
			for (String key : param.keySet()) {
				out.write(boundaryBytes);
				out.write(CRLF);
				out.write("Content-Disposition: form-data; name=\"".getBytes());
				out.write(key.getBytes("ISO-8859-1"));
				out.write('"');
				Object value = param.get(key);

				if (value instanceof File) {
					File file = (File) value;
					try {
						out.write("; filename=\"".getBytes("ISO-8859-1"));
						// File names are written as Shift_JIS bytes, while the other header text
						// is written as ISO-8859-1.
						out.write(file.getName().getBytes("Shift_JIS"));
						out.write('"');
						out.write(CRLF);
						// This string already ends in CRLF, so the CRLF after it makes the blank
						// line that ends the part headers.
						out.write("Content-Type: application/octet-stream\r\n".getBytes("ISO-8859-1"));
						out.write(CRLF);
						UtilIO.redirect(new FileInputStream(file), out, false);
						out.write(CRLF);
					} catch (IOException e) {
						// A file that cannot be read aborts the whole body with an unchecked
						// exception.
						throw new UncheckedIOException(e);
					}
				} else if (value instanceof VFile) {
					VFile file = (VFile) value;
					try {
						out.write("; filename=\"".getBytes("ISO-8859-1"));
						out.write(file.getName().getBytes("Shift_JIS"));
						out.write('"');
						out.write(CRLF);
						out.write("Content-Type: ".getBytes("ISO-8859-1"));
						out.write(file.getContentType().getBytes("ISO-8859-1"));
						out.write(CRLF);
						out.write(CRLF);
						UtilIO.redirect(file.open(), out, false);
						out.write(CRLF);
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				} else {
					// Text parts: the CRLF ends the disposition line, Content-Type names enc as
					// the charset, a blank line follows, then the value's bytes in enc; a null
					// value gives empty content.
					out.write(CRLF);
					out.write("Content-Type: text/plain; charset=\"".getBytes());
					out.write(enc.getBytes("ISO-8859-1"));
					out.write('"');
					out.write(CRLF);
					out.write(CRLF);
					if (value != null) {
						out.write(value.toString().getBytes(enc));
					}
					out.write(CRLF);
				}
			}
			// The closing delimiter is the boundary followed by "--" and CRLF.
			out.write(boundaryBytes);
			out.write('-');
			out.write('-');
			out.write(CRLF);
		} catch (IOException e) {
			// Writes to a ByteArrayOutputStream do not fail, but an unknown enc in a text part
			// lands here as a RuntimeException, whereas file parts fail with UncheckedIOException.
			throw new RuntimeException("CANT HAPPEN", e);
		}
		return boundary.substring(2);
	}

	/*
	 *
	 * おてがるフレンドリーメソッド
	 */

	public static HTTP get(String url) throws IOException {
		return get(new URL(url), null, null, null);
	}

	public static HTTP get(URL url) throws IOException {
		return get(url, null, null, null);
	}

	public static HTTP get(String url, Map<String, Object> param, String enc, String cookie) throws IOException {
		return get(new URL(url), param, enc, cookie);
	}

	public static HTTP get(URL url, Map<String, Object> param, String enc, String cookie) throws IOException {
		// The query is appended after a '?' to the URL's text form; a null param map adds nothing,
		// and a null cookie leaves the request without a Cookie header.
		return new HTTP(new URL(url.toExternalForm() + (param == null
				? ""
				: "?" + toQueryString(param, enc)))).setCookie(cookie);
	}

	/**
	 * Postします.(通常のwwwFormのPost。パラメータはテキストのみ.)
	 */
	public static HTTP post(String url, Map<String, Object> param, String enc) throws IOException {
		// Every static post overload ends in post(URL, String, String), with UTF-8 used for the
		// body bytes.
		return post(url, toQueryString(param, enc), null);
	}

	public static HTTP post(URL url, Map<String, Object> param, String enc) throws IOException {
		return post(url, toQueryString(param, enc), null);
	}

	public static HTTP post(String url, Map<String, Object> param, String enc, String cookie) throws IOException {
		return post(url, toQueryString(param, enc), cookie);
	}

	public static HTTP post(URL url, Map<String, Object> param, String enc, String cookie) throws IOException {
		return post(url, toQueryString(param, enc), cookie);
	}

	public static HTTP post(String url, String body, String cookie) throws IOException {
		return post(new URL(url), body, cookie);
	}

	public static HTTP post(URL url, String body, String cookie) throws IOException {
		// The new instance follows redirects by itself; the body is written at once, and the
		// caller reads the response from the returned object.
		return new HTTP(url).setCookie(cookie).post(body, null);
	}
}
