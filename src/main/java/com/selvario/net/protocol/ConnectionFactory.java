/*
 * Turns one accepted socket's input and output streams into a StreamConnection.
 */
package com.selvario.net.protocol;

import java.io.InputStream;
import java.io.OutputStream;

public interface ConnectionFactory {
    StreamConnection createConnection(final InputStream in,final OutputStream out);
}
