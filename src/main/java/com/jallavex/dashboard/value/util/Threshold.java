/*
 * Marks one boundary on a value scale, linked to the interval below it and the interval above it;
 * Thresholds builds and keeps those links when thresholds are added, and equals compares the
 * threshold together with its severity and the interval after it.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;

/**
 * A threshold value between two intervals; the value may be an {@link Expression} until it is
 * evaluated.
 */
public class Threshold implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object value;
	private String descriptionKey;
	private Severity severity;
	private ThresholdInterval before;
	private ThresholdInterval after;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Threshold)) {
			return false;
		}
		Threshold other = (Threshold) obj;
		// The before interval is not compared; comparing after stays shallow because
		// ThresholdInterval.equals looks only at its severity and not back at its thresholds.
		return eq(value, other.value) && eq(descriptionKey, other.descriptionKey) && eq(severity, other.severity)
				&& eq(after, other.after);
	}

	@Override
	public int hashCode() {
		// Uses only value and severity, both of which equals compares, so equal thresholds hash
		// alike.
		return (value == null ? 0 : value.hashCode()) * 31 + (severity == null ? 0 : severity.hashCode());
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param value the new value
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @return the description key
	 */
	public String getDescriptionKey() {
		return descriptionKey;
	}

	/**
	 * @param descriptionKey the new value
	 */
	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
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
	public ThresholdInterval getBefore() {
		return before;
	}

	/**
	 * @param before the new value
	 */
	public void setBefore(ThresholdInterval before) {
		this.before = before;
	}

	/**
	 * @return the after
	 */
	public ThresholdInterval getAfter() {
		return after;
	}

	/**
	 * @param after the new value
	 */
	public void setAfter(ThresholdInterval after) {
		this.after = after;
	}
}
