/*
 * Describes one block on a dashboard template. It holds an id, a SessionType telling what kind of
 * content it is, its position (top, left) and size (width, height), whether it refreshes itself,
 * how its header is displayed, and an optional target block. Subclasses add the reference to the
 * shown object, such as a report or metric OID and name. The class is serializable with a fixed
 * version, and every setter stores its value unchecked.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.interfaces.SessionType;

/**
 * A block placed on a dashboard template; the subclasses tell what the block shows.
 */
public class BeanDashBoardBlock implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The id. */
	private int id;
	/** The type. */
	private SessionType type;
	/** The top. */
	private int top;
	/** The left. */
	private int left;
	/** The width. */
	private int width;
	/** The height. */
	private int height;
	/** The auto refresh. */
	private boolean autoRefresh;
	/** The hide header. */
	private BlockDisplayType hideHeader;
	/** The target block id. */
	private Integer targetBlockId;

	/**
	 * Gets the id.
	 * @return the id
	 */
	public int getId() {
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
	 * Gets the type.
	 * @return the type
	 */
	public SessionType getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type the type
	 */
	public void setType(SessionType type) {
		// The type is set independently of the subclass, so nothing here keeps, for example, a
		// report block's SessionType in line with it.
		this.type = type;
	}

	/**
	 * Gets the top.
	 * @return the top
	 */
	public int getTop() {
		return top;
	}

	/**
	 * Sets the top.
	 * @param top the top
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * Gets the left.
	 * @return the left
	 */
	public int getLeft() {
		return left;
	}

	/**
	 * Sets the left.
	 * @param left the left
	 */
	public void setLeft(int left) {
		this.left = left;
	}

	/**
	 * Gets the width.
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Sets the width.
	 * @param width the width
	 */
	public void setWidth(int width) {
		// No range check: zero or negative sizes are stored as given.
		this.width = width;
	}

	/**
	 * Gets the height.
	 * @return the height
	 */
	public int getHeight() {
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
	 * Gets the auto refresh.
	 * @return the auto refresh
	 */
	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	/**
	 * Sets the auto refresh.
	 * @param autoRefresh the auto refresh
	 */
	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/**
	 * Gets the hide header.
	 * @return the hide header
	 */
	public BlockDisplayType getHideHeader() {
		return hideHeader;
	}

	/**
	 * Sets the hide header.
	 * @param hideHeader the hide header
	 */
	public void setHideHeader(BlockDisplayType hideHeader) {
		this.hideHeader = hideHeader;
	}

	/**
	 * Gets the target block id.
	 * @return the target block id
	 */
	public Integer getTargetBlockId() {
		// A boxed Integer so that null can mean no target block; callers must check for null
		// before unboxing it into an int.
		return targetBlockId;
	}

	/**
	 * Sets the target block id.
	 * @param targetBlockId the target block id
	 */
	public void setTargetBlockId(Integer targetBlockId) {
		this.targetBlockId = targetBlockId;
	}
}
