/*
 * Turns a byte array back into the object ObjectOutputStream wrote into it. The stream is closed
 * in finally even when reading fails, and any bytes after the first object are ignored.
 */
package com.jallavex.dashboard.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads objects written by Java serialization.
 */
public class SerializationUtil {

	private SerializationUtil() {
	}

	/**
	 * @param data the serialized bytes
	 * @return the object
	 * @throws IOException if the bytes cannot be read
	 * @throws ClassNotFoundException if the object's class is unknown
	 */
	public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
