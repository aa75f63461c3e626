/*
 * Describes one block placed on a dashboard page. It holds the block's id, its position and size
 * as ints, its session type, header display setting, overflow and auto-refresh flags, a target
 * block id, and the name and description of the object it shows. Once the block is filled,
 * userObject holds the document produced for it and filterList the filters that apply. Values are
 * stored exactly as set, with no range or consistency checks.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.BlockDisplayType;
import com.jallavex.dashboard.value.data.ReportFilter;

import java.io.Serializable;
import java.util.List;

/**
 * A block of a dashboard page: its position and size, the object it shows and, once filled, the
 * document of that object.
 */
public class DashboardBlock implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Int id, 0 until set; targetBlock refers to other blocks by this kind of number.
	 */
	private int id;
	/**
	 * Defaults to false.
	 */
	private boolean autoRefresh;
	/**
	 * Enum-typed despite its name; it is null until set.
	 */
	private BlockDisplayType hideHeader;
	/**
	 * Position and size are plain ints stored without any bounds or overlap checks against the
	 * page.
	 */
	private int top;
	private int left;
	private int width;
	private int height;
	/**
	 * Null until set; it records what kind of session the block's object is.
	 */
	private SessionType blockType;
	/**
	 * Defaults to false.
	 */
	private boolean overflow;
	/**
	 * Int id of another block; nothing here checks that a block with that id exists.
	 */
	private int targetBlock;
	/**
	 * Name of the object to show, kept separately from the document in userObject.
	 */
	private String objectName;
	private String description;
	/**
	 * Null until the block is filled with the document built for it.
	 */
	private Document userObject;
	/**
	 * Because of the wildcard type, code that reads the list can take elements out as ReportFilter
	 * but cannot add to it, apart from null.
	 */
	private List<? extends ReportFilter> filterList;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the new value
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the auto refresh
	 */
	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	/**
	 * @param autoRefresh the new value
	 */
	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/**
	 * @return the hide header
	 */
	public BlockDisplayType getHideHeader() {
		return hideHeader;
	}

	/**
	 * @param hideHeader the new value
	 */
	public void setHideHeader(BlockDisplayType hideHeader) {
		this.hideHeader = hideHeader;
	}

	/**
	 * @return the top
	 */
	public int getTop() {
		return top;
	}

	/**
	 * @param top the new value
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * @return the left
	 */
	public int getLeft() {
		return left;
	}

	/**
	 * @param left the new value
	 */
	public void setLeft(int left) {
		this.left = left;
	}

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
	 * @return the block type
	 */
	public SessionType getBlockType() {
		return blockType;
	}

	/**
	 * @param blockType the new value
	 */
	public void setBlockType(SessionType blockType) {
		this.blockType = blockType;
	}

	/**
	 * @return the overflow
	 */
	public boolean isOverflow() {
		return overflow;
	}

	/**
	 * @param overflow the new value
	 */
	public void setOverflow(boolean overflow) {
		this.overflow = overflow;
	}

	/**
	 * @return the target block
	 */
	public int getTargetBlock() {
		return targetBlock;
	}

	/**
	 * @param targetBlock the new value
	 */
	public void setTargetBlock(int targetBlock) {
		this.targetBlock = targetBlock;
	}

	/**
	 * @return the object name
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * @param objectName the new value
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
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
	 * @return the user object
	 */
	public Document getUserObject() {
		return userObject;
	}

	/**
	 * @param userObject the new value
	 */
	public void setUserObject(Document userObject) {
		this.userObject = userObject;
	}

	/**
	 * @return the filter list
	 */
	public List<? extends ReportFilter> getFilterList() {
		return filterList;
	}

	/**
	 * @param filterList the new value
	 */
	public void setFilterList(List<? extends ReportFilter> filterList) {
		this.filterList = filterList;
	}
}
