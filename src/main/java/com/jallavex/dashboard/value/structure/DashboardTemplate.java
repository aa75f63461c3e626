/*
 * One page of a dashboard: its width and height as ints, an optional background image reference, a
 * description, and the ordered blocks placed on it.
 */
package com.jallavex.dashboard.value.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a dashboard, with its size and its blocks.
 */
public class DashboardTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0; blocks are not checked against these dimensions.
	 */
	private int width;
	private int height;
	/**
	 * Held as a plain string, with null meaning none was set.
	 */
	private String backgroundImage;
	private String description;
	/**
	 * Starts empty, and setBlockList replaces the reference; the list order is kept as given.
	 */
	private List<DashboardBlock> blockList = new ArrayList<DashboardBlock>();

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the new value
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the new value
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the background image
	 */
	public String getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * @param backgroundImage the new value
	 */
	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the new value
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the block list
	 */
	public List<DashboardBlock> getBlockList() {
		return blockList;
	}

	/**
	 * @param blockList the new value
	 */
	public void setBlockList(List<DashboardBlock> blockList) {
		this.blockList = blockList;
	}
}
