/*
 * Describes one repeated parameter group of a function call. It keeps the repetitions as a list of
 * elements together with minimum and maximum repetition counts, and toString shows only the
 * elements.
 */
package com.jallavex.dashboard.value.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of repeated elements matching one parameter group of a function.
 */
public class OperandGroup implements IOperandGroup, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final and returned live, so callers fill it directly; its size is never checked against the
	 * repetition bounds here.
	 */
	private final List<IOperandGroupElement> elementList = new ArrayList<IOperandGroupElement>();
	/**
	 * Both bounds default to 0 and are stored as given, with no check that min is at most max.
	 */
	private int minRepetition;
	private int maxRepetition;

	@Override
	public String toString() {
		return elementList.toString();
	}

	public List<IOperandGroupElement> getElementList() {
		return elementList;
	}

	public int getMinRepetition() {
		return minRepetition;
	}

	public void setMinRepetition(int minRepetition) {
		this.minRepetition = minRepetition;
	}

	public int getMaxRepetition() {
		return maxRepetition;
	}

	public void setMaxRepetition(int maxRepetition) {
		this.maxRepetition = maxRepetition;
	}
}
