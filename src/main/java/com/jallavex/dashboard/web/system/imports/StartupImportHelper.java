/*
 * Imports every .zip archive in a folder at startup as the superadmin user, with
 * prepackagedWorld.zip first. importFromFolder checks the folder, lists the archives, reorders
 * them, reads the user's password from the user DAO and hands the list to ImportTool.
 */
package com.jallavex.dashboard.web.system.imports;

import com.jallavex.dashboard.dao.db.DefaultDaoFactory;
import com.jallavex.dashboard.web.system.imports.tools.ImportResults;
import com.jallavex.dashboard.web.system.imports.tools.ImportTool;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class StartupImportHelper {

	private static final Logger LOG = LogManager.getLogger(StartupImportHelper.class);

	public static final String SUPERADMIN = "superadmin";

	private static final String IMPORT_FILE_EXT = "zip";

	private static final String PREPACK_WORLD_ZIP = "prepackagedWorld.zip";

	private StartupImportHelper() {

	}

	/**
	 * Returns null for a missing or non-directory folder, for a folder with no zip files, and when
	 * listFiles fails and gives null.
	 */
	public static ImportResults importFromFolder(final File importFolder) {
		ImportResults importResults = null;
		final String user = StartupImportHelper.SUPERADMIN;
		if (isValidFoder(importFolder)) {
			final File[] files = getFolderFiles(importFolder);
			if (files != null && files.length > 0) {
				final List<File> fileListOrdered = getOrderedFilesForImport(files);
				final String password = getUserPassword(user);
				importResults =  ImportTool.getInstance().importFiles(user, password, fileListOrdered, true, true);
			}
		} else {
			LOG.warn("Import folder does not exist or is not a folder");
		}
		return importResults;
	}

	

	private static File[] getFolderFiles(final File importFolder) {
		final FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(final File pathname) {
				// The extension check ignores case, so a.ZIP is included.
				return pathname != null && pathname.getName().toLowerCase().endsWith("." + IMPORT_FILE_EXT);
			}
		};

		return importFolder.listFiles(filter);
	}

	private static boolean isValidFoder(final File importFolder) {
		return importFolder.exists() && importFolder.isDirectory();
	}

	/**
	 * Moves the first path ending in prepackagedWorld.zip to the front and keeps the rest in
	 * listing order. For example, [a.zip, prepackagedWorld.zip, b.zip] becomes
	 * [prepackagedWorld.zip, a.zip, b.zip], and the loop stops after that first move.
	 */
	private static List<File> getOrderedFilesForImport(final File[] fileList) {
		final List<File> orderedList = new LinkedList<File>(Arrays.asList(fileList));
		for (int i = 0; i < orderedList.size(); i++) {
			final File element = orderedList.get(i);
			if (element.getAbsolutePath().endsWith(PREPACK_WORLD_ZIP)) {
				orderedList.remove(i);
				((LinkedList<File>) orderedList).addFirst(element);
				break;
			}
		}
		return orderedList;
	}

	private static String getUserPassword(final String user) {
		return DefaultDaoFactory.getInstance().getUserDao().getUserPassword(user);
	}
}
