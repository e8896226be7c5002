/*
 * Accepts sockets on a thread of its own, started by start, and hands each socket's streams to the
 * ConnectionFactory without keeping the result. The port is bound in the constructor.
 */
package com.selvario.net.protocol;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class TCPServer implements Runnable {

    private final ServerSocket serverSocket;
    private final ConnectionFactory factory;

    public TCPServer(ConnectionFactory factory, int port) throws IOException {
        this.factory = factory;
        this.serverSocket = new ServerSocket(port);
    }

    public void start() {
        new Thread(this, "TCPServer").start();
    }

    public void close() {
        try {
            this.serverSocket.close();
        } catch (IOException e) {
        }
    }

    public void run() {
        // Any IOException, such as accept failing after close, quietly ends the accept loop and
        // the thread.
        try {
            for (;;) {
                final Socket s = this.serverSocket.accept();
                this.factory.createConnection(s.getInputStream(), s
                        .getOutputStream());
            }
        } catch (IOException e) {
        }
    }
}
