package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Copies thresholds and inserts target values among them.
 */
public class ThresholdHelper {

	private ThresholdHelper() {
	}

	/**
	 * @param thresholds thresholds, may be null
	 * @return a deep copy of the thresholds
	 */
	public static Thresholds copy(Thresholds thresholds) {
		throw new UnsupportedOperationException("Repository object editors: parameter requests for every object type");
	}

	/**
	 * Inserts a threshold at the place of the value among the thresholds.
	 *
	 * @return the inserted threshold
	 */
	public static Threshold insertNewThreshold(Thresholds thresholds, Object value) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
