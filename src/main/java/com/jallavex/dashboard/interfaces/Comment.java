/*
 * Lets the comment key be read and replaced next to the map of comment texts per locale.
 */
package com.jallavex.dashboard.interfaces;

import java.util.Locale;
import java.util.Map;

/**
 * An object that has a comment per locale, stored under a comment key.
 */
public interface Comment {

	/**
	 * @return the comments by locale.
	 */
	Map<Locale, String> getCommentMap();

	String getCommentKey();

	void setCommentKey(String commentKey);
}
