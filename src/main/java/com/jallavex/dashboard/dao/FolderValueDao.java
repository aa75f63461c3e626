package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.FolderValue;

/**
 * Access to the files of the folders.
 */
public interface FolderValueDao {
	/**
	 * Reads a file of a folder.
	 * @param folderValue the folder value
	 * @param path the path
	 */
	byte[] readBytes(FolderValue folderValue, String[] path);

	/**
	 * Reads the content of a folder.
	 * @param folderValue the folder value
	 * @param path the path
	 * @param accessLevel the access level
	 */
	FolderValue read(FolderValue folderValue, String[] path, int accessLevel);

	/**
	 * Renames a file or a folder.
	 * @param folderValue the folder value
	 * @param path the path
	 * @param newName the new name
	 */
	void rename(FolderValue folderValue, String[] path, String newName);

	/**
	 * Deletes a file or a folder.
	 * @param folderValue the folder value
	 * @param path the path
	 */
	void delete(FolderValue folderValue, String[] path);

	/**
	 * Writes a file, replacing an existing one if overwrite is true.
	 * @param folderValue the folder value
	 * @param path the path
	 * @param bytes the bytes
	 * @param overwrite the overwrite
	 */
	void writeBytes(FolderValue folderValue, String[] path, byte[] bytes, boolean overwrite);
}
