/*
 * One segment of the chain kept by Thresholds, pointing to the threshold below it and the
 * threshold above it; at the outer edges of the scale one of these ends stays null.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;

/**
 * The interval before, between or after thresholds, with the severity of the values in it.
 */
public class ThresholdInterval implements Serializable {
	private static final long serialVersionUID = 1L;

	private Severity severity;
	private Threshold before;
	private Threshold after;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ThresholdInterval)) {
			return false;
		}
		// Only the severity is compared, so equals and hashCode never follow before or after and
		// cannot loop through the chain of thresholds and intervals.
		Severity s = ((ThresholdInterval) obj).severity;
		return severity == null ? s == null : severity.equals(s);
	}

	@Override
	public int hashCode() {
		return severity == null ? 0 : severity.hashCode();
	}

	/**
	 * @return the severity
	 */
	public Severity getSeverity() {
		return severity;
	}

	/**
	 * @param severity the new value
	 */
	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	/**
	 * @return the before
	 */
	public Threshold getBefore() {
		return before;
	}

	/**
	 * @param before the new value
	 */
	public void setBefore(Threshold before) {
		this.before = before;
	}

	/**
	 * @return the after
	 */
	public Threshold getAfter() {
		return after;
	}

	/**
	 * @param after the new value
	 */
	public void setAfter(Threshold after) {
		this.after = after;
	}
}
