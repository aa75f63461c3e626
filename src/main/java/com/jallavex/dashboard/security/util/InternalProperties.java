/*
 * Looks up single settings in etc/security.properties under Configuration's base directory,
 * loading the file again on every call so that edits count at the next lookup. A missing or
 * unreadable file makes every lookup return null rather than fail.
 */
package com.jallavex.dashboard.security.util;

import com.jallavex.dashboard.persistence.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The internal properties of the security integration, read from the plain properties file
 * {@value #FILE} of the base directory at each call. A missing file holds no property.
 */
public class InternalProperties {

	/** The properties file, relative to the base directory. */
	public static final String FILE = "etc/security.properties";

	private static final Logger LOG = Logger.getLogger(InternalProperties.class);

	private static final InternalProperties INSTANCE = new InternalProperties();

	private InternalProperties() {
	}

	/**
	 * @return the properties
	 */
	public static InternalProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * @param name a property name
	 * @return the property value, or null
	 */
	public String getProperty(String name) {
		// A new Properties object is made at each call and nothing is cached, so every lookup
		// costs one file read.
		Properties properties = new Properties();
		File file = new File(Configuration.getInstance().getBaseDir(), FILE);
		if (file.isFile()) {
			try {
				InputStream is = new FileInputStream(file);
				try {
					properties.load(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				// A read error is logged and then handled like a missing file: the properties
				// loaded so far, or none, answer the lookup.
				LOG.error("Cannot read " + file, e);
			}
		}
		return properties.getProperty(name);
	}
}
