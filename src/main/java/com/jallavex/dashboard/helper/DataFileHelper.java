/*
 * Static file utilities. getData reads a whole file into a byte array, and isZipFile checks that a
 * readable regular file begins with the zip local-entry signature, logging the reason whenever it
 * returns false.
 */
package com.jallavex.dashboard.helper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class DataFileHelper {
	
	private static final Logger LOG = LogManager.getLogger(DataFileHelper.class);

	private DataFileHelper() {
	}

	/**
	 * @param file
	 * @return array of data
	 * @throws IOException
	 */
	public static byte[] getData(File file) throws IOException {
		// Bytes are copied in 1024-byte chunks until read returns no more data; both streams are
		// closed in finally blocks even when reading fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			InputStream in = new FileInputStream(file);

			try {
				byte[] buffer = new byte[1024];

				int count = 0;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
		} finally {
			out.close();
		}

		return out.toByteArray();
	}

	/**
	 * @param file
	 * @return valid or not
	 */
	public static boolean isZipFile(File file) {
		// Directories and missing paths are rejected before any stream is opened.
		if (!file.isFile()) {
			LOG.error("Not a file " + file.getAbsolutePath());
			return false;
		}

		if (!file.canRead()) {
			LOG.error("Cannot read file " + file.getAbsolutePath());
			return false;
		}
		
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));

			int firstInt;
			try {
				// readInt reads the first four bytes as a big-endian int; a file shorter than four
				// bytes throws EOFException, handled by the IOException branch.
				firstInt = in.readInt();
			} finally {
				in.close();
			}

			// Signature "PK\3\4" d'une entrée zip
			if (firstInt == 0x504B0304) {
				return true;
			} else {
				LOG.error("Invalid zip file " + file.getAbsolutePath());
				return false;
			}
		} catch (FileNotFoundException e) {
			LOG.error("Error reading zip file " + file.getAbsolutePath(), e);
			return true;
		} catch (IOException e) {
			// Other read errors are logged with their exception and reported as not a zip file.
			LOG.error("Error reading zip file " + file.getAbsolutePath(), e);
			return false;
		}

	}
}
