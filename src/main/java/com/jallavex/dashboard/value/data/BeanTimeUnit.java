/*
 * Describes a time unit as a conversion factor and a calendar field, reported as the TIME_UNIT
 * kind of session parameter; ConvField maps each supported field to its java.util.Calendar
 * constant and back.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import java.util.Calendar;

/**
 * Time unit: factor and calendar field of the conversion.
 */
public class BeanTimeUnit extends Bean {

	private int convFactor;
	private ConvField convField;

	/** Calendar field a time unit converts to, with its java.util.Calendar constant. */
	public enum ConvField {
		MINUTE(Calendar.MINUTE),
		HOUR(Calendar.HOUR_OF_DAY),
		DAY(Calendar.DAY_OF_MONTH),
		WEEK(Calendar.WEEK_OF_YEAR),
		MONTH(Calendar.MONTH),
		YEAR(Calendar.YEAR);

		private final int id;

		private ConvField(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * Linear search over the six constants by Calendar value, returning null when none
		 * matches. Example: Calendar.DAY_OF_MONTH is 5, so valueOf(5) gives DAY, and
		 * Calendar.DATE, also 5, gives DAY too, while Calendar.HOUR (10) gives null since only
		 * HOUR_OF_DAY is listed.
		 */
		public static ConvField valueOf(int id) {
			for (ConvField f : values()) {
				if (f.id == id) {
					return f;
				}
			}
			return null;
		}
	}

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.TIME_UNIT;
	}

	public int getConvFactor() {
		return convFactor;
	}

	public void setConvFactor(int convFactor) {
		this.convFactor = convFactor;
	}

	public ConvField getConvField() {
		return convField;
	}

	public void setConvField(ConvField convField) {
		this.convField = convField;
	}
}
