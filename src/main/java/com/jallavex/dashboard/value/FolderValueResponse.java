/*
 * Gathers what a folder request can return: the security adapter of the folder object, a file's
 * bytes with its name, and the folder's listed content. Each field is independent and stays null
 * unless the handler sets it, so a reader checks the one that matches the action it sent.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.FolderValue;
import com.jallavex.dashboard.value.data.SecurityAdapter;

/**
 * Response to a folder request.
 */
public class FolderValueResponse extends Response {

	private static final long serialVersionUID = 1L;

	private SecurityAdapter adapter;
	private byte[] bytes;
	private String fileName;
	private FolderValue folderContent;

	public SecurityAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SecurityAdapter adapter) {
		this.adapter = adapter;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public FolderValue getFolderContent() {
		return folderContent;
	}

	public void setFolderContent(FolderValue folderContent) {
		this.folderContent = folderContent;
	}
}
