/*
 * Holds a report's ranking settings as plain serializable state: whether ranking is on, how many
 * top and bottom lines to keep, and whether the remaining lines are shown under an "others" label.
 * That label is given by a key and by per-locale text. Nothing here applies the settings; other
 * code reads and writes them through the accessors.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Ranking (top/bottom lines) of a report.
 */
public class BeanReportStdRanking implements Serializable {
	private static final long serialVersionUID = 1L;


	/**
	 * Defaults to false, so a new instance ranks nothing until it is switched on; the two line
	 * counts read 0 until set.
	 */
	private boolean active;
	private int nbTopLines;
	private int nbBottomLines;
	private boolean showOthers;
	private String othersLabelKey;
	/**
	 * Starts empty rather than null, so locale texts can be put without creating the map first.
	 */
	private Map<Locale, String> othersLabelMap = new HashMap<Locale, String>();

	/**
	 * Reads and writes the same othersLabelKey field as getOthersLabelKey and setOthersLabelKey,
	 * so either pair of accessors changes the one value.
	 */
	public String getOtherDescriptionKey() {
		return othersLabelKey;
	}

	public void setOtherDescriptionKey(String otherDescriptionKey) {
		this.othersLabelKey = otherDescriptionKey;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getNbTopLines() {
		return nbTopLines;
	}

	public void setNbTopLines(int nbTopLines) {
		this.nbTopLines = nbTopLines;
	}

	public int getNbBottomLines() {
		return nbBottomLines;
	}

	public void setNbBottomLines(int nbBottomLines) {
		this.nbBottomLines = nbBottomLines;
	}

	public boolean getShowOthers() {
		return showOthers;
	}

	public void setShowOthers(boolean showOthers) {
		this.showOthers = showOthers;
	}

	public String getOthersLabelKey() {
		return othersLabelKey;
	}

	public void setOthersLabelKey(String othersLabelKey) {
		this.othersLabelKey = othersLabelKey;
	}

	public Map<Locale, String> getOthersLabelMap() {
		return othersLabelMap;
	}

	public void setOthersLabelMap(Map<Locale, String> othersLabelMap) {
		this.othersLabelMap = othersLabelMap;
	}
}
