/*
 * Carries the connected user's bookmarks or settings, as picked by the Action enum: execution
 * context, language, time zone, theme, home, avatar, graphics and header choices, and an old and a
 * new password. Each field is an independent slot with no checks between them, and every optional
 * value is boxed, so it stays null until set.
 */
package com.jallavex.dashboard.value;

import java.util.Set;

/**
 * Request on the settings and bookmarks of the connected user.
 */
public class UserRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		BOOKMARKS,
		SETTINGS
	}

	/**
	 * Nothing here ties the action to the fields, so fields that belong to the other action may
	 * also be set.
	 */
	private Action action;
	/**
	 * A Set, so duplicate menu items collapse according to the equals and hashCode of MenuItem.
	 */
	private Set<MenuItem> bookmarks;
	private String execContextName;
	private String languageName;
	private String timeZoneName;
	private String themeName;
	private String homeName;
	private String avatar;
	/**
	 * Boxed like the other flags below, so each may be null as well as true or false; unboxing one
	 * without a check throws.
	 */
	private Boolean richGraphics;
	private Boolean useAmTimeZone;
	private Boolean useAmTheme;
	private Boolean useAmLang;
	private Boolean useAmHome;
	/**
	 * Boxed integer that stays null until set; its codes are not interpreted in this class.
	 */
	private Integer headerType;
	/**
	 * Set together with newPassword; this class neither compares nor validates the two.
	 */
	private String oldPassword;
	private String newPassword;

	@Override
	public int getType() {
		// Fixed request type code, distinct from those of the other request types shown.
		return 20;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public Set<MenuItem> getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(Set<MenuItem> bookmarks) {
		this.bookmarks = bookmarks;
	}

	public String getExecContextName() {
		return execContextName;
	}

	public void setExecContextName(String execContextName) {
		this.execContextName = execContextName;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Boolean getRichGraphics() {
		return richGraphics;
	}

	public void setRichGraphics(Boolean richGraphics) {
		this.richGraphics = richGraphics;
	}

	public Boolean getUseAmTimeZone() {
		return useAmTimeZone;
	}

	public void setUseAmTimeZone(Boolean useAmTimeZone) {
		this.useAmTimeZone = useAmTimeZone;
	}

	public Boolean getUseAmTheme() {
		return useAmTheme;
	}

	public void setUseAmTheme(Boolean useAmTheme) {
		this.useAmTheme = useAmTheme;
	}

	public Boolean getUseAmLang() {
		return useAmLang;
	}

	public void setUseAmLang(Boolean useAmLang) {
		this.useAmLang = useAmLang;
	}

	public Boolean getUseAmHome() {
		return useAmHome;
	}

	public void setUseAmHome(Boolean useAmHome) {
		this.useAmHome = useAmHome;
	}

	public Integer getHeaderType() {
		return headerType;
	}

	public void setHeaderType(Integer headerType) {
		this.headerType = headerType;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
