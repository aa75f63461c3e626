package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.interfaces.I18nElement;

/**
 * A document returned for a request: a report, a dashboard, a panel, an image, a text, a form...
 */
public interface Document extends I18nElement {
	/**
	 * @return the description in the language of the request
	 */
	String getDescription();
}
