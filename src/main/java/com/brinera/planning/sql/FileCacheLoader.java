/*
 * Builds cached objects from a whitespace-delimited text resource, whose first line names
 * properties and whose later lines each become one new instance. Tokens are assigned to those
 * properties by column position. Single-key lookups and key listing are unsupported, and objects
 * never report stale.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileCacheLoader<T> extends CacheLoader<T> {
	private final String fileName;

	public FileCacheLoader(Class<T> cachedClass, String fileName) {
		super(cachedClass);
		this.fileName = fileName;
	}

	public Vector<T> loadObjects() throws Exception {
		Vector<T> results = new Vector<T>();
		URL url = HspUtils.findURL(fileName);
		if (url == null)
			throw new FileNotFoundException(fileName);
		try (InputStream fIn = url.openStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(fIn))) {
		String firstLine = in.readLine();
		// An empty resource skips parsing and returns an empty vector.
		if (firstLine != null) {
			StringTokenizer tokenizer = new StringTokenizer(firstLine);
			Vector<String> fields = new Vector<String>();
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				fields.addElement(token);
			}
			String line = null;
			while ((line = in.readLine()) != null) {
				// Needs an accessible no-argument constructor on the cached class.
				T curObject = getCachedClass().newInstance();
				tokenizer = new StringTokenizer(line);
				int i = 0;
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					Serializable value;
					try {
						// A token like "42" becomes an Integer, while one like "abc" or "4.5"
						// stays a String.
						value = Integer.valueOf(token);
					} catch (Exception e) {
						value = token;
					}
					// The i-th token goes to the i-th header name. A row with more tokens than
					// headers throws ArrayIndexOutOfBoundsException, and a shorter row leaves the
					// remaining properties untouched.
					HspUtils.setProperty(curObject, fields.elementAt(i), value);
					i++;
				}
				results.addElement(curObject);
			}
		}
		}
		return results;
	}

	public T loadObject(Object key) throws Exception {
		throw new UnsupportedOperationException();
	}

	public Vector<T> loadKeys() throws Exception {
		throw new UnsupportedOperationException();
	}

	public boolean isStale(T object) throws Exception {
		return false;
	}
}
