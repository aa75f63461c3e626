package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.util.Compare;
import com.jallavex.dashboard.value.util.Severity;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Maps a value to a Severity through an ordered list of thresholds.
 */
public class SeverityHelper {
	/**
	 * @param thresholds
	 * @param value
	 * @return the severity corresponding in the threshold configuration
	 */
	public static final Severity getSeverity(Thresholds thresholds, Value value) {
		return getSeverity(thresholds, Value.getObject(value));
	}

	/**
	 * @param thresholds
	 * @param value
	 * @return the severity corresponding in the threshold configuration
	 */
	public static final Severity getSeverity(Thresholds thresholds, Object value) {
		// Assumes thresholds in ascending order. The first threshold not below the value decides:
		// equal gives its own severity, below gives its before severity. Past all thresholds the
		// last one's after severity applies, and no thresholds gives null. With 10 and 20: value
		// 15 gives 20's before, 25 gives 20's after.
		Threshold threshold = null;
		for (int i = 0; i < thresholds.size(); i++) {
			threshold = thresholds.getThreshold(i);
			int diff = Compare.compare(value, threshold.getValue());
			if (diff == 0) {
				return threshold.getSeverity();
			} else {
				if (diff < 0) {
					return threshold.getBefore().getSeverity();
				}
			}
		}
		if (threshold == null) {
			return null;
		}
		return threshold.getAfter().getSeverity();
	}

	/**
	 * @param severities
	 * @param thresholds
	 * @param value
	 */
	public static void updateSeverities(int[] severities,
			Thresholds[] thresholds, Value value) {
		updateSeverities(severities, thresholds, Value.getObject(value));
	}

	/**
	 * @param severities
	 * @param thresholds
	 * @param value
	 */
	public static void updateSeverities(int[] severities,
			Thresholds[] thresholds, Object value) {

		// severities[i] pairs with thresholds[i] and keeps the highest severity seen so far.
		for (int i = 0; i < thresholds.length; i++) {
			Severity newSeverity = getSeverity(thresholds[i], value);
			if (newSeverity != null && newSeverity.getSeverity() > severities[i]) {
				severities[i] = newSeverity.getSeverity();
			}
		}
	}
}
