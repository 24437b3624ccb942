/*
 * Object input stream that does not read a serialization header, for data written without one.
 */
package com.fr.performance.dao;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class NoHeaderObjectInputStream extends ObjectInputStream {
	
	public NoHeaderObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected void readStreamHeader() {}
}
