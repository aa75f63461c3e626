/*
 * Holds a user's account settings: the active flag, start and end dates, preferred language, theme
 * and time zone, a default execution context, a home name and the list of the user's execution
 * contexts. It is reported as the USER kind of session parameter. Each linked item is kept as an
 * id plus a display name, set independently. The context list starts empty and its getter returns
 * the live list, while the setter swaps in the caller's list.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Core view of a user.
 */
public class BeanUser extends Bean {

	/**
	 * The active flag and the start and end dates are stored side by side; nothing here checks
	 * them against each other or against the current date.
	 */
	private boolean active;
	private Date startDate;
	private Date endDate;
	private String password;
	private int languageOID;
	private String languageName;
	private int themeOID;
	private String themeName;
	/**
	 * Kept as a string and not parsed here, so any value is stored as given.
	 */
	private String timeZone;
	/**
	 * The default context is held by id and name only; nothing here checks that it appears in
	 * executionContextList.
	 */
	private int defaultExecutionContextOID;
	private String defaultExecutionContextName;
	private String homeName;
	private List<BeanUserExecutionContext> executionContextList = new ArrayList<BeanUserExecutionContext>();

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.USER;
	}

	/**
	 * Named getActive rather than isActive, so code looking the property up by getter name must
	 * use that form.
	 */
	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLanguageOID() {
		return languageOID;
	}

	public void setLanguageOID(int languageOID) {
		this.languageOID = languageOID;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public int getThemeOID() {
		return themeOID;
	}

	public void setThemeOID(int themeOID) {
		this.themeOID = themeOID;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public int getDefaultExecutionContextOID() {
		return defaultExecutionContextOID;
	}

	public void setDefaultExecutionContextOID(int defaultExecutionContextOID) {
		this.defaultExecutionContextOID = defaultExecutionContextOID;
	}

	public String getDefaultExecutionContextName() {
		return defaultExecutionContextName;
	}

	public void setDefaultExecutionContextName(String defaultExecutionContextName) {
		this.defaultExecutionContextName = defaultExecutionContextName;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public List<BeanUserExecutionContext> getExecutionContextList() {
		return executionContextList;
	}

	public void setExecutionContextList(List<BeanUserExecutionContext> executionContextList) {
		this.executionContextList = executionContextList;
	}
}
