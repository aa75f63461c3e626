package com.jallavex.dashboard.util;

import java.io.InputStream;

/**
 * Finds named resources (SQL scripts) in one place: the program's jar or a zip archive.
 */
public interface ResourceLocator {

	/**
	 * @param name the resource name
	 * @return the resource content, or null when there is no such resource
	 */
	InputStream getInputStream(String name);
}
