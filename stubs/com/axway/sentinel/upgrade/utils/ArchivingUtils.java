package com.axway.sentinel.upgrade.utils;

/**
 * Stand-in for the external server API class ArchivingUtils (archive packing and unpacking), which
 * cannot be had; written from this program's callers.
 */
public class ArchivingUtils {

	/**
	 * The kinds of unarchiving.
	 */
	public enum ArchiveType {
		/** A zip archive. */
		UNZIP
	}

	private ArchivingUtils() {
	}

	/**
	 * Unpacks the archive into the target folder.
	 */
	public static void executeUnarchive(String archive, String targetFolder, ArchiveType type) {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Packs the content of the folder into the zip file.
	 */
	public static void createZip(String folder, String zipFile) {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}
}
