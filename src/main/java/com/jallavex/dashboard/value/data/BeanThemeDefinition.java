/*
 * Holds a theme's interface colours (main, title, button, navigation, menu, odd table rows, table
 * header) together with a logo and a list of images. Colours are stored as strings exactly as
 * given, and nothing here parses or validates them. The logo and the list are created up front, so
 * their getters return objects the caller can fill in place rather than null. The setters swap in
 * the caller's own instances.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme: colors of the user interface and images of the documents.
 */
public class BeanThemeDefinition extends BeanTheme {

	/**
	 * Each colour is an independent string and stays null until set.
	 */
	private String mainColor;
	private String mainBackgroundColor;
	private String titleColor;
	private String buttonColor;
	private String currentNavigationColor;
	private String currentNavigationBackgroundColor;
	private String activeMenuItemBackgroundColor;
	private String oddRowBackgroundColor;
	private String tableHeaderBackgroundColor;
	/**
	 * Created empty with the theme, so getLogo returns null only after setLogo(null).
	 */
	private ThemeImageBundle logo = new ThemeImageBundle();
	/**
	 * Further images of the theme, kept in insertion order as an ArrayList.
	 */
	private List<ThemeImageBundle> imageList = new ArrayList<ThemeImageBundle>();

	public String getMainColor() {
		return mainColor;
	}

	public void setMainColor(String mainColor) {
		this.mainColor = mainColor;
	}

	public String getMainBackgroundColor() {
		return mainBackgroundColor;
	}

	public void setMainBackgroundColor(String mainBackgroundColor) {
		this.mainBackgroundColor = mainBackgroundColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getButtonColor() {
		return buttonColor;
	}

	public void setButtonColor(String buttonColor) {
		this.buttonColor = buttonColor;
	}

	public String getCurrentNavigationColor() {
		return currentNavigationColor;
	}

	public void setCurrentNavigationColor(String currentNavigationColor) {
		this.currentNavigationColor = currentNavigationColor;
	}

	public String getCurrentNavigationBackgroundColor() {
		return currentNavigationBackgroundColor;
	}

	public void setCurrentNavigationBackgroundColor(String currentNavigationBackgroundColor) {
		this.currentNavigationBackgroundColor = currentNavigationBackgroundColor;
	}

	public String getActiveMenuItemBackgroundColor() {
		return activeMenuItemBackgroundColor;
	}

	public void setActiveMenuItemBackgroundColor(String activeMenuItemBackgroundColor) {
		this.activeMenuItemBackgroundColor = activeMenuItemBackgroundColor;
	}

	public String getOddRowBackgroundColor() {
		return oddRowBackgroundColor;
	}

	public void setOddRowBackgroundColor(String oddRowBackgroundColor) {
		this.oddRowBackgroundColor = oddRowBackgroundColor;
	}

	public String getTableHeaderBackgroundColor() {
		return tableHeaderBackgroundColor;
	}

	public void setTableHeaderBackgroundColor(String tableHeaderBackgroundColor) {
		this.tableHeaderBackgroundColor = tableHeaderBackgroundColor;
	}

	public ThemeImageBundle getLogo() {
		return logo;
	}

	public void setLogo(ThemeImageBundle logo) {
		this.logo = logo;
	}

	public List<ThemeImageBundle> getImageList() {
		return imageList;
	}

	public void setImageList(List<ThemeImageBundle> imageList) {
		this.imageList = imageList;
	}
}
