/*
 * Drives the export and import requests of the facade against a repository built once under a
 * temporary folder and logged in as superadmin. Export requests build up a list of typed names: a
 * wildcard or dependency listing, then sorting, an optional command file written and read back,
 * and finally a zip. Import requests replay that zip in three steps. ANALYZE proposes an action
 * per object, SIMULATION reports without storing, and EXECUTION stores. Objects are created and
 * deleted directly through ParameterHelper and the DAO, so the facade only sees the export and
 * import calls.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.value.ExportParamRequest;
import com.jallavex.dashboard.value.ExportParamResponse;
import com.jallavex.dashboard.value.ImportParamRequest;
import com.jallavex.dashboard.value.ImportParamResponse;
import com.jallavex.dashboard.value.chart.TableProperties;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdRanking;
import com.jallavex.dashboard.value.data.BeanSentinelCommands;
import com.jallavex.dashboard.value.data.BeanStyle;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.ExportBean;
import com.jallavex.dashboard.value.data.ImportBean;
import com.jallavex.dashboard.value.data.ImportXmlResult;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export of a query and a report to a zip, and its import, through the facade chain.
 */
public class ParamExportImportTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * Shared by every test, so objects stored by one test (W1, W2, Q1, R1, H2) stay visible to the
	 * others.
	 */
	private static DashboardFacade facade;
	private static String guid;

	@BeforeClass
	public static void createRepository() throws Exception {
		facade = StartFixture.newRepository(BASE_DIR.getRoot());
		guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		// DB_CLOSE_DELAY=-1 keeps the H2 in-memory database open for as long as the JVM runs, not
		// just while a connection is open.
		createWorld("W1", "jdbc:h2:mem:w1;DB_CLOSE_DELAY=-1");
	}

	/**
	 * Stores an H2 world, and the H2 driver it uses when there is none.
	 */
	static void createWorld(String name, String url) throws Exception {
		ExpressionEvaluationData data = new DefaultUserEvaluationData();
		// The driver is stored only once, so later calls for other worlds reuse the same "H2"
		// driver.
		if (find(SessionParameterType.JDBC_DRIVER, "H2") == null) {
			BeanJDBCDriverDefinition driver = new BeanJDBCDriverDefinition();
			driver.setName("H2");
			driver.setDriverClassName("org.h2.Driver");
			driver.setSqlStyleName("ANSI");
			driver.getDescriptionMap().put(Locale.ENGLISH, "H2");
			ParameterHelper.save(DaoFactory.getInstance(), driver, data, true);
		}
		BeanWorldDefinition world = new BeanWorldDefinition();
		world.setName(name);
		world.setUrl(url);
		world.setDriverName("H2");
		world.getDescriptionMap().put(Locale.ENGLISH, name);
		ParameterHelper.save(DaoFactory.getInstance(), world, data, true);
	}

	/**
	 * CREATE_ZIP, then after deleting the objects: ANALYZE proposes to add them, SIMULATION changes
	 * nothing, EXECUTION creates them again; a second import skips them unless forced.
	 */
	@Test
	public void testExportThenImport() throws Exception {
		ExpressionEvaluationData data = new DefaultUserEvaluationData();
		// W2 gives the query a world of its own; its URL has no close delay, unlike W1.
		createWorld("W2", "jdbc:h2:mem:w2");
		BeanQuerySQL query = new BeanQuerySQL();
		query.setName("Q1");
		query.setRequest("SELECT 1");
		query.setWorldName("W2");
		query.setOwnerEntityName("default");
		query.getDescriptionMap().put(Locale.ENGLISH, "query one");
		ParameterHelper.save(DaoFactory.getInstance(), query, data, true);
		BeanReportStd report = new BeanReportStd();
		report.setRanking(new BeanReportStdRanking());
		TableProperties table = new TableProperties();
		table.setDisplayType(BeanDisplayType.TABLE);
		report.setDisplayProperties(table);
		report.setSentinelCommands(new BeanSentinelCommands());
		report.setName("R1");
		report.setRowsPerPage(20);
		report.setQueryName("Q1");
		report.setOwnerEntityName("default");
		report.setPageLayoutName("A4");
		report.setStyleName("default");
		report.getDescriptionMap().put(Locale.ENGLISH, "report one");
		// The report names Q1, so the query must be stored first.
		ParameterHelper.save(DaoFactory.getInstance(), report, data, true);

		ExportParamRequest export = new ExportParamRequest();
		export.setUserSessionGuid(guid);
		// The report is listed before the query on purpose; the wildcard listing hands the list
		// back in an order the assertion below checks.
		export.setAction(ExportParamRequest.Action.XML_LIST_BEAN_WILDCARDS);
		export.setExportList(Arrays.asList(exportBean(SessionParameterType.REPORT, "R1"),
				exportBean(SessionParameterType.QUERY, "Q1")));
		List<ExportBean> sorted = ((ExportParamResponse) facade.dashboardRequest(export)).getList();
		// The query comes back first, ahead of the report that depends on it.
		assertEquals(SessionParameterType.QUERY, sorted.get(0).getSessionParameterType());
		// The sorted list is fed back unchanged, so the zip holds the objects in dependency order.
		export.setExportList(sorted);
		export.setAction(ExportParamRequest.Action.CREATE_ZIP);
		byte[] zip = ((ExportParamResponse) facade.dashboardRequest(export)).getData();
		// The zip holds exactly these two entries, in this order.
		assertEquals(Arrays.asList("export.xml", "data.xml"), entries(zip));

		// The report goes first because it refers to the query.
		delete(SessionParameterType.REPORT, "R1");
		delete(SessionParameterType.QUERY, "Q1");
		// No beans are passed, so ANALYZE builds the list from the zip alone; a null message means
		// the zip was accepted.
		ImportParamResponse analysis = importRequest(ImportParamRequest.Action.ANALYZE, zip, null);
		assertNull(analysis.getMessage());
		List<ImportBean> beans = analysis.getImportList();
		assertEquals(2, beans.size());
		for (ImportBean bean : beans) {
			assertEquals(ImportBean.Action.ADD, bean.getAction());
		}
		// The analysed list, all ADD, drives the simulation; 2 results with action code 2 are
		// expected, yet Q1 is still absent afterwards.
		ImportParamResponse simulation = importRequest(ImportParamRequest.Action.SIMULATION, zip, beans);
		assertResults(simulation, 2);
		assertNull(find(SessionParameterType.QUERY, "Q1"));

		ImportParamResponse execution = importRequest(ImportParamRequest.Action.EXECUTION, zip, beans);
		assertTrue(execution.isImportOk());
		assertResults(execution, 2);
		BeanQuerySQL queryBack = (BeanQuerySQL) find(SessionParameterType.QUERY, "Q1");
		assertEquals("SELECT 1", queryBack.getRequest());
		assertEquals("query one", queryBack.getDescriptionMap().get(Locale.ENGLISH));
		BeanReportStd reportBack = (BeanReportStd) find(SessionParameterType.REPORT, "R1");
		assertEquals("Q1", reportBack.getQueryName());
		// The re-imported report is linked to the new object id of the re-imported query, not only
		// to its name.
		assertEquals(queryBack.getObjectID(), reportBack.getQueryOID());
		assertEquals("report one", reportBack.getDescriptionMap().get(Locale.ENGLISH));

		// Both objects now exist again, so ANALYZE proposes no action for either, and executing
		// that list yields no result at all.
		List<ImportBean> again = importRequest(ImportParamRequest.Action.ANALYZE, zip, null).getImportList();
		for (ImportBean bean : again) {
			assertEquals(ImportBean.Action.NONE, bean.getAction());
		}
		assertEquals(0, importRequest(ImportParamRequest.Action.EXECUTION, zip, again).getResultList().size());
		// Forcing ADD over the existing objects gives two results with action code 1 instead of
		// the code 2 seen when they were absent.
		for (ImportBean bean : again) {
			bean.setAction(ImportBean.Action.ADD);
		}
		assertResults(importRequest(ImportParamRequest.Action.EXECUTION, zip, again), 1);
	}

	/**
	 * Seed objects whose helpers demand a description (their texts are in the language table under
	 * their description key) are exported with it and import again over themselves.
	 */
	@Test
	public void testSeedObjectsImportOverThemselves() throws Exception {
		// The seed theme, the "en" language and the "default" entity are exported straight to a
		// zip, with no listing or sorting step first.
		ExportParamRequest export = new ExportParamRequest();
		export.setUserSessionGuid(guid);
		export.setAction(ExportParamRequest.Action.CREATE_ZIP);
		export.setExportList(Arrays.asList(exportBean(SessionParameterType.THEME, "Axway"),
				exportBean(SessionParameterType.LANGUAGE, "en"), exportBean(SessionParameterType.ENTITY, "default")));
		byte[] zip = ((ExportParamResponse) facade.dashboardRequest(export)).getData();
		List<ImportBean> beans = importRequest(ImportParamRequest.Action.ANALYZE, zip, null).getImportList();
		for (ImportBean bean : beans) {
			bean.setAction(ImportBean.Action.ADD);
		}
		// All three already exist, so forcing ADD gives three results with action code 1.
		assertResults(importRequest(ImportParamRequest.Action.EXECUTION, zip, beans), 1, 3);
		// The English description of "en" survives being imported over itself.
		assertEquals("English", find(SessionParameterType.LANGUAGE, "en").getDescriptionMap().get(Locale.ENGLISH));
	}

	/**
	 * The lists of the export: sessions, objects of a type, dependencies; the command file written
	 * and read back; the PDF of the settings.
	 */
	@Test
	public void testListsCommandFileAndPdf() throws Exception {
		ExportParamRequest request = new ExportParamRequest();
		request.setUserSessionGuid(guid);
		request.setAction(ExportParamRequest.Action.LIST_SESSION);
		// Only a lower bound is checked, so adding session types keeps this passing.
		assertTrue(export(request).getList().size() > 10);

		request.setAction(ExportParamRequest.Action.XML_LIST_BEAN);
		request.setSessionList(Arrays.asList(SessionParameterType.THEME));
		// With only the theme type listed, the seed theme is expected to be the first entry.
		assertEquals("Axway", ((ExportBean) export(request).getList().get(0)).getName());

		request.setAction(ExportParamRequest.Action.XML_DEPENDENCIES);
		request.setExportList(Arrays.asList(exportBean(SessionParameterType.WORLD, "W1")));
		request.setDependencies(true);
		// Dependencies one level deep from W1 bring in the H2 driver it uses.
		request.setLeveldep(1);
		List<String> names = new ArrayList<String>();
		for (Object bean : export(request).getList()) {
			names.add(((ExportBean) bean).getSessionParameterType() + " " + ((ExportBean) bean).getName());
		}
		// The list's text is the failure message, which shows what was actually found.
		assertTrue(names.toString(), names.contains("WORLD W1") && names.contains("JDBC_DRIVER H2"));

		request.setAction(ExportParamRequest.Action.XML_SORT_LIST);
		request.setExportList(Arrays.asList(exportBean(SessionParameterType.QUERY, "Q"),
				exportBean(SessionParameterType.WORLD, "W1")));
		// Sorting puts the world ahead of the query, although the query was listed first.
		assertEquals("W1", ((ExportBean) export(request).getList().get(0)).getName());

		request.setExportList(Arrays.asList(exportBean(SessionParameterType.WORLD, "W1")));
		request.setAction(ExportParamRequest.Action.COMMAND_FILE);
		export(request);
		// LOAD_FILE reads back what COMMAND_FILE just wrote; the single W1 entry returns with its
		// add flag set.
		request.setAction(ExportParamRequest.Action.LOAD_FILE);
		List<ExportBean> loaded = export(request).getList();
		assertEquals(1, loaded.size());
		assertEquals("W1", loaded.get(0).getName());
		assertTrue(loaded.get(0).isActionAdd());

		// The stylesheet is copied into the repository root before the PDF export. The source path
		// is relative, so the test must run from the project root.
		File xsl = new File(BASE_DIR.getRoot(), "var/xsl/prp2fo.xsl");
		FileUtils.copyFile(new File("var/xsl/prp2fo.xsl"), xsl);
		request.setAction(ExportParamRequest.Action.EXPORT_PDF_DOC);
		ExportParamResponse pdf = export(request);
		assertNull(String.valueOf(pdf.getMessageList()), pdf.getMessageList());
		// A PDF file starts with the ASCII bytes "%PDF".
		assertEquals("%PDF", new String(pdf.getData(), 0, 4, "US-ASCII"));
	}

	/**
	 * A world, its driver, a style and its colour list made in the editors: the command file read
	 * back and sorted gives a zip that imports them all once they are deleted.
	 */
	@Test
	public void testCommandFileSortsTheExport() throws Exception {
		// This fixture wraps the shared facade and session instead of building its own repository,
		// so the objects it saves land in the same store.
		EditorFixture f = new EditorFixture(facade, guid);
		BeanJDBCDriverDefinition driver = (BeanJDBCDriverDefinition) f.newElement(SessionParameterType.JDBC_DRIVER, "d17");
		driver.setDriverClassName("org.h2.Driver");
		driver.setUrl("jdbc:h2:");
		f.saveAsNew(SessionParameterType.JDBC_DRIVER, driver);
		BeanWorldDefinition world = (BeanWorldDefinition) f.newElement(SessionParameterType.WORLD, "w17");
		world.setDriverName("d17");
		world.setUrl("jdbc:h2:mem:w17");
		f.saveAsNew(SessionParameterType.WORLD, world);
		f.saveAsNew(SessionParameterType.COLOR_LIST, f.newElement(SessionParameterType.COLOR_LIST, "c17"));
		BeanStyle style = (BeanStyle) f.newElement(SessionParameterType.STYLE, "s17");
		style.setColorListName("c17");
		f.saveAsNew(SessionParameterType.STYLE, style);

		ExportParamRequest request = new ExportParamRequest();
		request.setUserSessionGuid(guid);
		request.setAction(ExportParamRequest.Action.XML_LIST_BEAN_WILDCARDS);
		request.setExportList(Arrays.asList(exportBean(SessionParameterType.WORLD, "w17"),
				exportBean(SessionParameterType.JDBC_DRIVER, "d17"), exportBean(SessionParameterType.STYLE, "s17"),
				exportBean(SessionParameterType.COLOR_LIST, "c17")));
		// Each step's output list becomes the next step's input: wildcard listing, command file
		// written, read back, sorted, and zipped.
		request.setExportList(export(request).getList());
		request.setAction(ExportParamRequest.Action.COMMAND_FILE);
		export(request);
		request.setAction(ExportParamRequest.Action.LOAD_FILE);
		request.setExportList(export(request).getList());
		request.setAction(ExportParamRequest.Action.XML_SORT_LIST);
		request.setExportList(export(request).getList());
		request.setAction(ExportParamRequest.Action.CREATE_ZIP);
		byte[] zip = export(request).getData();
		// Deletion runs dependents first, style before its colour list and world before its
		// driver, so no delete is refused.
		f.delete(SessionParameterType.STYLE, "s17");
		f.delete(SessionParameterType.COLOR_LIST, "c17");
		f.delete(SessionParameterType.WORLD, "w17");
		f.delete(SessionParameterType.JDBC_DRIVER, "d17");
		List<ImportBean> beans = importRequest(ImportParamRequest.Action.ANALYZE, zip, null).getImportList();
		// Import runs straight from ANALYZE to EXECUTION; the four objects come back with action
		// code 2.
		assertResults(importRequest(ImportParamRequest.Action.EXECUTION, zip, beans), 2, 4);
	}

	/**
	 * A zip that is not an export, and a file that is not a zip, are refused with a message.
	 */
	@Test
	public void testNotAnExport() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(out);
		zos.putNextEntry(new ZipEntry("readme.txt"));
		zos.write("hello".getBytes("UTF-8"));
		zos.close();
		// A valid zip without the export entries is refused, though its message text is not
		// checked.
		assertNotNull(importRequest(ImportParamRequest.Action.ANALYZE, out.toByteArray(), null).getMessage());
		String message = importRequest(ImportParamRequest.Action.ANALYZE, "hello".getBytes("UTF-8"), null).getMessage();
		// Bytes that are not a zip at all give this message.
		assertTrue(message, message.contains("Not an export file"));
	}

	private ExportParamResponse export(ExportParamRequest request) throws Exception {
		return (ExportParamResponse) facade.dashboardRequest(request);
	}

	private static ExportBean exportBean(SessionParameterType type, String name) {
		ExportBean bean = new ExportBean();
		bean.setSessionParameterType(type);
		bean.setName(name);
		// Every entry is flagged for adding; the tests rely on this when they pass the list
		// through export steps.
		bean.setActionAdd(true);
		return bean;
	}

	private ImportParamResponse importRequest(ImportParamRequest.Action action, byte[] zip, List<ImportBean> beans)
			throws Exception {
		ImportParamRequest request = new ImportParamRequest();
		request.setUserSessionGuid(guid);
		request.setAction(action);
		request.setData(zip);
		// beans may be null, as it is for ANALYZE calls that take their list from the zip.
		request.setBeanList(beans);
		return (ImportParamResponse) facade.dashboardRequest(request);
	}

	/**
	 * Most imports here carry two objects, so 2 is the default count.
	 */
	private static void assertResults(ImportParamResponse response, int action) {
		assertResults(response, action, 2);
	}

	private static void assertResults(ImportParamResponse response, int action, int count) {
		assertEquals(count, response.getResultList().size());
		for (ImportXmlResult result : response.getResultList()) {
			// The result's own message is the failure text, so a failed import shows why it
			// failed.
			assertEquals(result.getMessage(), action, result.getAction());
			assertTrue(result.getMessage(), result.isImportOk());
		}
	}

	private static void delete(SessionParameterType type, String name) throws Exception {
		ParameterHelper.getInstance(DaoFactory.getInstance(), type).delete(name, new DefaultUserEvaluationData());
	}

	static Bean find(SessionParameterType type, String name) {
		try {
			// Any RuntimeException from the DAO becomes null, so a missing object reads as null
			// whether the DAO returns null or throws.
			return (Bean) DaoFactory.getInstance().getDao(type).getDefinition(name);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static List<String> entries(byte[] zip) throws Exception {
		List<String> names = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		// Entries are listed in zip order, which the export test compares exactly.
		for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
			names.add(entry.getName());
		}
		return names;
	}
}
