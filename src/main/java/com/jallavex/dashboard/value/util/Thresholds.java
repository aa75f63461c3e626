/*
 * Keeps thresholds in a list and, alongside it, a doubly linked chain of intervals in which every
 * threshold points to the interval below and above it and each interval points back. add splits
 * the interval at the insertion point and relinks its neighbours, setFirstInterval swaps the
 * lowest interval, and iteration walks the list in order.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered thresholds, chained with the intervals between them: first interval, threshold, interval,
 * ..., threshold, last interval.
 */
public class Thresholds implements Serializable, Iterable<Threshold> {
	private static final long serialVersionUID = 1L;

	private final List<Threshold> thresholdList = new ArrayList<Threshold>();
	/**
	 * Starts with no severity, so the interval created after the first added threshold also gets a
	 * null severity unless one is set here beforehand.
	 */
	private ThresholdInterval firstInterval = new ThresholdInterval();

	/**
	 * @return the number of thresholds
	 */
	public int size() {
		return thresholdList.size();
	}

	/**
	 * @param index the position
	 * @return the threshold at this position
	 */
	public Threshold getThreshold(int index) {
		return thresholdList.get(index);
	}

	/**
	 * @return the interval before the first threshold
	 */
	public ThresholdInterval getFirstInterval() {
		return firstInterval;
	}

	/**
	 * @param firstInterval the interval before the first threshold
	 */
	public void setFirstInterval(ThresholdInterval firstInterval) {
		this.firstInterval = firstInterval;
		// The first threshold is relinked to the new interval so the chain stays intact; with no
		// thresholds only the field changes.
		if (!thresholdList.isEmpty()) {
			thresholdList.get(0).setBefore(firstInterval);
			firstInterval.setAfter(thresholdList.get(0));
		}
	}

	/**
	 * Inserts a threshold; the interval it falls in is split, and the new interval after the
	 * threshold takes the severity of the split one unless the threshold already has an after
	 * interval.
	 * @param index the position of the new threshold
	 * @param threshold the threshold
	 */
	public void add(int index, Threshold threshold) {
		// The index must lie from 0 to size; index 0 splits the first interval, any other index
		// splits the interval after the previous threshold. Example: with t at 0, add(0, u) splits
		// the first interval, u's new after interval copies its severity, and that interval is
		// linked between u and t.
		ThresholdInterval before = index == 0 ? firstInterval : thresholdList.get(index - 1).getAfter();
		Threshold next = before.getAfter();
		ThresholdInterval after = threshold.getAfter();
		if (after == null) {
			after = new ThresholdInterval();
			after.setSeverity(before.getSeverity());
			threshold.setAfter(after);
		}
		before.setAfter(threshold);
		threshold.setBefore(before);
		after.setBefore(threshold);
		after.setAfter(next);
		if (next != null) {
			next.setBefore(after);
		}
		thresholdList.add(index, threshold);
	}

	/**
	 * Adds a threshold after the last one.
	 * @param threshold the threshold
	 */
	public void add(Threshold threshold) {
		add(thresholdList.size(), threshold);
	}

	@Override
	public Iterator<Threshold> iterator() {
		return thresholdList.iterator();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Thresholds)) {
			return false;
		}
		Thresholds other = (Thresholds) obj;
		// The first interval compares by severity only, and the list compares each threshold in
		// order.
		return firstInterval.equals(other.firstInterval) && thresholdList.equals(other.thresholdList);
	}

	@Override
	public int hashCode() {
		return thresholdList.hashCode();
	}
}
