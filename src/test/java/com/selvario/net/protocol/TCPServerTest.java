/*
 * Starts a TCPServer on a free loopback port with a ConnectionFactory that wraps each accepted
 * socket's streams in an Upper connection and runs it on its own thread. Two clients in turn each
 * send a non-ASCII word, expect it back upper-cased in UTF-8, then send bye and expect the end of
 * the stream.
 */
package com.selvario.net.protocol;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class TCPServerTest {

	/** Answers each line with its upper case, until "bye". */
	static class Upper extends TextBasedConnection implements Runnable {
		public void run() {
			try {
				for (String line; (line = readLine()) != null && !line.equals("bye");)
					println(line.toUpperCase());
				// Closing the output ends the client's stream, which the test sees as readLine
				// returning null.
				getOutputStream().close();
			} catch (IOException e) {
			}
		}
	}

	@Test
	void servesEachConnectionThroughTheFactory() throws Exception {
		int port;
		// Binding to port 0 and closing again yields a port number for the server to use.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		ConnectionFactory factory = (InputStream in, OutputStream out) -> {
			Upper c = new Upper();
			try {
				c.setStream(in, out);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			new Thread(c).start();
			return c;
		};
		TCPServer server = new TCPServer(factory, port) {};
		server.start();
		try {
			for (String word : new String[] {"héllo", "wörld"}) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					// The timeout turns a missing answer into a failure instead of a hang.
					s.setSoTimeout(10000);
					BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					PrintWriter w = new PrintWriter(s.getOutputStream(), true, java.nio.charset.StandardCharsets.UTF_8);
					w.println(word);
					assertEquals(word.toUpperCase(), r.readLine());
					w.println("bye");
					assertNull(r.readLine());
				}
			}
		} finally {
			server.close();
		}
	}
}
