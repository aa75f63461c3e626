package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanThemeDefinition;

/**
 * Access to the stored themes.
 */
public interface ThemeDao extends Dao {
	/**
	 * Gets the definition of the theme of the given identifier.
	 * @param objectId the object id
	 */
	BeanThemeDefinition getDefinition(int objectId);
}
