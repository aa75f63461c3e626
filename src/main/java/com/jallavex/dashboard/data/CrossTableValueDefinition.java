/*
 * Bundles the arrays and nested map that describe a cross table's value cells as settable
 * properties with no logic. The getters return the stored arrays and map themselves, so changes
 * made through them change this definition.
 */
package com.jallavex.dashboard.data;

import com.jallavex.dashboard.value.util.ClassElement;

import java.util.Map;

/**
 * How the value cells of a cross table are built: for each value column, its result column, style,
 * format and visibility, the descriptions of the visible ones, and the per-cell definitions keyed
 * by column header id then row header id.
 */
public class CrossTableValueDefinition {

	private int[] cols;
	private ClassElement[] classElements;
	private String[] formats;
	/**
	 * The per-column arrays follow the order of cols; visibleDescriptions covers only the visible
	 * columns, so it can be shorter than the others.
	 */
	private boolean[] visible;
	private String[] visibleDescriptions;
	/**
	 * A lookup on a column id or row id that is not in the map gives null from get, so callers
	 * must handle absent cells.
	 */
	private Map<Integer, Map<Integer, CrossTableValue[]>> map;

	public int[] getCols() {
		return cols;
	}

	public void setCols(int[] cols) {
		this.cols = cols;
	}

	public ClassElement[] getClassElements() {
		return classElements;
	}

	public void setClassElements(ClassElement[] classElements) {
		this.classElements = classElements;
	}

	public String[] getFormats() {
		return formats;
	}

	public void setFormats(String[] formats) {
		this.formats = formats;
	}

	public boolean[] getVisible() {
		return visible;
	}

	public void setVisible(boolean[] visible) {
		this.visible = visible;
	}

	public String[] getVisibleDescriptions() {
		return visibleDescriptions;
	}

	public void setVisibleDescriptions(String[] visibleDescriptions) {
		this.visibleDescriptions = visibleDescriptions;
	}

	public Map<Integer, Map<Integer, CrossTableValue[]>> getMap() {
		return map;
	}

	public void setMap(Map<Integer, Map<Integer, CrossTableValue[]>> map) {
		this.map = map;
	}
}
