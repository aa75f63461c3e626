package com.jallavex.dashboard.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 * Reads objects written by Java serialization: lists and other values of java.lang and java.util
 * only, any other class is refused.
 */
public class SerializationUtil {

	private SerializationUtil() {
	}

	/**
	 * @param data the serialized bytes
	 * @return the object
	 * @throws IOException if the bytes cannot be read or hold a class that is refused
	 * @throws ClassNotFoundException if the object's class is unknown
	 */
	public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*"));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
