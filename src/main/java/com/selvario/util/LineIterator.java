/*
 * Wraps the reader in a BufferedReader unless it already is one, and keeps one line read ahead, so
 * hasNext only checks whether that line is null.
 */
package com.selvario.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * iterates over the lines of a reader
 */
public class LineIterator implements Iterator<String> {


	private BufferedReader r;
	private String current;

	public LineIterator(Reader r) throws IOException {
		if(r instanceof BufferedReader)
			this.r = (BufferedReader)r;
		else
			this.r = new BufferedReader(r);
		// Reading ahead here is why the constructor throws IOException; this class never closes
		// the reader.
		current = this.r.readLine();
	}

	public boolean hasNext() {
		if(current != null) {
			return true;
		} else {
			return false;
		}
	}

	public String next() {
		try {
			String result = current;
			current = r.readLine();
			return result;
		}
		catch (IOException e) {
			throw new NoSuchElementException();
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
