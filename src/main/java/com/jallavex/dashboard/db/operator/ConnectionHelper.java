/*
 * Gets JDBC connections to a world's database from the pool description the WorldHelper provides.
 * The URL is rewritten from the program prefix to the H2 one, and the driver properties are a copy
 * of the described ones with the password decrypted when it can be. Each call opens a new
 * connection through DriverManager that the caller must close.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.CryptUtils;
import com.jallavex.dashboard.value.util.IDBInfo;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Gives connections to the database of a world. The URL prefix jdbc:jallavex:h2: names the H2
 * database reached by jdbc:h2: (the private in-memory database of multi-world queries).
 */
public class ConnectionHelper {

	/** The URL prefix of the program's own H2 databases. */
	public static final String H2_PREFIX = "jdbc:jallavex:h2:";

	private final WorldHelper worldHelper;

	private ConnectionHelper(WorldHelper worldHelper) {
		this.worldHelper = worldHelper;
	}

	public static ConnectionHelper getInstance(WorldHelper worldHelper) {
		// A new helper is made on every call; nothing is cached or shared.
		return new ConnectionHelper(worldHelper);
	}

	/**
	 * Gives the pool description of the world's database.
	 */
	public IPoolDBInfo getPoolDbInfo() throws DashboardException {
		return worldHelper.getPoolDbInfo();
	}

	/**
	 * Gives a new connection to the world's database; the caller closes it.
	 */
	public Connection getConnection() throws DashboardException, SQLException {
		return getConnection(getPoolDbInfo());
	}

	/**
	 * Gives a new connection to the described database; the caller closes it.
	 */
	public static Connection getConnection(IPoolDBInfo poolDbInfo) throws SQLException {
		IDBInfo info = poolDbInfo.getDBInfo();
		return DriverManager.getConnection(getJdbcUrl(info.getUrl()), getProperties(info));
	}

	/**
	 * Gives the properties to send to the driver: the described ones, with the password decrypted
	 * when it is stored encrypted ({@link CryptUtils}), as a prepackaged world holds it; a password
	 * typed in clear goes as it is.
	 */
	public static Properties getProperties(IDBInfo info) {
		Properties properties = new Properties();
		// Copying into a new Properties keeps the decrypted password out of the described
		// properties.
		properties.putAll(info.getProperties());
		String password = properties.getProperty("password");
		// A missing or empty password is sent as it is, without a decryption attempt.
		if (password != null && password.length() > 0) {
			try {
				properties.setProperty("password", CryptUtils.decrypt(password));
			} catch (IllegalArgumentException e) {
				// not an encrypted value: the password as typed in the world editor
			}
		}
		return properties;
	}

	/**
	 * Gives the URL to give to the JDBC drivers.
	 */
	static String getJdbcUrl(String url) {
		if (url != null && url.startsWith(H2_PREFIX)) {
			// Example: jdbc:jallavex:h2:mem:x becomes jdbc:h2:mem:x; null and any other URL pass
			// through unchanged.
			return "jdbc:h2:" + url.substring(H2_PREFIX.length());
		}
		return url;
	}
}
