/*
 * Carries one maintenance period as plain values: a start and end date, an hour and minute,
 * day-of-week, day-of-month and month numbers, two durations and a profile number. No method here
 * checks or combines them. Every setter stores its argument as given and every getter returns the
 * stored value, so ranges and consistency are left to the code that fills and reads the bean. The
 * getSessionParameterType override tags instances with the MAINTENANCE_PERIOD constant.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

import java.util.Date;

/**
 * A maintenance period of the server: when users are warned and when they are kept out.
 */
public class BeanMaintenancePeriod extends Bean {
	/** The start date. */
	private Date startDate;
	/** The end date. */
	private Date endDate;
	/** The hour. */
	private int hour;
	/** The minute. */
	private int minute;
	/** The day of week. */
	private int dayOfWeek;
	/** The day of month. */
	private int dayOfMonth;
	/** The month. */
	private int month;
	/** The information duration. */
	private int informationDuration;
	/** The maintenance duration. */
	private int maintenanceDuration;
	/** The profile. */
	private int profile;

	@Override
	public SessionParameterType getSessionParameterType() {
		// Constant result, the same for every instance whatever its fields hold, so the tag tells
		// which kind of bean this is, not its state.
		return SessionParameterType.MAINTENANCE_PERIOD;
	}

	/**
	 * Gets the start date.
	 * @return the start date
	 */
	public Date getStartDate() {
		// Returns the stored Date reference itself, not a copy; changing that object changes the
		// period held here.
		return startDate;
	}

	/**
	 * Sets the start date.
	 * @param startDate the start date
	 */
	public void setStartDate(Date startDate) {
		// Keeps the caller's Date object, so later changes the caller makes to it show here; null
		// is accepted and leaves no start date.
		this.startDate = startDate;
	}

	/**
	 * Gets the end date.
	 * @return the end date
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Sets the end date.
	 * @param endDate the end date
	 */
	public void setEndDate(Date endDate) {
		// Nothing checks that the end date follows the start date; an end before the start is
		// stored as given.
		this.endDate = endDate;
	}

	/**
	 * Gets the hour.
	 * @return the hour
	 */
	public int getHour() {
		return hour;
	}

	/**
	 * Sets the hour.
	 * @param hour the hour
	 */
	public void setHour(int hour) {
		// Any int is stored, including negative values; an unset hour reads as 0, the int default.
		this.hour = hour;
	}

	/**
	 * Gets the minute.
	 * @return the minute
	 */
	public int getMinute() {
		return minute;
	}

	/**
	 * Sets the minute.
	 * @param minute the minute
	 */
	public void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * Gets the day of week.
	 * @return the day of week
	 */
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * Sets the day of week.
	 * @param dayOfWeek the day of week
	 */
	public void setDayOfWeek(int dayOfWeek) {
		// Day of week, day of month and month all start at 0, so an unset field cannot be told
		// from one set to 0.
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Gets the day of month.
	 * @return the day of month
	 */
	public int getDayOfMonth() {
		return dayOfMonth;
	}

	/**
	 * Sets the day of month.
	 * @param dayOfMonth the day of month
	 */
	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	/**
	 * Gets the month.
	 * @return the month
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * Sets the month.
	 * @param month the month
	 */
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * Gets the information duration.
	 * @return the information duration
	 */
	public int getInformationDuration() {
		return informationDuration;
	}

	/**
	 * Sets the information duration.
	 * @param informationDuration the information duration
	 */
	public void setInformationDuration(int informationDuration) {
		// The durations are plain ints with no unit held in this class; 0 is both the default and
		// a storable value.
		this.informationDuration = informationDuration;
	}

	/**
	 * Gets the maintenance duration.
	 * @return the maintenance duration
	 */
	public int getMaintenanceDuration() {
		return maintenanceDuration;
	}

	/**
	 * Sets the maintenance duration.
	 * @param maintenanceDuration the maintenance duration
	 */
	public void setMaintenanceDuration(int maintenanceDuration) {
		this.maintenanceDuration = maintenanceDuration;
	}

	/**
	 * Gets the profile.
	 * @return the profile
	 */
	public int getProfile() {
		return profile;
	}

	/**
	 * Sets the profile.
	 * @param profile the profile
	 */
	public void setProfile(int profile) {
		// Stored as given, with no lookup against any list of profiles.
		this.profile = profile;
	}
}
