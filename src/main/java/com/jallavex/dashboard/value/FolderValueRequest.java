/*
 * Describes one operation on a folder's files. The Action selects it, folderName and path locate
 * the target, newName serves renames, and file holds uploaded bytes.
 */
package com.jallavex.dashboard.value;

/**
 * Request on the files of a folder (list, download, upload, rename, delete).
 */
public class FolderValueRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		DELETE,
		DOWNLOAD,
		FILL_CONTENT,
		FORCE_UPLOAD,
		RENAME,
		UPLOAD
	}

	private Action action;
	private String folderName;
	/**
	 * An array of path segments rather than one joined string; the stored array is the caller's
	 * own object, not a copy.
	 */
	private String[] path;
	private String newName;
	private byte[] file;

	@Override
	public int getType() {
		// Fixed type code 40 for this request class.
		return 40;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public byte[] getFile() {
		return file;
	}

	public void setFile(byte[] file) {
		this.file = file;
	}
}
