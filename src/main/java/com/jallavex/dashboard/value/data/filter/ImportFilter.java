/*
 * Import list criteria that add three optional names, for a query, a world and a folder, to the
 * inherited owner entity and text criteria.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the imports list.
 */
public class ImportFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * The three names are independent and null until set. The class enforces no relation between
	 * them, such as the folder belonging to the world.
	 */
	private String queryName;
	private String worldName;
	private String folderName;

	/**
	 * @return the query name
	 */
	public String getQueryName() {
		return queryName;
	}

	/**
	 * @param queryName the new value
	 */
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	/**
	 * @return the world name
	 */
	public String getWorldName() {
		return worldName;
	}

	/**
	 * @param worldName the new value
	 */
	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}

	/**
	 * @return the folder name
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * @param folderName the new value
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
}
