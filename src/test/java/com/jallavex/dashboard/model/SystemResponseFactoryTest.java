/*
 * Exercises system requests and the REST paths that share the same chain through a
 * LifeCycleFacade. Each test starts from an empty base directory that Configuration is pointed at
 * before the test. The tests cover the install check, database creation and the settings files it
 * takes in, the repair actions, SQL script runs, dropping and recreating the database, and the
 * data-source listing. The system() and rest() helpers wrap request building. assertNoError()
 * scans the messages a database creation returns.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.business.LifeCycleFacade;
import com.jallavex.dashboard.business.StandardAuthenticationFacade;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.RestRequest;
import com.jallavex.dashboard.value.RestResponse;
import com.jallavex.dashboard.value.SystemRequest;
import com.jallavex.dashboard.value.SystemResponse;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPRPInfoModule;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.io.FileInputStream;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The system requests (type 13) and their REST paths, through the facade chain, on a fresh base
 * directory for each test.
 */
public class SystemResponseFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DashboardFacade facade;

	@Before
	public void setUp() throws Exception {
		// The property must be set before reload() so that the shared Configuration takes the new
		// temporary folder as its base directory, and the repository database is created there.
		System.setProperty(Configuration.BASE_DIR_PROPERTY, folder.getRoot().getAbsolutePath());
		Configuration.getInstance().reload();
		// Built after the reload, so every request in the test goes through a chain that sees the
		// fresh folder.
		facade = new LifeCycleFacade() {
		};
	}

	@After
	public void tearDown() {
		// Configuration is a shared singleton, and reloading it after each test keeps its loaded
		// state from carrying into the next test.
		Configuration.getInstance().reload();
	}

	/**
	 * Sends a SystemRequest with nothing but the action set, with no session, and casts the
	 * answer.
	 */
	private SystemResponse system(SystemRequest.Action action) throws DashboardException {
		SystemRequest request = new SystemRequest();
		request.setAction(action);
		return (SystemResponse) facade.dashboardRequest(request);
	}

	/**
	 * A failed statement gives a message of severity 2; a run that stops ends with "Process stopped...".
	 */
	private void assertNoError(SystemResponse response) {
		// A single message that fails either condition fails the test, and that message's text
		// becomes the assertion message.
		for (ExecutionMessage m : response.getMessageList()) {
			assertTrue(m.toString(), m.getSeverity() != 2 && !"Process stopped...".equals(m.toString()));
		}
	}

	/**
	 * Sends a REST call with the given method code and path, and decodes the response bytes as
	 * UTF-8 text so tests can search them.
	 */
	private String rest(int method, String path) throws DashboardException {
		RestRequest request = new RestRequest();
		request.setMethod(method);
		request.setPathInfo(path);
		RestResponse response = (RestResponse) facade.dashboardRequest(request);
		return new String(response.getData(), StandardCharsets.UTF_8);
	}

	@Test
	public void checkInstallBeforeCreateFindsNoVersionAndTheGateIsClosed() throws Exception {
		SystemResponse response = system(SystemRequest.Action.CHECK_INSTALL);
		// Before creation, the database is reported as found but as having no version. The check
		// also names the version the code expects.
		assertEquals(Boolean.TRUE, response.getDatabaseFound());
		assertNull(response.getDatabaseVersion());
		assertEquals("4.2.0", response.getExpectedDatabaseVersion());
		assertFalse(DaoFactory.getInstance().getJallavexInfoDao().isDatabaseInCurrentVersion());
		// With no version stored, a repair action is refused with the "not started" message rather
		// than run against an empty database.
		try {
			system(SystemRequest.Action.FIX_DATABASE);
			fail("the gate is open");
		} catch (DashboardException e) {
			assertEquals("The application is not started", e.getLocalizedMessage());
		}
	}

	@Test
	public void createDatabaseGivesTheCurrentVersionAndImportsTheLanguageTexts() throws Exception {
		assertNoError(system(SystemRequest.Action.CREATE_DATABASE));
		assertEquals("4.2.0", system(SystemRequest.Action.CHECK_VERSION).getDatabaseVersion());
		DaoFactory factory = DaoFactory.getInstance();
		assertTrue(factory.getJallavexInfoDao().isDatabaseInCurrentVersion());
		// Reads the language texts of language 1 straight from the DAO. This shows that creation
		// also loaded the language files.
		assertEquals("Default entity", factory.getLanguageDao().getData(Integer.valueOf(1)).get("entity.default"));
		// The version also appears in the REST status document, so both routes read the same
		// stored value.
		assertTrue(rest(1, "/status.xml").contains("4.2.0"));
	}

	@Test
	public void createDatabaseTakesTheSettingsFileAndStoresTheModules() throws Exception {
		File etc = new File(folder.getRoot(), "etc");
		etc.mkdirs();
		File properties = new File(etc, "jallavex.properties");
		// An empty etc/jallavex.properties is enough. Creation takes it in and removes it, which
		// the next assertion checks.
		assertTrue(properties.createNewFile());
		assertNoError(system(SystemRequest.Action.CREATE_DATABASE));
		assertFalse(properties.exists());
		List<BeanPRPInfoModule> modules = DaoFactory.getInstance().getJallavexInfoDao().getModules(false);
		// Four modules come back from getModules(false) and none from getModules(true).
		assertEquals(4, modules.size());
		assertEquals(0, DaoFactory.getInstance().getJallavexInfoDao().getModules(true).size());
	}

	@Test
	public void createDatabaseTakesTheXmlSettingsFile() throws Exception {
		File etc = new File(folder.getRoot(), "etc");
		etc.mkdirs();
		File xml = new File(etc, "jallavex.xml");
		// Settings in XML: uploadMaxSize goes to the "LiveDashBoard" definition, and the two value
		// elements of one module parameter are stored joined by a comma.
		FileUtils.writeStringToFile(xml, "<jallavex>\n <server>\n  <uploadMaxSize>1234</uploadMaxSize>\n </server>\n"
				+ " <module>\n  <className>" + StandardAuthenticationFacade.class.getCanonicalName() + "</className>\n"
				+ "  <param>\n   <name>connectionType</name>\n   <value>web</value>\n   <value>mobility</value>\n  </param>\n"
				+ " </module>\n</jallavex>\n", StandardCharsets.UTF_8);
		assertNoError(system(SystemRequest.Action.CREATE_DATABASE));
		assertFalse(xml.exists());
		BeanPRPInfo info = (BeanPRPInfo) DaoFactory.getInstance().getJallavexInfoDao().getDefinition("LiveDashBoard");
		assertEquals(1234, info.getUploadMaxSize());
		// Stays null if no stored module has the class name, and the last assertion then fails on
		// a NullPointerException.
		BeanPRPInfoModule module = null;
		for (BeanPRPInfoModule m : DaoFactory.getInstance().getJallavexInfoDao().getModules(false)) {
			if (StandardAuthenticationFacade.class.getCanonicalName().equals(m.getClassName())) {
				module = m;
			}
		}
		assertEquals("web,mobility", module.getParams().get("connectionType"));
	}

	@Test
	public void fixActionsRunAndFixI18nBacksUpTheUnusedTextsAndReloadsTheLanguageFiles() throws Exception {
		system(SystemRequest.Action.CREATE_DATABASE);
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			// Adds a text under one flag and overwrites "entity.default" under the other, both for
			// language 1. FIX_I18N must then back up the first and restore the second.
			DaoFactory.getInstance().getLanguageDao().save(con, 1, Boolean.FALSE,
					Collections.singletonMap("unused.key", "unused text"));
			DaoFactory.getInstance().getLanguageDao().save(con, 1, Boolean.TRUE,
					Collections.singletonMap("entity.default", "changed"));
			// Deletes repository session row 20, which FIX_DATABASE is expected to recreate with
			// the name TASK.
			con.createStatement().execute("DELETE FROM BA_Session WHERE ObjectID = 20");
		} finally {
			con.close();
		}
		system(SystemRequest.Action.FIX_DATABASE);
		assertEquals("TASK", DaoFactory.getInstance().getSessionDao().getCore(20).getName());
		system(SystemRequest.Action.FIX_ENTITIES_PARENT_LIST);
		SystemRequest request = new SystemRequest();
		request.setAction(SystemRequest.Action.FIX_I18N);
		// With overwrite set, FIX_I18N replaces the changed "entity.default" with the text from
		// the language file, as the last assertion shows.
		request.setOverwrite(Boolean.TRUE);
		facade.dashboardRequest(request);
		Properties backup = new Properties();
		// The backup is written under the base directory as backup/lang_en.properties, and it
		// holds the texts removed from the database.
		FileInputStream in = new FileInputStream(new File(folder.getRoot(), "backup/lang_en.properties"));
		try {
			backup.load(in);
		} finally {
			in.close();
		}
		assertEquals("unused text", backup.getProperty("unused.key"));
		assertFalse(DaoFactory.getInstance().getLanguageDao().getData(Integer.valueOf(1)).containsKey("unused.key"));
		assertEquals("Default entity", DaoFactory.getInstance().getLanguageDao().getData(Integer.valueOf(1)).get("entity.default"));
	}

	@Test
	public void runSqlScriptsWithAnUnknownScriptReportsFileNotFound() throws Exception {
		system(SystemRequest.Action.CREATE_DATABASE);
		SystemRequest request = new SystemRequest();
		request.setAction(SystemRequest.Action.RUN_SQL_SCRIPTS);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// RUN_SQL_SCRIPTS takes its script names as a Java-serialized list of strings in the
		// request data.
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new ArrayList<String>(Arrays.asList("missing.sql")));
		out.close();
		request.setData(bytes.toByteArray());
		try {
			facade.dashboardRequest(request);
			fail("an unknown script ran");
		} catch (DashboardException e) {
			// The missing script stops the request with an exception that names the file.
			assertEquals("The file missing.sql was not found.", e.getLocalizedMessage());
		}
		// The version is still the current one, so the unknown script changed nothing in the
		// database.
		assertEquals("4.2.0", system(SystemRequest.Action.CHECK_VERSION).getDatabaseVersion());
	}

	@Test
	public void dropDatabaseRemovesTheTables() throws Exception {
		system(SystemRequest.Action.CREATE_DATABASE);
		// Only checks that the drop answers some text. The effect is proved by the missing version
		// that follows.
		assertTrue(rest(3, "/delete-db.xml").length() > 0);
		assertNull(system(SystemRequest.Action.CHECK_VERSION).getDatabaseVersion());
		assertFalse(DaoFactory.getInstance().getJallavexInfoDao().isDatabaseInCurrentVersion());
		// The create path brings the database back to the current version after the drop.
		assertTrue(rest(4, "/create-db.xml").length() > 0);
		assertEquals("4.2.0", system(SystemRequest.Action.CHECK_VERSION).getDatabaseVersion());
	}

	@Test
	public void datasourcesListsTheRepositoryPool() throws Exception {
		String xml = rest(1, "/datasources.xml");
		// The pool listed is the repository's own, with an H2 file URL under the base directory
		// and its count of active connections.
		assertTrue(xml, xml.contains("jdbc:h2:file:"));
		assertTrue(xml, xml.contains("numactive"));
	}
}
