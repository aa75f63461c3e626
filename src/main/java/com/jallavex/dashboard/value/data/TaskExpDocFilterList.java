/*
 * Group of export task filters, with a group number, a name, a description key and a check flag,
 * holding its filters in a list.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter group of a document export task.
 */
public class TaskExpDocFilterList implements java.io.Serializable {

	private int filterGrpNum;
	private String name;
	private String descriptionKey;
	private boolean check;
	/**
	 * Starts as an empty ArrayList, so a new group returns an empty list rather than null, unless
	 * null is later passed to the setter.
	 */
	private List<TaskExpDocFilter> taskExpDocFilterList = new ArrayList<TaskExpDocFilter>();

	public int getFilterGrpNum() {
		return filterGrpNum;
	}

	public void setFilterGrpNum(int filterGrpNum) {
		this.filterGrpNum = filterGrpNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Returns the live list, so a caller adds filters to the group by adding them to this list
	 * directly.
	 */
	public List<TaskExpDocFilter> getTaskExpDocFilterList() {
		return taskExpDocFilterList;
	}

	/**
	 * Replaces the list reference without copying it, so the caller's list becomes the group's
	 * storage.
	 */
	public void setTaskExpDocFilterList(List<TaskExpDocFilter> taskExpDocFilterList) {
		this.taskExpDocFilterList = taskExpDocFilterList;
	}
}
