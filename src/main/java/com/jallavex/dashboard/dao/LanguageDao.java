package com.jallavex.dashboard.dao;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Access to the stored languages and to their texts.
 */
public interface LanguageDao extends Dao {
	/**
	 * Checks the texts stored through a connection.
	 * @param connection the connection
	 */
	void check(Connection connection);

	/**
	 * Deletes the texts of the given keys in every language.
	 * @param keySet the key set
	 */
	void deleteData(Set<String> keySet);

	/**
	 * Gets the texts of a language by key.
	 * @param languageOid the language oid
	 */
	Map<String, String> getData(Integer languageOid);

	/**
	 * Gets the texts of the language of a locale by key.
	 * @param locale the locale
	 */
	Map<String, String> getData(Locale locale);

	/**
	 * Gets the locales of the stored languages.
	 */
	List<Locale> getLocaleList();

	/**
	 * Gets the text keys used by the stored objects.
	 */
	Set<String> getUsedKeys();

	/**
	 * Saves the texts of a language through a connection, replacing the existing texts if overwrite
	 * is true.
	 * @param connection the connection
	 * @param languageOid the language oid
	 * @param overwrite the overwrite
	 * @param data the data
	 */
	void save(Connection connection, int languageOid, Boolean overwrite, Map<String, String> data);
}
