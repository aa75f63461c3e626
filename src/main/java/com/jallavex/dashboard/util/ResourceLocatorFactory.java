/*
 * Creates ResourceLocator implementations over two sources. Class-path folders are looked up on
 * each call. Zip archives are read once into memory, so their locator keeps no open stream.
 */
package com.jallavex.dashboard.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Makes resource locators.
 */
public class ResourceLocatorFactory {

	private static final ResourceLocatorFactory INSTANCE = new ResourceLocatorFactory();

	private ResourceLocatorFactory() {
	}

	/**
	 * @return the factory
	 */
	public static ResourceLocatorFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @param path the folder of the resources in the class path, e.g. "/com/x/sql"
	 * @return a locator of the resources of that folder
	 */
	public ResourceLocator getJarResourceLocator(final String path) {
		return new ResourceLocator() {
			@Override
			public InputStream getInputStream(String name) {
				// The path and name are joined with a slash, so a path starting with "/" resolves
				// from the class-path root; a missing resource gives null.
				return ResourceLocatorFactory.class.getResourceAsStream(path + "/" + name);
			}
		};
	}

	/**
	 * @param data the bytes of a zip archive
	 * @return a locator of the archive's entries
	 * @throws IOException if the archive cannot be read
	 */
	public ResourceLocator getZipResourceLocator(byte[] data) throws IOException {
		// Every file entry's bytes are read now and the stream is closed in finally. Directory
		// entries are skipped, and a repeated name keeps the last entry's bytes.
		final Map<String, byte[]> entries = new HashMap<String, byte[]>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
		try {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				if (!entry.isDirectory()) {
					entries.put(entry.getName(), IOUtils.toByteArray(in));
				}
			}
		} finally {
			in.close();
		}
		return new ResourceLocator() {
			@Override
			public InputStream getInputStream(String name) {
				byte[] content = entries.get(name);
				// A fresh stream is returned on each call, so one resource can be read more than
				// once. Names must match entry names exactly, folders included.
				return content == null ? null : new ByteArrayInputStream(content);
			}
		};
	}
}
