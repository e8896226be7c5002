/*
 * Drives an FTP control connection: connect reads the greeting, then login, cd, bin or textMode
 * each send one command and wait for its reply, and put uploads a file over an active-mode data
 * connection. Every reply goes through reply, which skips the inner lines of multi-line replies
 * and throws on codes from 4 upward. Host and port must be set before connect, and close ends the
 * streams and socket.
 */
package com.selvario.net;

import com.selvario.io.LineInputStream;
import com.selvario.io.UtilIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class FTP {

    /**
     * FTP control commands are terminated with CRLF.
     */
    private static final byte[] CRLF = {'\r','\n'};

    private String host;
    private int port = 21;
    private byte[] localAddress;

    private Socket s;
    private LineInputStream in;
    private OutputStream out;

    public FTP(String host) {
        this.host = host;
    }

    public void connect() throws UnknownHostException,IOException
    {
        s = new Socket(host, port);
        in = new LineInputStream(s.getInputStream(), "UTF-8");
        out = s.getOutputStream();
        reply(); // the greeting
    }

    public void close() {
        try { in.close(); } catch (IOException e) {}
        try { out.close(); } catch (IOException e) {}
        try { s.close(); } catch (IOException e) {}
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Looked up once from the local host when not set; its first four bytes are written into the
     * PORT command.
     */
    public byte[] getLocalAddress() {
        if (this.localAddress == null) {
            try {
                this.localAddress = InetAddress.getLocalHost().getAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return this.localAddress;
    }

    public void setLocalAddress(byte[] localAddress) {
        this.localAddress = localAddress;
    }

    public void login(String user, String password)
    throws IOException
    {
        send("USER "+user);
        send("PASS "+password);
    }

    public void cd(String path)
    throws IOException
    {
        send("CWD "+path);
    }

    public void bin()
    throws IOException
    {
        send("TYPE I");
    }

    public void textMode()
    throws IOException
    {
        send("TYPE A");
    }

    public void put(File file)
    throws IOException
    {
        Socket ds = newDataConnection("STOR "+file.getName());
        OutputStream dout = ds.getOutputStream();
        try {
            FileInputStream fin = new FileInputStream(file);
            try {
                UtilIO.redirect(fin, dout);
            } finally {
                fin.close();
            }
        } finally {
            // Closing the data connection tells the server the file is complete; only then does it
            // send the reply read below.
            dout.close();
            ds.close();
        }
        reply(); // the end of the transfer
    }

    private void send(String line)
    throws IOException
    {
        out.write(line.getBytes("UTF-8"));
        out.write(CRLF);
        out.flush();
        // Because each command waits for its reply, a failure code surfaces as an IOException from
        // the command that caused it.
        reply();
    }

    private void reply()
    throws IOException
    {
        String res = in.readLine();
        // A reply of several lines starts "123-" and ends with the line that starts "123 ".
        if (res.length() > 3 && res.charAt(3) == '-') {
            String last = res.substring(0, 3) + " ";
            while (!(res = in.readLine()).startsWith(last)) {
            }
        }
        // Codes starting with 4 or 5 become an IOException carrying the reply text.
        if (res.charAt(0) >= '4') {
            throw new IOException(res);
        }
    }

    private Socket newDataConnection(String line)
    throws IOException {
        String cmd = "PORT ";
        // Port 0 asks the OS for any free port, and a backlog of 1 leaves room for the server's
        // single pending connection.
        ServerSocket tempServer = new ServerSocket(0, 1);
        for (int i = 0; i < 4; ++i) {
            // & 0xff turns a signed byte into 0 to 255, so byte -64 is written as 192.
            cmd += (getLocalAddress()[i] & 0xff) + ",";
        }
        // The port goes out as two bytes: port 50000 becomes "195,80", since 195*256+80 = 50000.
        cmd += ((tempServer.getLocalPort() / 256) & 0xff) + ",";
        cmd += (tempServer.getLocalPort() & 0xff);
        send(cmd);
        send(line);
        // Blocks until the server opens the data connection, which it does in response to the
        // transfer command.
        Socket dataSocket = tempServer.accept();
        tempServer.close();
        return dataSocket;
    }
}
