/*
 * Describes one dashboard page as a mutable, serializable bean: an id, a description given both as
 * a key and as per-locale texts, a pixel size, a background image and the ordered blocks placed on
 * it. Setters only store values and getters only return them, so every check on size, ids or block
 * overlap happens elsewhere. The collections start empty rather than null and are handed out as
 * live objects.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One page of a dashboard: its size, background and blocks.
 */
public class BeanDashBoardTemplate implements Serializable {
	/**
	 * Fixed version for Java serialization of templates; it has to change when the serialized
	 * fields stop being compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** The id. */
	private int id;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The width. */
	private int width;
	/** The height. */
	private int height;
	/** The background image. */
	private String backgroundImage;
	/** The block list. */
	private List<BeanDashBoardBlock> blockList = new ArrayList<BeanDashBoardBlock>();

	/**
	 * Gets the id.
	 * @return the id
	 */
	public int getId() {
		// Defaults to 0 until set, so a page that was never given an id cannot be told apart from
		// one whose id is 0.
		return id;
	}

	/**
	 * Sets the id.
	 * @param id the id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the description key.
	 * @return the description key
	 */
	public String getDescriptionKey() {
		return descriptionKey;
	}

	/**
	 * Sets the description key.
	 * @param descriptionKey the description key
	 */
	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * Gets the description map.
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		// Returns the live map, so texts put into it are stored on this template; looking up a
		// locale with no entry gives null, and the key and the map are never reconciled here.
		return descriptionMap;
	}

	/**
	 * Sets the description map.
	 * @param descriptionMap the description map
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	/**
	 * Gets the width.
	 * @return the width
	 */
	public int getWidth() {
		// No range is enforced, so zero or a negative width passes through unchanged.
		return width;
	}

	/**
	 * Sets the width.
	 * @param width the width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Gets the height.
	 * @return the height
	 */
	public int getHeight() {
		// Like the width, unchecked and 0 until set.
		return height;
	}

	/**
	 * Sets the height.
	 * @param height the height
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Gets the background image.
	 * @return the background image
	 */
	public String getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * Sets the background image.
	 * @param backgroundImage the background image
	 */
	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	/**
	 * Gets the block list.
	 * @return the block list
	 */
	public List<BeanDashBoardBlock> getBlockList() {
		// Returns the live ArrayList, which keeps blocks in insertion order and accepts the same
		// block twice.
		return blockList;
	}

	/**
	 * Sets the block list.
	 * @param blockList the block list
	 */
	public void setBlockList(List<BeanDashBoardBlock> blockList) {
		// Keeps the caller's list itself, so later changes to that list show up here, and null
		// replaces the empty default.
		this.blockList = blockList;
	}
}
