package com.axway.sentinel.upgrade.utils;

import java.io.File;

/**
 * Stand-in for the external server API class FileUtils (file deletion helpers), which cannot be
 * had; written from this program's callers.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Deletes the file if it exists.
	 *
	 * @param path the file path
	 */
	public static void deleteFile(String path) {
		org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
	}

	/**
	 * Deletes the directory and its content if it exists.
	 *
	 * @param path the directory path
	 */
	public static void deleteDirIfExists(String path) {
		org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
	}
}
