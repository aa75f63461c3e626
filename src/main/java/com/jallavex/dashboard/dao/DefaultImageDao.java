package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.ThemeImageBundle;
import java.util.List;

/**
 * Access to the stored default images of the themes.
 */
public interface DefaultImageDao {
	/**
	 * Gets the default images.
	 */
	List<ThemeImageBundle> getImageList();

	/**
	 * Gets the default logo.
	 */
	ThemeImageBundle getLogo();
}
