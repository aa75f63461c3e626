/*
 * Builds a zip holding world W in the import folder and writes a properties file of database
 * settings with encrypted passwords. SentinelWorldPreparator then patches the zip's world from
 * that file. The first test patches twice, reads the world back from data.xml to check the
 * settings, imports the zip and has the facade test the world's connection. The second test checks
 * that a missing URL is reported and the properties file kept. The world points at an H2 file
 * database under the temporary folder.
 */
package com.jallavex.dashboard.web.system.imports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.axway.common.core.connection.UserAccess;
import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.util.CryptUtils;
import com.jallavex.dashboard.value.DatabaseRequest;
import com.jallavex.dashboard.value.DatabaseResponse;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDriverProperty;
import com.jallavex.dashboard.value.data.ExportBean;
import com.jallavex.dashboard.value.data.ImportKey;
import com.jallavex.dashboard.web.system.imports.tools.ImportResults;
import com.jallavex.dashboard.xml.stax.XmlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The prepackaged world of the import folder takes the database settings of the properties file.
 */
public class SentinelWorldPreparatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Patching twice gives the settings once, with the passwords decrypted and encrypted again; the
	 * imported world connects to its database with the password given.
	 */
	@Test
	public void testUpdatePrepackagedWorld() throws Exception {
		DashboardFacade facade = StartFixture.newRepository(folder.newFolder("base"));
		// Opening the H2 database once with user sam and password secret creates it with those
		// credentials, so the later connection test has a database to reach.
		DriverManager.getConnection(url(), "sam", "secret").close();
		writeZip();
		// A second pass over an already patched zip must neither duplicate the driver properties
		// nor encrypt the passwords twice.
		for (int i = 0; i < 2; i++) {
			File properties = writeProperties(true);
			SentinelWorldPreparator preparator = new SentinelWorldPreparator(properties);
			assertTrue(preparator.getErrorMessage(), preparator.updatePrepackagedWorld(folder.getRoot()));
			// A successful patch deletes the properties file, which is why it is written again
			// before each pass.
			assertFalse(properties.exists());
		}
		ZipFile zip = new ZipFile(new File(folder.getRoot(), "prepackagedWorld.zip"));
		InputStream in = zip.getInputStream(zip.getEntry("data.xml"));
		Map<ImportKey, Element> map = XmlHelper.getInstance().read(in);
		zip.close();
		// Looks the world up under type WORLD and name W, the name writeZip gave it.
		BeanWorldDefinition world = (BeanWorldDefinition) map.get(new ImportKey(SessionParameterType.WORLD, "W"));
		assertEquals(url(), world.getUrl());
		assertEquals("MySQL", world.getDriverName());
		Map<String, String> properties = new HashMap<String, String>();
		int count = 0;
		for (BeanWorldDriverProperty property : world.getDriverPropertyInfoList()) {
			properties.put(property.getName(), property.getValue());
			count++;
		}
		// Comparing the entry count with the map size catches a driver property that appears twice
		// after the second patch.
		assertEquals(properties.toString(), properties.size(), count);
		assertEquals("sam", properties.get("user"));
		// The properties file carries cryptPwd output, but the world stores values that CryptUtils
		// decrypts to the plain passwords.
		assertEquals("secret", CryptUtils.decrypt(properties.get("password")));
		assertEquals("tspass", CryptUtils.decrypt(properties.get("trustCertificateKeyStorePassword")));
		assertEquals("true", properties.get("useSSL"));
		// The trust store path is stored as a file URL.
		assertEquals(new File("/tmp/ts.jks").toURI().toURL().toString(), properties.get("trustCertificateKeyStoreUrl"));

		ImportResults results = StartupImportHelper.importFromFolder(folder.getRoot());
		assertTrue(results.getImportResultList().get(0).isOk());
		assertArrayEquals(new String[] { "W" }, results.getImportResultList().get(0).getItemsImportedOk());
		DatabaseRequest test = new DatabaseRequest();
		test.setUserSessionGuid(StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid());
		test.setWorldName("W");
		test.setOutput(4);
		DatabaseResponse tested = (DatabaseResponse) facade.dashboardRequest(test);
		// The response list is printed on failure, so a refused connection shows its reason.
		assertTrue(String.valueOf(tested.getList()), tested.isConnectionValid());
	}

	private String url() {
		// A file database named sam in the temporary folder; the same URL goes into the properties
		// and is expected back in the world.
		return "jdbc:h2:" + new File(folder.getRoot(), "sam").getAbsolutePath();
	}

	/**
	 * A properties file without the database URL leaves the archive as it is.
	 */
	@Test
	public void testMissingProperty() throws Exception {
		writeZip();
		File properties = writeProperties(false);
		SentinelWorldPreparator preparator = new SentinelWorldPreparator(properties);
		assertFalse(preparator.updatePrepackagedWorld(folder.getRoot()));
		// The error message names the missing key, and the properties file is left in place.
		assertEquals("Mandatory property not found world.database.url", preparator.getErrorMessage());
		assertTrue(properties.exists());
	}

	/**
	 * Writes prepackagedWorld.zip with export.xml, a command that adds world W, and data.xml,
	 * which holds W with an in-memory URL, driver H2 and user old. The first test expects the
	 * patch to replace the URL, the driver and the user.
	 */
	private void writeZip() throws Exception {
		BeanWorldDefinition world = new BeanWorldDefinition();
		world.setName("W");
		world.setUrl("jdbc:h2:mem:old");
		world.setDriverName("H2");
		BeanWorldDriverProperty user = new BeanWorldDriverProperty();
		user.setName("user");
		user.setValue("old");
		world.getDriverPropertyInfoList().add(user);
		ExportBean bean = new ExportBean();
		bean.setSessionParameterType(SessionParameterType.WORLD);
		bean.setName("W");
		bean.setActionAdd(true);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "prepackagedWorld.zip")));
		out.putNextEntry(new ZipEntry("export.xml"));
		XmlHelper.getInstance().writeCommand(out, Collections.singletonList(bean));
		out.putNextEntry(new ZipEntry("data.xml"));
		XmlHelper.getInstance().write(out, Collections.<Element>singletonList(world));
		out.close();
	}

	/**
	 * With withUrl false, world.database.url is left out. Both passwords are written through
	 * cryptPwd, as the preparator reads them.
	 */
	private File writeProperties(boolean withUrl) throws IOException {
		Properties properties = new Properties();
		if (withUrl) {
			properties.setProperty("world.database.url", url());
		}
		properties.setProperty("world.database.driverName", "MySQL");
		properties.setProperty("world.database.username", "sam");
		properties.setProperty("world.database.password", UserAccess.cryptPwd("secret", "SENTINEL_ENCRYPT"));
		properties.setProperty("world.database.secure.connection", "true");
		properties.setProperty("javax.net.ssl.trustStore", "/tmp/ts.jks");
		properties.setProperty("javax.net.ssl.trustStoreType", "JKS");
		properties.setProperty("javax.net.ssl.trustStorePassword", UserAccess.cryptPwd("tspass", "SENTINEL_ENCRYPT"));
		File file = new File(folder.getRoot(), "db.properties");
		FileOutputStream out = new FileOutputStream(file);
		properties.store(out, null);
		out.close();
		return file;
	}
}
