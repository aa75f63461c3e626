/*
 * Reads and changes the files below a folder's physical root on disk. Every method turns its path
 * into a file through getFile, which joins the names under a directory and refuses any result
 * whose canonical path lies outside the root. Reading, renaming and deleting also require the file
 * to exist, while writing does not.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.FolderValueDao;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.value.data.FolderValue;
import java.io.File;
import java.io.IOException;
import org.apache.commons.io.FileUtils;

/**
 * The files of the folders, kept on disk under the physical root folder of each folder. A path is a
 * list of names under that root; a path that leads out of the root is refused.
 */
public class DbFolderValueDao implements FolderValueDao {

	@Override
	public byte[] readBytes(FolderValue folderValue, String[] path) {
		// The whole file is loaded into memory.
		File file = getExistingFile(folderValue, path);
		try {
			return FileUtils.readFileToByteArray(file);
		} catch (IOException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	/**
	 * Describes a folder under the root: its name, its physical path and its files and folders.
	 */
	@Override
	public FolderValue read(FolderValue folderValue, String[] path, int accessLevel) {
		File dir = getExistingFile(folderValue, path);
		FolderValue value = new FolderValue();
		value.setObjectID(folderValue.getObjectID());
		// A null or empty path describes the folder itself with its stored name and description. A
		// deeper path uses the directory name for both.
		value.setName(path == null || path.length == 0 ? folderValue.getName() : dir.getName());
		value.setDescription(path == null || path.length == 0 ? folderValue.getDescription() : dir.getName());
		value.setPhysicalRootFolder(dir.getPath());
		value.setDirectory(dir.isDirectory());
		// listFiles gives null for a plain file, which then has no content entries. Children are
		// sorted by path, and each carries its own path in physicalRootFolder.
		File[] files = dir.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				FolderValue child = new FolderValue();
				child.setName(file.getName());
				child.setDescription(file.getName());
				child.setPhysicalRootFolder(file.getPath());
				child.setDirectory(file.isDirectory());
				value.getContent().add(child);
			}
		}
		return value;
	}

	@Override
	public void rename(FolderValue folderValue, String[] path, String newName) {
		File file = getExistingFile(folderValue, path);
		// The new name is resolved in the same parent and still checked against the root, so a
		// name such as ../x cannot move the file out of the root.
		File target = getFile(folderValue, new String[] {newName}, file.getParentFile());
		if (target.exists() || !file.renameTo(target)) {
			throw new DashboardRuntimeException(ErrorCode.SAVE_ACTION_SKIPPED, "Cannot rename " + file.getName());
		}
	}

	@Override
	public void delete(FolderValue folderValue, String[] path) {
		File file = getExistingFile(folderValue, path);
		// deleteQuietly reports failure by returning false rather than throwing, and it also
		// removes a directory together with its content.
		if (!FileUtils.deleteQuietly(file)) {
			throw new DashboardRuntimeException(ErrorCode.SAVE_ACTION_SKIPPED, "Cannot delete " + file.getName());
		}
	}

	@Override
	public void writeBytes(FolderValue folderValue, String[] path, byte[] bytes, boolean overwrite) {
		File file = getFile(folderValue, path, new File(folderValue.getPhysicalRootFolder()));
		// The file need not exist already, and writing creates any missing parent folders.
		if (file.exists() && !overwrite) {
			throw new DashboardRuntimeException(ErrorCode.SAVE_ACTION_SKIPPED, "The file " + file.getName() + " exists");
		}
		try {
			FileUtils.writeByteArrayToFile(file, bytes);
		} catch (IOException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	/**
	 * Gets an existing file or folder of a path.
	 * @param folderValue the folder
	 * @param path the path under its root
	 * @return the file
	 */
	private static File getExistingFile(FolderValue folderValue, String[] path) {
		File file = getFile(folderValue, path, new File(folderValue.getPhysicalRootFolder()));
		if (!file.exists()) {
			throw new DashboardRuntimeException(ErrorCode.NOT_FOUND_ERROR, "No file " + file.getName());
		}
		return file;
	}

	/**
	 * Gets the file of a path under a directory of a folder, refusing a path out of the root.
	 * @param folderValue the folder
	 * @param path the names under the directory
	 * @param dir the directory
	 * @return the file
	 */
	private static File getFile(FolderValue folderValue, String[] path, File dir) {
		File file = dir;
		if (path != null) {
			for (String name : path) {
				file = new File(file, name);
			}
		}
		try {
			String root = new File(folderValue.getPhysicalRootFolder()).getCanonicalPath();
			String canonical = file.getCanonicalPath();
			// The added separator keeps out siblings that share the prefix. With root /data/f, a
			// path resolving to /data/f2/a, or through .. to /data/g, is refused, while /data/f
			// itself is accepted.
			if (!canonical.equals(root) && !canonical.startsWith(root + File.separator)) {
				throw new DashboardRuntimeException(ErrorCode.NOT_FOUND_ERROR, "No file " + file.getName());
			}
			// The joined file is returned, not its canonical form.
			return file;
		} catch (IOException e) {
			throw new DashboardRuntimeException(e);
		}
	}
}
