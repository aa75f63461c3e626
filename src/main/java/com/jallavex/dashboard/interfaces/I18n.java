package com.jallavex.dashboard.interfaces;

import java.util.Locale;
import java.util.Map;

/**
 * An object that has a description per locale.
 */
public interface I18n {

	/**
	 * @return the descriptions by locale.
	 */
	Map<Locale, String> getDescriptionMap();
}
