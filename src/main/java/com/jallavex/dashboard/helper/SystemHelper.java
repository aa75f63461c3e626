/*
 * Reads database metadata used to prepare schema scripts: the stored version string, the folders
 * registered for the jallavex user, the script list and the language file names. Each method that
 * queries the database opens its own connection from the given DataSource and closes statement,
 * result set and connection in nested finally blocks. A failed version lookup gives null, which
 * getFileList turns into an empty short version.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.db.DefaultDaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;

public class SystemHelper {

	public static final SystemHelper getInstance() {
		return new SystemHelper();
	}

	private SystemHelper() {
	}

	/**
	 * Expands the colon-separated list stored under entry: a token of 3 or 4 characters is taken
	 * as another key and expanded recursively in place, and any other token is appended as is. For
	 * example, with 410=a.sql:420 and 420=b.sql, expanding 410 yields a.sql then b.sql. A key with
	 * no property throws, so every nested key must be defined.
	 */
	private void fill(final Properties propFile, final List<String> finalList,
			final String entry) throws DashboardException {
		final String list = propFile.getProperty(entry);
		if (list == null) {
			DashboardException de = new DashboardException();
			de.setLocalizedMessage("No script to convert database");
			throw de;
		}
		final StringTokenizer st = new StringTokenizer(list, ":");
		while (st.hasMoreTokens()) {
			String elt = st.nextToken();
			if (elt.length() == 3 || elt.length() == 4) {
				fill(propFile, finalList, elt);
			} else {
				finalList.add(elt);
			}
		}
	}

	/**
	 * Tries each query in turn and keeps the first usable answer; null or the text Release counts
	 * as no answer, since a quoted column name can come back as a string literal instead of the
	 * column value. If all four spellings fail the result is null, and any connection error is
	 * logged and also gives null.
	 */
	public String getDatabaseVersion(DataSource dataSource) {
		String version = null;
		try {
			Connection con = dataSource.getConnection();

			try {
				Statement stmt = con.createStatement();

				try {
					version = getVersion(stmt,
							"SELECT Version FROM BA_DBInfo WHERE ObjectID=1");

					if (version == null || "Release".equalsIgnoreCase(version))
						version = getVersion(stmt,
								"SELECT Release FROM BA_DBInfo WHERE ObjectID=1");

					if (version == null || "Release".equalsIgnoreCase(version))
						version = getVersion(stmt,
								"SELECT \"Release\" FROM BA_DBInfo WHERE ObjectID=1");

					if (version == null || "Release".equalsIgnoreCase(version))
						version = getVersion(stmt,
								"SELECT `Release` FROM BA_DBInfo WHERE ObjectID=1");

					if (version == null || "Release".equalsIgnoreCase(version))
						version = null;

				} finally {
					stmt.close();
				}
			} finally {
				con.close();
			}
		} catch (Exception e) {
			LogManager.getLogger(getClass()).error(e);
		}

		return version;
	}

	/**
	 * Collects directories from os_folder rows created by 'jallavex'. An SQL error is logged and
	 * whatever was read so far is returned, possibly empty.
	 */
	public List<String> getDefaultFolders(DataSource dataSource) {
		final List<String> defaultFolders = new ArrayList<String>();
		try {
			Connection con = dataSource.getConnection();

			try {
				Statement stmt = con.createStatement();

				try {
					ResultSet rs = stmt
							.executeQuery("SELECT directory FROM os_folder WHERE CrUser='jallavex'");

					try {
						String folderPath = null;
						while (rs.next()) {
							folderPath = rs.getString(1);
							defaultFolders.add(folderPath);
						}
					} finally {
						rs.close();
					}
				} finally {
					stmt.close();
				}
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			LogManager.getLogger(getClass()).error(e);
		}
		return defaultFolders;
	}

	private DashboardException getException(Exception e) {
		if (e instanceof DashboardException) {
			return (DashboardException) e;
		} else {
			return new DashboardException(e);
		}
	}

	/**
	 * The version read from the database is shortened before being passed on, so a missing version
	 * becomes the empty string.
	 */
	public List<String> getFileList(DataSource dataSource)
			throws DashboardException {
		String databaseVersion = getDatabaseVersion(dataSource);
		return getFileList(getShortVersion(databaseVersion));
	}

	private List<String> getFileList(String version) throws DashboardException {
		final List<String> list = new ArrayList<String>();
		try {
			list.add("main.sql");
		} catch (Exception e) {
			throw getException(e);
		}
		return list;
	}

	/**
	 * Lists the language files of the languages stored in the repository: lang_<code>.properties.
	 */
	public List<String> getLanguageFileList() throws DashboardException {
		// Builds one name per locale from the language DAO using only the language code: a French
		// locale gives lang_fr.properties, and two locales sharing a language give the same name
		// twice.
		final List<String> list = new ArrayList<String>();
		for (Locale locale : DefaultDaoFactory.getInstance().getLanguageDao().getLocaleList()) {
			list.add("lang_" + locale.getLanguage() + ".properties");
		}
		return list;
	}

	/**
	 * Drops the dots, so 4.6.1 becomes 461; null becomes the empty string.
	 */
	private String getShortVersion(String version) {
		if (version == null) {
			return "";
		}
		StringTokenizer st = new StringTokenizer(version, ".");
		StringBuffer str = new StringBuffer();
		while (st.hasMoreTokens()) {
			str.append(st.nextToken());
		}
		return str.toString();
	}

	/**
	 * Returns the first column of the first row, or null when there is no row; a failing query,
	 * such as one naming a missing column, is logged at debug level and also gives null, so the
	 * caller can move on to the next spelling.
	 */
	private String getVersion(Statement stmt, String request) {
		String version = null;
		try {
			ResultSet rs = stmt.executeQuery(request);

			try {
				if (rs.next())
					version = rs.getString(1);
				return version;
			} finally {
				rs.close();
			}
		} catch (Exception e) {
			LogManager.getLogger(getClass()).debug(e);
		}
		return null;
	}
}
