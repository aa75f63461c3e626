package com.axway.sentinel.upgrade.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Stand-in for the external server API class ArchivingUtils (archive packing and unpacking), which
 * cannot be had; written from this program's callers. Failures are logged.
 */
public class ArchivingUtils {

	private static final Logger LOG = Logger.getLogger(ArchivingUtils.class);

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
		File target = new File(targetFolder);
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(archive));
			try {
				String base = target.getCanonicalPath() + File.separator;
				for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
					File file = new File(target, entry.getName());
					if (!file.getCanonicalPath().startsWith(base)) {
						throw new IOException("Entry outside the target folder: " + entry.getName());
					}
					if (entry.isDirectory()) {
						file.mkdirs();
					} else {
						file.getParentFile().mkdirs();
						OutputStream out = new FileOutputStream(file);
						try {
							IOUtils.copy(in, out);
						} finally {
							out.close();
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LOG.error("Cannot unzip " + archive, e);
		}
	}

	/**
	 * Packs the content of the folder into the zip file.
	 */
	public static void createZip(String folder, String zipFile) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			try {
				addFolder(out, new File(folder), "");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LOG.error("Cannot zip " + folder, e);
		}
	}

	private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				addFolder(out, file, prefix + file.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					IOUtils.copy(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		}
	}
}
