/*
 * Base class that holds a connection's raw input and output streams; setStream stores both, and
 * subclasses override it to wrap them as well.
 */
package com.selvario.net.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamConnection {

    private InputStream in;
    private OutputStream out;

    public InputStream getInputStream(){
        return in;
    }

    public OutputStream getOutputStream(){
        return out;
    }

    public void setStream(InputStream in,OutputStream out)throws IOException{
        this.in=in;
        this.out=out;
    }
}
