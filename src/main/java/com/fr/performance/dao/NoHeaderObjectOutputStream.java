/*
 * Leaves out the header that ObjectOutputStream writes from its constructor. Because
 * writeStreamHeader is empty, the bytes written begin directly with the first object.
 */
package com.fr.performance.dao;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * An object stream that writes no stream header, so objects can be appended to a file that
 * already holds some. Read back with {@link NoHeaderObjectInputStream}.
 */
public class NoHeaderObjectOutputStream extends ObjectOutputStream {

    public NoHeaderObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }

    @Override
    protected void writeStreamHeader() {
    }
}
