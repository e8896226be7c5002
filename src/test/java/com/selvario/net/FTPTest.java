/*
 * Starts an embedded Apache FtpServer on a free loopback port with one user whose home directory
 * holds an in folder. It then drives the FTP client through connect, a failed and a good login,
 * cd, a binary upload, a text-mode upload and a failed cd. After closing, it compares the stored
 * files: the binary bytes must be unchanged, and text mode must have turned the CRLF line ends
 * into LF.
 */
package com.selvario.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FTPTest {

	@Test
	void uploadsInBinaryAndTextMode(@TempDir File dir) throws Exception {
		File home = new File(dir, "home");
		File folder = new File(home, "in");
		assertTrue(folder.mkdirs());
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port; the real one is read back from the listener
		// once the server has started.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without write permission the uploads could not be stored in the home directory.
		user.setAuthorities(List.of(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		try {
			// i*31 cast to byte runs through every byte value, CR and LF included, so any line-end
			// translation in binary mode would change the file.
			byte[] binary = new byte[70000];
			for (int i = 0; i < binary.length; i++) binary[i] = (byte) (i * 31);
			File bin = new File(dir, "data.bin");
			Files.write(bin.toPath(), binary);
			File text = new File(dir, "notes.txt");
			Files.write(text.toPath(), "one\r\ntwo\r\n".getBytes("US-ASCII"));

			FTP ftp = new FTP("127.0.0.1");
			ftp.setPort(factory.getListener("default").getPort());
			ftp.setLocalAddress(new byte[] {127, 0, 0, 1});
			ftp.connect();
			assertThrows(java.io.IOException.class, () -> ftp.login("tester", "wrong"));
			ftp.login("tester", "secret");
			ftp.cd("in");
			ftp.bin();
			ftp.put(bin);
			ftp.textMode();
			ftp.put(text);
			assertThrows(java.io.IOException.class, () -> ftp.cd("missing"));
			ftp.close();

			assertArrayEquals(binary, Files.readAllBytes(new File(folder, "data.bin").toPath()));
			assertEquals("one\ntwo\n", new String(Files.readAllBytes(new File(folder, "notes.txt").toPath()), "US-ASCII"));
		} finally {
			server.stop();
		}
	}
}
