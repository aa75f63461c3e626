/*
 * Rewrites the database settings inside a packaged world archive before it is imported.
 * updatePrepackagedWorld drives the work: it loads a properties file into the shared properties
 * field, validates the mandatory and secure-connection keys, and checks that the passwords can be
 * decrypted. It then unzips prepackagedWorld.zip into a temporary folder, patches data.xml there,
 * zips the folder back over the original archive, and deletes the properties file and the
 * temporary folder. The three nested enums map properties-file keys, supported driver names and
 * XML driverProp names; the driver name decides which secure driverProp entries are removed and,
 * when the secure flag is true, added back. Failures end as a false return with errorMessage set
 * rather than an exception.
 */
package com.jallavex.dashboard.web.system.imports;

import com.axway.common.core.connection.UserAccess;
import com.axway.sentinel.upgrade.utils.ArchivingUtils;
import com.axway.sentinel.upgrade.utils.FileUtils;
import com.axway.sentinel.upgrade.utils.XMLPatcher;
import com.axway.sentinel.upgrade.web.UpdateException;
import com.jallavex.dashboard.util.PRP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class SentinelWorldPreparator {
	private static final String WORLD_XPATH = "/jallavex/world";
	private static final Logger LOG = Logger.getLogger(SentinelWorldPreparator.class);
	/**
	 * Filled by loadPropertiesFile and read by every later step; a second load adds to or
	 * overwrites the keys from the first rather than clearing them.
	 */
	private final Properties properties = new Properties();
	/**
	 * May be null, which loadPropertiesFile reports as an IOException; the file is deleted after a
	 * successful update.
	 */
	private File propertiesFile;
	/**
	 * Reset at the start of each updatePrepackagedWorld call and set on every false result, so
	 * getErrorMessage describes the latest call and is null after success.
	 */
	private String errorMessage = null;

	public SentinelWorldPreparator(File dbProperties) {
		this.propertiesFile = dbProperties;
	}

	/**
	 * The stream is closed quietly even when load fails, while the IOException from opening or
	 * reading still reaches the caller.
	 */
	protected void loadPropertiesFile() throws IOException {
		FileInputStream in = null;

		if (propertiesFile == null) {
			throw new IOException("Property file given is null");
		}

		try {
			in = new FileInputStream(propertiesFile);
			properties.load(in);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Order matters: the four connection attributes go onto the world element first. Existing
	 * secure driverProp nodes for this driver are removed before any are added, so a secure run
	 * writes them fresh and a non-secure run leaves none behind. The password attribute is not
	 * copied as is but passed through updatePassword.
	 */
	private void updateWorldXml(String xmlFilePath) throws UpdateException {

		// update mandatory properties, set in sentinel.prperties
		XMLPatcher.addAttribute(xmlFilePath, WORLD_XPATH, DD_XML_PROPERTY.DATABASE_URL.toString(),
				properties.getProperty(DD_KEY_PROPERTY.DATABASE_URL.toString()));
		XMLPatcher.addAttribute(xmlFilePath, WORLD_XPATH, DD_XML_PROPERTY.DATABASE_DRIVER_NAME.toString(),
				properties.getProperty(DD_KEY_PROPERTY.DATABASE_DRIVER_NAME.toString()));
		XMLPatcher.addAttribute(xmlFilePath, WORLD_XPATH, DD_XML_PROPERTY.DATABASE_USER_NAME.toString(),
				properties.getProperty(DD_KEY_PROPERTY.DATABASE_USER_NAME.toString()));

		XMLPatcher.addAttribute(xmlFilePath, WORLD_XPATH, DD_XML_PROPERTY.DATABASE_PASSWORD.toString(),
				updatePassword(properties.getProperty(DD_KEY_PROPERTY.DATABASE_PASSWORD.toString())));

		// update optional properties set in sentinel properties if secure connection is configured

		Map<DD_XML_PROPERTY, String> map = generateSecurePropertiesMap();

		// remove all secure properties, based on db driver name, from xpath /jallavex/world
		removeSecureTags(xmlFilePath, map);

		// add all secure properties, based on db driver name, to xpath /jallavex/world
		// if secure connection to be configured
		if (isDBSecure()) {
			patchSecureTags(xmlFilePath, WORLD_XPATH, map);
		}

	}

	private void removeSecureTags(String xmlFile, Map<DD_XML_PROPERTY, String> map) {
		if (StringUtils.isEmpty(xmlFile)) {
			return;
		}

		for (Map.Entry<DD_XML_PROPERTY, String> entry : map.entrySet()) {
			DD_XML_PROPERTY property = entry.getKey();

			String xpathProperty = DD_XML_PROPERTY.generateXPath(property);

			Node node = XMLPatcher.getNode(xmlFile, xpathProperty);
			if (node != null) {
				XMLPatcher.removeNode(new File(xmlFile), xpathProperty);
			}
		}
	}

	/**
	 * The comparison ignores case, so True or TRUE also count; a missing key gives false.
	 */
	private boolean isDBSecure() {
		return "true".equalsIgnoreCase(
				properties.getProperty(DD_KEY_PROPERTY.DATABASE_SECURE_CONNECTION.toString()));
	}

	/*
	 * Generated xml properties map for driver specific secure connection property
	 */
	private Map<DD_XML_PROPERTY, String> generateSecurePropertiesMap() {
		// Values may be null when the secure keys are absent. This is allowed here because the map
		// is also built for removal in non-secure runs, and checkMandatoryProperties requires
		// those keys only when the secure flag is true.
		Map<DD_XML_PROPERTY, String> map = new HashMap<DD_XML_PROPERTY, String>();

		String trustStore = properties.getProperty(DD_KEY_PROPERTY.DATABASE_TRUSTSTORE.toString());
		String trustStoreType = properties
				.getProperty(DD_KEY_PROPERTY.DATABASE_TRUSTSTORE_TYPE.toString());
		String trustStorePass = properties
				.getProperty(DD_KEY_PROPERTY.DATABASE_TRUSTSTORE_PASS.toString());

		// Driver names match without regard to case. For example, Oracle-Thin selects the TCPS
		// protocol and the shared javax.net.ssl trust-store names; DB2 uses the same trust-store
		// names with sslConnection instead.
		switch (DATABASE_DRIVER.toDD(
				properties.getProperty(DD_KEY_PROPERTY.DATABASE_DRIVER_NAME.toString()))) {
			case MYSQL: {
				map.put(DD_XML_PROPERTY.MYSQL_TRUST_STORE, trustStore);
				map.put(DD_XML_PROPERTY.MYSQL_TRUST_STORE_TYPE, trustStoreType);
				map.put(DD_XML_PROPERTY.MYSQL_TRUST_STORE_PASS, trustStorePass);
				map.put(DD_XML_PROPERTY.MYSQL_USE_SSL, "true");
				map.put(DD_XML_PROPERTY.MYSQL_REQUIRE_SSL, "true");
				break;
			}
			case ORACLE_THIN: {
				map.put(DD_XML_PROPERTY.ORACLE_DB2_TRUST_STORE, trustStore);
				map.put(DD_XML_PROPERTY.ORACLE_DB2_TRUST_STORE_TYPE, trustStoreType);
				map.put(DD_XML_PROPERTY.ORACLE_DB2_TRUST_STORE_PASS, trustStorePass);
				map.put(DD_XML_PROPERTY.ORACLE_PROTOCOL, "TCPS");

				break;
			}
			case DB2: {
				map.put(DD_XML_PROPERTY.ORACLE_DB2_TRUST_STORE, trustStore);
				map.put(DD_XML_PROPERTY.ORACLE_DB2_TRUST_STORE_TYPE, trustStoreType);
				map.put(DD_XML_PROPERTY.ORACLE_DB2_TRUST_STORE_PASS, trustStorePass);
				map.put(DD_XML_PROPERTY.DB2_SSL_CONNECTION, "true");
				break;
			}
			case MSSQLSERVER: {
				map.put(DD_XML_PROPERTY.MSSQL_TRUST_STORE, trustStore);
				// Unlike the other drivers, MSSQL gets no trust-store type and a fixed
				// trustServerCertificate of false.
				map.put(DD_XML_PROPERTY.MSSQL_TRUST_STORE_CERTIFICATE, "false");
				map.put(DD_XML_PROPERTY.MSSQL_TRUST_STORE_PASS, trustStorePass);
				map.put(DD_XML_PROPERTY.MSSQL_ENCRYPT, "true");

				break;
			}
			// UNKNOWN leaves the map empty, so nothing is removed or patched.
			default: {
				break;
			}
		}
		return map;
	}

	/*
	 * Add values to xml xpath based on properties map
	 */
	private void patchSecureTags(String file, String xpath, Map<DD_XML_PROPERTY, String> map)
			throws UpdateException {
		// These guards let an unknown driver's empty map pass through as a no-op.
		if (StringUtils.isEmpty(file) || StringUtils.isEmpty(xpath) || map == null
				|| map.isEmpty()) {
			return;
		}

		for (Map.Entry<DD_XML_PROPERTY, String> entry : map.entrySet()) {
			DD_XML_PROPERTY property = entry.getKey();
			String value = entry.getValue();

			// Trust-store passwords go through the same decrypt and re-encrypt step as the
			// database password.
			if (DD_XML_PROPERTY.isPasswordType(property)) {
				value = updatePassword(value);
			}

			if (DD_XML_PROPERTY.isURLType(property)) {
				try {
					// Only the MySQL trust store becomes a file URL: for example,
					// /opt/certs/ts.jks becomes file:/opt/certs/ts.jks. File resolves a relative
					// path against the working directory.
					value = new File(value).toURI().toURL().toString();
				} catch (MalformedURLException ex) {
					LOG.debug(ex.getMessage(), ex);
					throw new UpdateException(ex);
				}
			}

			// generateTag returns an empty string when the value is null or empty, such as a
			// missing trust-store type.
			XMLPatcher.patchWithNewTag(file, xpath, DD_XML_PROPERTY.generateTag(property, value));
		}

	}

	/**
	 * Decrypts the stored value with the directory-based routine when the encryption-dir key is
	 * set, and with the default routine otherwise. It then re-encrypts the plain text with
	 * PRP.encrypt, and that result is what ends up in data.xml.
	 */
	private String updatePassword(String criptedPassword) {
		String pass;
		String encriptionDirValue = properties
				.getProperty(DD_KEY_PROPERTY.ENCRIPTION_DIR.toString());
		if (encriptionDirValue == null) {
			pass = UserAccess.uncryptPwd(criptedPassword, new String[] { "SENTINEL_ENCRYPT" });
		} else {
			pass = UserAccess.uncryptPwdUsingADSFAlgorithm(criptedPassword, encriptionDirValue);
		}

		pass = PRP.encrypt(pass);

		return pass;
	}

	/**
	 * The checks run in order and stop at the first failure: the four connection keys, then the
	 * driver name through isDBSupported, then the trust-store keys only when the secure flag is
	 * true. Properties.get sees any key that was loaded, so a key with an empty value still
	 * passes.
	 */
	private void checkMandatoryProperties() throws MissingResourceException, UpdateException {

		// check mandatory properties for database
		for (DD_KEY_PROPERTY key : DD_KEY_PROPERTY.getMandatoryKeys()) {
			if (properties.get(key.toString()) == null) {
				throw new MissingResourceException("Mandatory property not found ",
						SentinelWorldPreparator.class.getSimpleName(), key.toString());
			}
		}

		// check for valid database driver value
		if (!DATABASE_DRIVER
				.isDBSupported(properties.getProperty(DD_KEY_PROPERTY.DATABASE_DRIVER_NAME.toString()))) {
			StringBuilder sb = new StringBuilder();
			sb.append("Unsuported database driver name. Supported database drivers are: ");
			// Lists every enum constant by its toString, so the message shows names such as MySQL
			// and IBM-DB2.
			sb.append(Arrays.asList(DATABASE_DRIVER.values()).toString());
			throw new UpdateException(sb.toString());
		}

		// check secure connection properties
		if (isDBSecure()) {
			for (DD_KEY_PROPERTY key : DD_KEY_PROPERTY.getSecureMandatoryKeys()) {
				if (properties.get(key.toString()) == null) {
					throw new MissingResourceException("Secure Mandatory property not found ",
							SentinelWorldPreparator.class.getSimpleName(), key.toString());
				}
			}
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Expects prepackagedWorld.zip directly inside importDirectory. All loading, validation and
	 * password checks run before the archive is unpacked, so a failed check leaves the archive
	 * untouched.
	 */
	public boolean updatePrepackagedWorld(File importDirectory) {
		errorMessage = null;
		if (importDirectory.exists() && importDirectory.isDirectory()) {
			File prepackagedZip = new File(importDirectory, "prepackagedWorld.zip");
			if (prepackagedZip.exists()) {
				String tmpFolder = new File(importDirectory, "prepackagedWorldTMP")
						.getAbsolutePath();

				// failures are reported through errorMessage and a false
				// return value instead of an exception
				try {
					loadPropertiesFile();
				} catch (IOException e) {
					LOG.warn(e);
					errorMessage = e.getMessage();
					return false;
				}

				// check mandatory properties
				try {
					checkMandatoryProperties();
				} catch (MissingResourceException e) {
					LOG.warn(e);
					// The message and the key are joined directly, for example Mandatory property
					// not found world.database.url.
					errorMessage = e.getMessage() + e.getKey();
					return false;
				} catch (UpdateException e) {
					LOG.warn(e);
					errorMessage = e.getMessage();
					return false;
				}

				// check if any password cannot be uncrypted
				try {
					// An IllegalArgumentException raised while decrypting either password is
					// reported as the error message.
					checkPasswordProperties();
				} catch (IllegalArgumentException e) {
					LOG.warn(e);
					errorMessage = e.getMessage();
					return false;
				}

				// unzip
				ArchivingUtils.executeUnarchive(
						importDirectory + File.separator + "prepackagedWorld.zip",
						tmpFolder, ArchivingUtils.ArchiveType.UNZIP);

				// update the data.xml file
				try {
					updateWorldXml(tmpFolder + File.separator + "data.xml");
				} catch (UpdateException e) {
					LOG.warn(e);
					errorMessage = e.getMessage();
					return false;
				}

				// rezip
				ArchivingUtils.createZip(tmpFolder,
						importDirectory + File.separator + "prepackagedWorld.zip");

				// Runs only after the archive has been rewritten. Once the properties file is
				// deleted, a later call on the same instance fails at loadPropertiesFile.
				FileUtils.deleteFile(propertiesFile.getAbsolutePath());
				FileUtils.deleteDirIfExists(tmpFolder);

				return true;
			}
			// Reached when the directory exists but holds no prepackagedWorld.zip.
			errorMessage = String.format("Prepackaged archive not found %s",
					prepackagedZip.getAbsolutePath());
			return false;
		}
		errorMessage = String.format("Import directory not found %s",
				importDirectory.getAbsolutePath());
		return false;
	}

	/**
	 * Calls updatePressword only for the failures it may raise and discards the results; the
	 * trust-store password is tried only when the secure flag is true.
	 */
	private void checkPasswordProperties() {

		// check if the DATABASE_PASSWORD can be uncrypted
		updatePassword(properties.getProperty(DD_KEY_PROPERTY.DATABASE_PASSWORD.toString()));

		// check secure connection properties
		if (isDBSecure()) {
			// check if the trustStore pass can be uncrypted
			updatePassword(
					properties.getProperty(DD_KEY_PROPERTY.DATABASE_TRUSTSTORE_PASS.toString()));
		}
	}

	/**
	 * toString yields the properties-file key, which is how every lookup in the outer class finds
	 * its values.
	 */
	enum DD_KEY_PROPERTY {
							DATABASE_URL("world.database.url"),
							DATABASE_DRIVER_NAME("world.database.driverName"),
							DATABASE_USER_NAME("world.database.username"),
							DATABASE_PASSWORD("world.database.password"),
							DATABASE_SECURE_CONNECTION("world.database.secure.connection"),
							ENCRIPTION_DIR("axway.sentinel.key.encryption.dir"),
							DATABASE_TRUSTSTORE("javax.net.ssl.trustStore"),
							DATABASE_TRUSTSTORE_TYPE("javax.net.ssl.trustStoreType"),
							DATABASE_TRUSTSTORE_PASS("javax.net.ssl.trustStorePassword"),
							UNKNOWN("unknown");

		private final String keyProperty;

		DD_KEY_PROPERTY(String keyProperty) {
			this.keyProperty = keyProperty;
		}

		@Override
		public String toString() {
			return keyProperty;
		}

		/**
		 * Builds a fresh array on each call, so callers cannot change a shared key list.
		 */
		static DD_KEY_PROPERTY[] getMandatoryKeys() {
			return new DD_KEY_PROPERTY[] { DATABASE_URL,
											DATABASE_DRIVER_NAME,
											DATABASE_USER_NAME,
											DATABASE_PASSWORD };
		}

		static DD_KEY_PROPERTY[] getSecureMandatoryKeys() {
			return new DD_KEY_PROPERTY[] { DATABASE_TRUSTSTORE,
											DATABASE_TRUSTSTORE_TYPE,
											DATABASE_TRUSTSTORE_PASS,
											DATABASE_SECURE_CONNECTION };
		}
	}

	/**
	 * toString yields the driver name expected under world.database.driverName.
	 */
	enum DATABASE_DRIVER {
							MYSQL("MySQL"),
							ORACLE_THIN("Oracle-Thin"),
							DB2("IBM-DB2"),
							MSSQLSERVER("MSSQLServer"),
							UNKNOWN("unknown");

		private final String driverName;

		DATABASE_DRIVER(String driverName) {
			this.driverName = driverName;
		}

		@Override
		public String toString() {
			return driverName;
		}

		/**
		 * Compares against each name without regard to case. For example, mysql gives MYSQL, while
		 * null or an unmatched name such as foo gives UNKNOWN.
		 */
		static DATABASE_DRIVER toDD(String s) {
			for (DATABASE_DRIVER dd : DATABASE_DRIVER.values()) {
				if (StringUtils.equalsIgnoreCase(s, dd.toString())) {
					return dd;
				}
			}
			return UNKNOWN;
		}

		static boolean isDBSupported(String dbName) {
			// Any input that maps to UNKNOWN counts as unsupported, including the literal name
			// unknown.
			return !DATABASE_DRIVER.toDD(dbName).equals(UNKNOWN);
		}
	}

	/**
	 * toString yields the attribute or driverProp name written into data.xml.
	 */
	enum DD_XML_PROPERTY {
							DATABASE_URL("url"),
							DATABASE_DRIVER_NAME("driverName"),
							DATABASE_USER_NAME("user"),
							DATABASE_PASSWORD("password"),

							MYSQL_TRUST_STORE("trustCertificateKeyStoreUrl"),
							MYSQL_TRUST_STORE_TYPE("trustCertificateKeyStoreType"),
							MYSQL_TRUST_STORE_PASS("trustCertificateKeyStorePassword"),
							MYSQL_REQUIRE_SSL("requireSSL"),
							MYSQL_USE_SSL("useSSL"),

							ORACLE_DB2_TRUST_STORE("javax.net.ssl.trustStore"),
							ORACLE_DB2_TRUST_STORE_TYPE("javax.net.ssl.trustStoreType"),
							ORACLE_DB2_TRUST_STORE_PASS("javax.net.ssl.trustStorePassword"),

							ORACLE_PROTOCOL("protocol"),

							DB2_SSL_CONNECTION("sslConnection"),

							MSSQL_TRUST_STORE("trustStore"),
							MSSQL_TRUST_STORE_CERTIFICATE("trustServerCertificate"),
							MSSQL_TRUST_STORE_PASS("trustStorePassword"),
							MSSQL_ENCRYPT("encrypt"),

							UNKNOWN("unknown");

		private final String xmlProperty;

		DD_XML_PROPERTY(String xmlProperty) {
			this.xmlProperty = xmlProperty;
		}

		@Override
		public String toString() {
			return xmlProperty;
		}

		/**
		 * For example, MYSQL_USE_SSL with the value true gives <p:driverProp name='useSSL'
		 * value='true'/>.
		 */
		static String generateTag(DD_XML_PROPERTY property, String value) {
			if (property == null || StringUtils.isEmpty(value)) {
				return "";
			}
			StringBuffer stringBuffer = new StringBuffer("");
			stringBuffer.append("<p:driverProp name='");
			stringBuffer.append(property.toString());
			stringBuffer.append("' value='");
			stringBuffer.append(value);
			stringBuffer.append("'/>");
			return stringBuffer.toString();

		}

		static String generateXPath(DD_XML_PROPERTY property) {
			if (property == null) {
				return "";
			}
			StringBuffer stringBuffer = new StringBuffer("");
			stringBuffer.append("/jallavex/world/driverProp[@name='");
			stringBuffer.append(property.toString());
			stringBuffer.append("']");
			return stringBuffer.toString();
		}

		/**
		 * Covers exactly the three trust-store password names, whose values patchSecureTags
		 * decrypts and re-encrypts.
		 */
		static boolean isPasswordType(DD_XML_PROPERTY property) {
			switch (property) {
			case ORACLE_DB2_TRUST_STORE_PASS:
			case MYSQL_TRUST_STORE_PASS:
			case MSSQL_TRUST_STORE_PASS:
				return true;
			default:
				return false;
			}
		}

		static boolean isURLType(DD_XML_PROPERTY property) {
			switch (property) {
			case MYSQL_TRUST_STORE:
				return true;
			default:
				return false;
			}
		}
	}
}
