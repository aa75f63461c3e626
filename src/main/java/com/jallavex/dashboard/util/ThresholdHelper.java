/*
 * Helps edit a Thresholds list. copy makes an independent deep copy through a Java serialization
 * round trip. insertNewThreshold puts a new value in its sorted place, using the order given by
 * Compare.compare.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.ThresholdInterval;
import com.jallavex.dashboard.value.util.Thresholds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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
		if (thresholds == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(thresholds);
			// The output is closed before reading so that all buffered bytes are in the array.
			// Both checked exceptions are wrapped in DashboardRuntimeException.
			oos.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()));
			try {
				return (Thresholds) in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DashboardRuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	/**
	 * Inserts a threshold at the place of the value among the thresholds.
	 *
	 * @return the inserted threshold
	 */
	public static Threshold insertNewThreshold(Thresholds thresholds, Object value) {
		if (thresholds.getFirstInterval() == null) {
			thresholds.setFirstInterval(new ThresholdInterval());
		}
		int index = 0;
		// Stops at the first threshold not below the value, so a value equal to an existing one
		// goes before it: with 10, 20, 30, inserting 20 lands at index 1. A value above all others
		// goes at the end. The result is ordered only if the list already was.
		while (index < thresholds.size() && Compare.compare(thresholds.getThreshold(index).getValue(), value) < 0) {
			index++;
		}
		final Threshold threshold = new Threshold();
		threshold.setValue(value);
		thresholds.add(index, threshold);
		return threshold;
	}
}
