/*
 * Runs each kind of task through TaskRequest on one repository shared by the whole class:
 * data-mart file and query transfers, SQL scripts, document generation and export, controls and
 * metrics. setUp stores a folder mapped to the data directory, an H2 driver, an in-memory world
 * and a task group, and every task built by task() belongs to that group. Tests save a task
 * through the DAO or the editor, run it by name with execute(), and then check its status, its
 * messages, the files in the data directory, or tables read over the open world connection. The
 * sales world and the report "r" are created lazily by the first test that needs them and reused
 * after that.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.data.helper.SalesWorld;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.message.eMail;
import com.jallavex.dashboard.message.smsHttpClickatell;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.value.BatchFileRequest;
import com.jallavex.dashboard.value.BatchFileResponse;
import com.jallavex.dashboard.value.DocumentRequest;
import com.jallavex.dashboard.value.DocumentResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.TaskRequest;
import com.jallavex.dashboard.value.TaskResponse;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlResult;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskDocExport;
import com.jallavex.dashboard.value.data.BeanTaskDocGeneration;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskGroup;
import com.jallavex.dashboard.value.data.BeanTaskScript;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.data.BeanPerspective;
import com.jallavex.dashboard.value.data.BeanStrategicObjective;
import com.jallavex.dashboard.value.data.BeanWorkspaceControl;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetric;
import com.jallavex.dashboard.value.data.BeanWorkspacePerspective;
import com.jallavex.dashboard.value.data.BeanWorkspaceStrategicObjective;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.MetricHistoryDocument;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.StyleElement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import smsgateway.SmsGateway;

/**
 * Task requests (type 17) through the facade chain on a repository with a folder, an H2 world and a
 * task group.
 */
public class TaskRequestTest {

	/**
	 * One temporary folder for the whole class. It is the repository base directory, and its data
	 * subdirectory is the folder every file task reads and writes.
	 */
	@ClassRule
	public static final TemporaryFolder DIR = new TemporaryFolder();

	/**
	 * Shared by every test and set once in setUp. Tests add their tasks and tables to the same
	 * repository and world, so their names must not collide.
	 */
	private static EditorFixture editor;
	private static DashboardFacade facade;
	private static DaoFactory daoFactory;
	/**
	 * Kept open for the whole class to read the world's tables directly. tearDown ends the
	 * database with SHUTDOWN.
	 */
	private static Connection world;
	private static int folderOid;
	private static int worldOid;
	private static int groupOid;

	@BeforeClass
	public static void setUp() throws Exception {
		editor = new EditorFixture(DIR.getRoot());
		facade = editor.facade;
		daoFactory = DaoFactory.getInstance();
		// The directory must exist on disk as well as being stored as folder "data" with the same
		// raw directory, since file tasks resolve their files through the stored folder.
		new File(DIR.getRoot(), "data").mkdirs();
		BeanFile folder = new BeanFile();
		folder.setName("data");
		folder.setRawDirectory("data");
		daoFactory.getFolderDao().save(folder);
		folderOid = folder.getObjectID();
		// The driver goes through the editor fixture, which gives it an object id. The world
		// definition then refers to that id.
		BeanJDBCDriverDefinition driver = (BeanJDBCDriverDefinition) editor.newElement(SessionParameterType.JDBC_DRIVER, "h2");
		driver.setDriverClassName("org.h2.Driver");
		driver = (BeanJDBCDriverDefinition) editor.saveAsNew(SessionParameterType.JDBC_DRIVER, driver);
		String url = "jdbc:h2:mem:taskworld;DB_CLOSE_DELAY=-1";
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive across the tasks' own connections.
		// This connection is the tests' view of it.
		world = DriverManager.getConnection(url);
		BeanWorldDefinition w = new BeanWorldDefinition();
		w.setName("w");
		w.setUrl(url);
		w.setDriverOID(driver.getObjectID());
		daoFactory.getWorldDao().save(w);
		worldOid = w.getObjectID();
		BeanTaskGroup group = new BeanTaskGroup();
		group.setName("g");
		daoFactory.getTaskGroupDao().save(group);
		groupOid = group.getObjectID();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		world.createStatement().execute("SHUTDOWN");
		// sales stays null if no test needed the sales world.
		if (sales != null) {
			sales.close();
		}
	}

	private static void write(String name, String text) throws Exception {
		Files.write(new File(DIR.getRoot(), "data/" + name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Fills the fields every task here shares: its name, its type, the group from setUp, and fixed
	 * execution, owner and frequency values. The same object comes back typed as its subclass, so
	 * setters can follow.
	 */
	private static <T extends BeanTaskDefinition> T task(T task, String name, TaskType type) {
		task.setName(name);
		task.setTaskType(type);
		task.setTaskGrpOID(Integer.valueOf(groupOid));
		task.setExecutionType(1);
		task.setOwnerEntOID(1);
		task.setFreqUnitOID(1);
		return task;
	}

	/**
	 * Tasks are addressed by name only. A null name is used for LIST.
	 */
	private static TaskResponse send(TaskRequest.Action action, String taskName) throws Exception {
		TaskRequest request = new TaskRequest();
		request.setAction(action);
		request.setTaskName(taskName);
		return (TaskResponse) facade.dashboardRequest(request);
	}

	/**
	 * Runs a task by name and gives its status; prints its messages unless it ends in success.
	 */
	private static int execute(String taskName) throws Exception {
		// The status is read from the task tree node that the EXECUTE response returns.
		int status = send(TaskRequest.Action.EXECUTE, taskName).getTaskTreeNode().getUserObject().getStatus();
		// A failing task's messages are printed before the status comes back, so a failed
		// assertion still shows why the run went wrong.
		if (status != 0) {
			System.err.println(messages(taskName));
		}
		return status;
	}

	/**
	 * Joins the messages of the task's last run, one per line, so tests can search for a fragment.
	 */
	private static String messages(String taskName) throws Exception {
		StringBuilder sb = new StringBuilder();
		List<ExecutionMessageStd> list = send(TaskRequest.Action.MESSAGES, taskName).getMessages();
		for (ExecutionMessageStd m : list) {
			sb.append(m.getMessage()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void csvFileIsLoadedIntoANewTable() throws Exception {
		write("in.csv", "id,name\n1,Alice\n2,Bob\n");
		BeanTaskDataMart task = task(new BeanTaskDataMart(), "csv", TaskType.TASK_TYPE_DATAMART);
		task.setExecOn(1);
		task.setSourceType(BeanTaskDataMart.SourceType.CSV_FILE);
		task.setSourceFolderOid(folderOid);
		task.setSourceFile("in.csv");
		task.setSourceEncoding("UTF-8");
		task.setSourceSeparatedBy(BeanTaskDataMart.CharSeparator.COMMA);
		// The file has a header line and two data lines. With these import settings, the count
		// below expects exactly the two data lines.
		task.setImportFrom(2);
		task.setImportFromRow(2);
		task.setTransformationType(BeanTaskDataMart.TransformationType.NONE);
		task.setDestinationType(BeanTaskDataMart.DestinationType.TABLE);
		task.setDestinationWorldOid(worldOid);
		task.setDestinationTable("T_CSV");
		task.setDestinationCreateTable(true);
		// The table is created and emptied first, so the count is the number of lines this run
		// inserted.
		task.setDestinationClearFirst(true);
		daoFactory.getTaskDao().save(task);

		assertEquals(0, execute("csv"));
		ResultSet rs = world.createStatement().executeQuery("SELECT COUNT(*) FROM T_CSV");
		rs.next();
		assertEquals(2, rs.getInt(1));
		String messages = messages("csv");
		assertTrue(messages, messages.contains("Lines inserted: 2"));
	}

	/**
	 * Update then insert into a table without a primary key adds the record and leaves the rows there.
	 */
	@Test
	public void updateThenInsertIntoATableWithoutKeyKeepsItsRows() throws Exception {
		world.createStatement().execute("CREATE TABLE T_NOPK(ID INT, NAME VARCHAR(20))");
		world.createStatement().execute("INSERT INTO T_NOPK VALUES (1, 'Alice'), (2, 'Bob')");
		write("nopk.csv", "3,Carl\n");
		BeanTaskDataMart task = fileTask("nopk", BeanTaskDataMart.SourceType.CSV_FILE, "nopk.csv",
				BeanTaskDataMart.DestinationType.TABLE, null);
		task.setSourceSeparatedBy(BeanTaskDataMart.CharSeparator.COMMA);
		task.setImportFrom(1);
		task.setDestinationWorldOid(worldOid);
		task.setDestinationTable("T_NOPK");
		// T_NOPK has no primary key. It starts with two rows, and the file adds a third with a new
		// name, so 2 + 1 gives the 3 distinct names counted below.
		task.setInsertType(1);
		daoFactory.getTaskDao().save(task);
		assertEquals(0, execute("nopk"));
		ResultSet rs = world.createStatement().executeQuery("SELECT COUNT(DISTINCT NAME) FROM T_NOPK");
		rs.next();
		assertEquals(3, rs.getInt(1));
	}

	/**
	 * Field definitions of an XML file without a column number make the table's columns in their order.
	 */
	@Test
	public void fieldDefinitionsWithoutColCreateTheTable() throws Exception {
		// No fielddefinition has a col attribute, so the column order comes from the order of the
		// definitions. ID is created first and NAME second.
		write("nocol.xml", "<table nbcols='2'><definition><fielddefinition name='ID' datatype='4'/>"
				+ "<fielddefinition name='NAME' datatype='12' fieldsize='20'/></definition>"
				+ "<record><field col='1'>1</field><field col='2'>Alice</field></record></table>");
		BeanTaskDataMart task = fileTask("nocol", BeanTaskDataMart.SourceType.XML_FILE, "nocol.xml",
				BeanTaskDataMart.DestinationType.TABLE, null);
		task.setDestinationWorldOid(worldOid);
		task.setDestinationTable("T_NOCOL");
		task.setDestinationCreateTable(true);
		daoFactory.getTaskDao().save(task);
		assertEquals(0, execute("nocol"));
		ResultSet rs = world.createStatement().executeQuery("SELECT NAME FROM T_NOCOL WHERE ID = 1");
		assertTrue(rs.next());
		assertEquals("Alice", rs.getString(1));
	}

	/**
	 * Writes the SQL to a file in the data folder and saves a script task against the world.
	 * onError is passed through so each test chooses its error setting.
	 */
	private static BeanTaskScript script(String name, String sql, int onError) throws Exception {
		write(name + ".sql", sql);
		BeanTaskScript task = task(new BeanTaskScript(), name, TaskType.TASK_TYPE_SCRIPT);
		task.setExecOn(1);
		task.setFileOID(folderOid);
		task.setFileName(name + ".sql");
		task.setWorldOID(worldOid);
		task.setOnError(onError);
		daoFactory.getTaskDao().save(task);
		return task;
	}

	@Test
	public void scriptCreatesAndFillsATable() throws Exception {
		// The script runs statement by statement: one CREATE TABLE and two INSERTs, so the sum is
		// 1 + 2 = 3.
		script("fill", "CREATE TABLE T_SCRIPT(X INT);\nINSERT INTO T_SCRIPT VALUES (1);\nINSERT INTO T_SCRIPT VALUES (2);\n", 1);
		assertEquals(0, execute("fill"));
		ResultSet rs = world.createStatement().executeQuery("SELECT SUM(X) FROM T_SCRIPT");
		rs.next();
		assertEquals(3, rs.getInt(1));
	}

	@Test
	public void scriptWithABadLineEndsInError() throws Exception {
		script("bad", "CREATE TABLE T_BAD(X INT);\nINSERT INTO NO_SUCH_TABLE VALUES (1);\n", 2);
		// The second statement fails, and the task with onError 2 ends with status -2. Its
		// messages name the missing table.
		assertEquals(-2, execute("bad"));
		assertTrue(messages("bad"), messages("bad").contains("NO_SUCH_TABLE"));
	}

	@Test
	public void executeOnAnUnknownNameAnswersAnError() throws Exception {
		try {
			// No task has this name. The exception's message must contain the name so the caller
			// can see which one was missing.
			send(TaskRequest.Action.EXECUTE, "nothing");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("nothing"));
		}
	}

	@Test
	public void childrenRunByExecutionType() throws Exception {
		BeanTaskScript parent = script("parent", "CREATE TABLE T_PARENT(X INT);\n", 1);
		BeanTaskScript onSuccess = script("onSuccess", "CREATE TABLE T_ON_SUCCESS(X INT);\n", 1);
		BeanTaskScript onError = script("onError", "CREATE TABLE T_ON_ERROR(X INT);\n", 1);
		// script() has already saved both children without a parent. They are linked to the parent
		// here and saved again.
		onSuccess.setParentTaskOID(Integer.valueOf(parent.getObjectID()));
		onError.setParentTaskOID(Integer.valueOf(parent.getObjectID()));
		onError.setExecutionType(2);
		daoFactory.getTaskDao().save(onSuccess);
		daoFactory.getTaskDao().save(onError);
		TreeNode<Task> node = null;
		// The LIST tree has groups under its root and top-level tasks under each group. Children
		// hang under their parent task, so "parent" is looked for on the second level.
		for (TreeNode<Task> group : send(TaskRequest.Action.LIST, null).getTaskTreeNode().getChildren()) {
			for (TreeNode<Task> top : group.getChildren()) {
				if ("parent".equals(top.getUserObject().getName())) {
					node = top;
				}
			}
		}
		// Stays null if "parent" is not found, and this line then fails with a
		// NullPointerException.
		assertEquals(2, node.getChildCount());
		TaskRequest request = new TaskRequest();
		request.setAction(TaskRequest.Action.EXECUTE);
		// Executes the tree node instead of a name, so the parent runs along with the children
		// attached to it.
		request.setTask(node);
		facade.dashboardRequest(request);
		assertEquals(0, status("onSuccess"));
		// After the parent succeeds, the default-type child ends with calc status 0 and the type-2
		// child with 1.
		assertEquals(1, status("onError"));
	}

	private static int status(String taskName) {
		// Reads the status stored on the task definition rather than one from a response. It
		// reflects the last run whichever way the task was started.
		return ((BeanTaskDefinition) daoFactory.getTaskDao().getDefinition(taskName)).getCalcStatus();
	}

	/**
	 * Common set-up for a file-to-file transfer through the data folder with no transformation.
	 * The output is UTF-8 and separated by semicolons, which is why the expected outputs below use
	 * ';'.
	 */
	private static BeanTaskDataMart fileTask(String name, BeanTaskDataMart.SourceType source, String in,
			BeanTaskDataMart.DestinationType destination, String out) throws Exception {
		BeanTaskDataMart task = task(new BeanTaskDataMart(), name, TaskType.TASK_TYPE_DATAMART);
		task.setExecOn(1);
		task.setSourceType(source);
		task.setSourceFolderOid(folderOid);
		task.setSourceFile(in);
		task.setSourceEncoding("UTF-8");
		task.setTransformationType(BeanTaskDataMart.TransformationType.NONE);
		task.setDestinationType(destination);
		task.setDestinationFolderOid(folderOid);
		task.setDestinationFile(out);
		task.setDestinationEncoding("UTF-8");
		task.setDestinationSeparatedBy(BeanTaskDataMart.CharSeparator.SEMICOLON);
		return task;
	}

	private static String read(String name) throws Exception {
		// ISO-8859-1 maps every byte to one character, so binary outputs such as PDF and PNG can
		// be checked by their first bytes as a string.
		return new String(Files.readAllBytes(new File(DIR.getRoot(), "data/" + name).toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void logFileGoesToACsvFile() throws Exception {
		// One access-log line with host, user, time, request, status, size, referrer and agent.
		// Three of its fields must reach the CSV file.
		write("access.log", "host1 - bob [10/Oct/2000:13:55:36 -0700] \"GET /a.html HTTP/1.0\" 200 2326 \"ref\" \"agent\"\n");
		daoFactory.getTaskDao().save(fileTask("log", BeanTaskDataMart.SourceType.STD_LOG_FILE, "access.log",
				BeanTaskDataMart.DestinationType.CSV_FILE, "log.csv"));
		assertEquals(0, execute("log"));
		String csv = read("log.csv");
		assertTrue(csv, csv.contains("host1") && csv.contains("/a.html") && csv.contains("agent"));
	}

	/**
	 * A text cut by an entity makes one delimited cell, and a null field an empty one.
	 */
	@Test
	public void xmlTextWithAnEntityGoesToOneDelimitedCsvCell() throws Exception {
		write("amp.xml", "<table nbcols='2'><definition><fielddefinition col='1' name='n' datatype='12' fieldsize='20'/>"
				+ "<fielddefinition col='2' name='m' datatype='12' fieldsize='20'/></definition>"
				+ "<record><field col='1'>Smith &amp; Sons</field><field col='2' isnull='1'/></record></table>");
		BeanTaskDataMart task = fileTask("amp", BeanTaskDataMart.SourceType.XML_FILE, "amp.xml",
				BeanTaskDataMart.DestinationType.CSV_FILE, "amp.csv");
		task.setDestinationTextDelimiter("\"");
		daoFactory.getTaskDao().save(task);
		assertEquals(0, execute("amp"));
		// The text with the decoded ampersand stays in one quoted cell even though the parser
		// delivers it in pieces. The null second field becomes empty after the separator.
		assertEquals("\"Smith & Sons\";\n", read("amp.csv"));
	}

	/**
	 * A CSV file separated by pipes keeps its fields.
	 */
	@Test
	public void pipeSeparatedCsvKeepsItsFields() throws Exception {
		write("pipe.csv", "1|Alice\n2|Bob\n");
		BeanTaskDataMart task = fileTask("pipe", BeanTaskDataMart.SourceType.CSV_FILE, "pipe.csv",
				BeanTaskDataMart.DestinationType.CSV_FILE, "pipe_out.csv");
		task.setSourceSeparatedBy(BeanTaskDataMart.CharSeparator.PIPE);
		task.setImportFrom(1);
		daoFactory.getTaskDao().save(task);
		assertEquals(0, execute("pipe"));
		// Pipes in, semicolons out, because fileTask fixes the destination separator.
		assertEquals("1;Alice\n2;Bob\n", read("pipe_out.csv"));
	}

	/**
	 * Writes the shared doc.xml with one line element, plus a stylesheet whose template for /doc
	 * is the given body. It then saves an XML-file task that goes through that XSL to the given
	 * destination.
	 */
	private static BeanTaskDataMart xslTask(String name, String xsl, BeanTaskDataMart.DestinationType destination,
			String out) throws Exception {
		write("doc.xml", "<doc><line>Hello</line></doc>");
		write(name + ".xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/doc'>" + xsl + "</xsl:template></xsl:stylesheet>");
		BeanTaskDataMart task = fileTask(name, BeanTaskDataMart.SourceType.XML_FILE, "doc.xml", destination, out);
		task.setTransformationType(BeanTaskDataMart.TransformationType.XSL);
		task.setTransformationFolderOID(folderOid);
		task.setTransformationFile(name + ".xsl");
		daoFactory.getTaskDao().save(task);
		return task;
	}

	@Test
	public void xmlFileThroughXslFoGoesToAPdfFile() throws Exception {
		xslTask("fo", "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name='A4' page-height='29.7cm' page-width='21cm'><fo:region-body/>"
				+ "</fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference='A4'>"
				+ "<fo:flow flow-name='xsl-region-body'><fo:block><xsl:value-of select='line'/></fo:block></fo:flow>"
				+ "</fo:page-sequence></fo:root>", BeanTaskDataMart.DestinationType.PDF_FILE, "doc.pdf");
		assertEquals(0, execute("fo"));
		// Every PDF file begins with "%PDF".
		assertTrue(read("doc.pdf").startsWith("%PDF"));
	}

	@Test
	public void xmlFileThroughXslSvgGoesToAPngFile() throws Exception {
		xslTask("svg", "<svg xmlns='http://www.w3.org/2000/svg' width='40' height='20'><text x='1' y='15'>"
				+ "<xsl:value-of select='line'/></text></svg>", BeanTaskDataMart.DestinationType.PNG_FILE, "doc.png");
		assertEquals(0, execute("svg"));
		assertTrue(read("doc.png").startsWith("\u0089PNG"));
	}

	/**
	 * The sales world is created once, on the first call of report(name, sql), and tearDown closes
	 * it.
	 */
	private static SalesWorld sales;
	private static int salesOid;
	/**
	 * The cached report "r". Several tests use it, so it is saved only once.
	 */
	private static BeanReportStd report;

	/**
	 * A standard report "r" on the sales world, stored once.
	 */
	private static BeanReportStd report() throws Exception {
		if (report == null) {
			report = report("r", "SELECT REGION, PRODUCT, AMOUNT FROM SALES");
		}
		return report;
	}

	/**
	 * Stores a standard report of the region and the sum of the amount, on a query of the sales world.
	 */
	private static BeanReportStd report(String name, String sql) throws Exception {
		// Only the first call saves the sales world. Later calls reuse salesOid.
		if (sales == null) {
			sales = new SalesWorld();
			BeanWorldDefinition w = sales.world();
			daoFactory.getWorldDao().save(w);
			salesOid = w.getObjectID();
		}
		// Each call saves a new query named name + "_sql", so two reports never share a query.
		BeanQuerySQL query = SalesWorld.salesQuery(sql);
		query.setName(name + "_sql");
		query.setWorldOID(salesOid);
		query.setOwnerEntOID(1);
		daoFactory.getQueryDao().save(query);
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "REGION", FieldAgregation.AGREGATION_NONE,
				"AMOUNT", FieldAgregation.AGREGATION_SUM);
		report.setName(name);
		report.setQueryOID(query.getObjectID());
		report.setOwnerEntOID(1);
		report.setStyleOid(1);
		report.setStyleName("default");
		report.setDisplayProperties(new DisplayTypeFactory().getProperties(BeanDisplayType.TABLE));
		// Every field is given empty styles and the body format "{0}" before saving.
		for (BeanReportStdUsedField f : report.getFieldList()) {
			f.setBodyStyle(new StyleElement());
			f.setHeaderStyle(new StyleElement());
			f.setBodyFormat("{0}");
		}
		report.setPageLayoutOID(1);
		daoFactory.getReportDao().save(report);
		return report;
	}

	@Test
	public void docGenerationWritesAReportPdfIntoAFolder() throws Exception {
		BeanTaskDocGeneration task = task(new BeanTaskDocGeneration(), "docgen", TaskType.TASK_TYPE_DOC_GENERATION);
		task.setExecOn(1);
		task.setSourceType(1);
		task.setReportOid(report().getObjectID());
		task.setFolderOid(folderOid);
		task.setFileName("r.pdf");
		// Source type 1 with a report id makes the task render report "r" into r.pdf in the data
		// folder.
		daoFactory.getTaskDao().save(task);
		assertEquals(0, execute("docgen"));
		assertTrue(read("r.pdf").startsWith("%PDF"));
	}

	@Test
	public void docExportIsListedByDateForItsUsers() throws Exception {
		int reportOid = report().getObjectID();
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			// Registers report "r" as DOCUMENT session 9001 and grants it to workspace 2. Without
			// such a link the export concerns nobody, and docExportConcerningNobodyEndsInWarning
			// expects -1 in that case.
			con.createStatement().executeUpdate("INSERT INTO BA_Session (ObjectID, Name, ClassName, Type, RefOid) VALUES"
					+ " (9001, 'r', 'com.jallavex.dashboard.value.data.BeanSession', 'DOCUMENT', " + reportOid + ")");
			con.createStatement().executeUpdate("INSERT INTO BA_WorkspaceSession (WorkspaceOid, SessionOid, AccessLevel) VALUES (2, 9001, 1)");
		} finally {
			con.close();
		}
		BeanTaskDocExport task = task(new BeanTaskDocExport(), "export", TaskType.TASK_TYPE_DOCUMENT_EXPORT);
		task.setDataType(1);
		task.setReportOid(reportOid);
		task.setTimeHistory(1);
		task.setNbHistory(10);
		daoFactory.getTaskDao().save(task);
		assertEquals(0, execute("export"));
		BatchFileRequest request = new BatchFileRequest();
		request.setAction(BatchFileRequest.Action.DATE_HISTO_LIST);
		request.setTaskName("export");
		String guid = editor.admin;
		request.setUserSessionGuid(guid);
		// The run that just finished is the only one kept, so exactly one date is listed.
		List<Date> dates = ((BatchFileResponse) facade.dashboardRequest(request)).getDateHistoList();
		assertEquals(1, dates.size());
		DocumentRequest document = new DocumentRequest();
		document.setUserSessionGuid(guid);
		document.setDocumentType(SessionType.DOCUMENT);
		document.setName("r");
		document.setOutputFormat(OutputFormat.DATA);
		// Asking for the document at the listed date returns the stored snapshot, not a new
		// computation.
		document.setBatchHisto(dates.get(0));
		Object snapshot = ((DocumentResponse) facade.dashboardRequest(document)).getDocument().getElement();
		assertEquals("r", ((ReportDocument) snapshot).getName());
	}

	@Test
	public void controlSendsItsMailWithThePdfAndItsSmsOnce() throws Exception {
		// Port 0 lets both the mail server and the SMS gateway pick free ports. The subscriptions
		// below read the actual ports back.
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		SmsGateway gateway = SmsGateway.start(0);
		try {
			editor.subscribe("office", eMail.class, "admin@localhost", "SmtpHost", "127.0.0.1", "SMTPPort",
					String.valueOf(mail.getSmtp().getPort()), "FromAddress", "dashboard@localhost");
			editor.subscribe("phone", smsHttpClickatell.class, "+33600000000", "URL", gateway.getUrl() + "http/sendmsg",
					"api_id", "42", "user", "u");
			BeanTaskControl control = control("ctl", report().getName());
			// setSendMessage(1) and the PDF attachment type make the control send its message with
			// the report as a PDF attachment.
			control.setSendMessage(1);
			control.setMessageAttachmentType(BeanTaskDefinition.MessageAttachmentType.PDF);
			editor.saveAsNew(SessionParameterType.CONTROL, control);

			// the second run finds the same severity: no message again
			assertEquals(0, execute("ctl"));
			assertEquals(0, execute("ctl"));
			MimeMessage[] received = mail.getReceivedMessages();
			assertEquals(1, received.length);
			// The subject and body come from the templates in control(): "{TaskDescription}:
			// {FinalState}" becomes "Sales check: Error", and the body goes from the Unknown state
			// to Error.
			assertEquals("Sales check: Error", received[0].getSubject());
			MimeMultipart parts = (MimeMultipart) received[0].getContent();
			assertEquals("From Unknown to Error", GreenMailUtil.getBody(parts.getBodyPart(0)));
			assertTrue(parts.getBodyPart(1).getContentType(), parts.getBodyPart(1).getContentType().startsWith("application/pdf"));
			assertEquals("+33600000000", gateway.getCalls().get(0).get("to"));
			assertEquals(1, gateway.getCalls().size());
			// Two history rows come from one run: one for the mail subscription "office" and one
			// for the SMS subscription "phone".
			assertEquals(2, count("SELECT COUNT(*) FROM BA_MsgHist WHERE TaskName = 'ctl' AND MsgTypeName IN ('office', 'phone')"));
		} finally {
			// Both servers are stopped even when an assertion fails, so their ports and threads do
			// not carry into later tests.
			gateway.stop();
			mail.stop();
		}
	}

	/**
	 * Runs a single-value query on the repository database and returns the first column of its
	 * first row.
	 */
	private static int count(String sql) throws Exception {
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			ResultSet rs = con.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}

	/**
	 * A metric made by the editor of the sum of the amounts of report "r", kept 10 days, with a trend
	 * over one period.
	 */
	private static BeanTaskMetric metric(String name) throws Exception {
		String report = report().getName();
		BeanTaskMetric metric = (BeanTaskMetric) editor.newElement(SessionParameterType.METRIC, name);
		metric.setCalculationReportName(report);
		metric.setFieldName("AMOUNT");
		// Results are kept 10 days, and the trend is taken over one period.
		metric.setStoreDuration(10);
		metric.setTrendNbPer(1);
		metric.setCalcMode(1);
		return metric;
	}

	@Test
	public void metricStoresAResultAndATrend() throws Exception {
		BeanTaskMetric metric = metric("metric");
		metric.getMessageUserList().add(daoFactory.getUserDao().getCore("superadmin"));
		metric = (BeanTaskMetric) editor.saveAsNew(SessionParameterType.METRIC, metric);
		assertEquals(0, execute("metric"));
		// The first run stores exactly one history row, dated at the task's PlannedDate as it
		// stands after the run.
		assertEquals(1, count("SELECT COUNT(*) FROM BA_MetricHistory WHERE TaskOID = " + metric.getObjectID()
				+ " AND HistoDate = (SELECT PlannedDate FROM BA_Task WHERE Name = 'metric')"));
		// 270 is the metric value stored for the run, as read back from the result DAO.
		assertEquals(270, daoFactory.getMetricResultDao().open(metric, 1).getMetric().intValue());
		assertEquals(0, execute("metric"));
		// A second run adds a second history row instead of replacing the first.
		assertEquals(2, count("SELECT COUNT(*) FROM BA_MetricHistory WHERE TaskOID = " + metric.getObjectID()));
	}

	@Test
	public void csvGoesToAnXlsFileReadBackIntoAnXmlFile() throws Exception {
		write("people.csv", "1,Alice\n2,Bob\n");
		BeanTaskDataMart toXls = fileTask("toXls", BeanTaskDataMart.SourceType.CSV_FILE, "people.csv",
				BeanTaskDataMart.DestinationType.XLS_FILE, "people.xls");
		toXls.setSourceSeparatedBy(BeanTaskDataMart.CharSeparator.COMMA);
		toXls.setImportFrom(1);
		// With the heading exported, the XLS file starts with a title row. The second task then
		// reads the file back and writes it as XML.
		toXls.setExportHeading(true);
		daoFactory.getTaskDao().save(toXls);
		daoFactory.getTaskDao().save(fileTask("fromXls", BeanTaskDataMart.SourceType.XLS_FILE, "people.xls",
				BeanTaskDataMart.DestinationType.XML_FILE, "people.xml"));
		assertEquals(0, execute("toXls"));
		assertEquals(0, execute("fromXls"));
		String xml = read("people.xml");
		assertTrue(xml, xml.contains("Alice") && xml.contains("Bob"));
	}

	/**
	 * A date column goes to an XLS file.
	 */
	@Test
	public void dateColumnGoesToAnXlsFile() throws Exception {
		write("dated.xml", "<table nbcols='2'><definition><fielddefinition col='1' name='n' datatype='12' fieldsize='20'/>"
				+ "<fielddefinition col='2' name='d' datatype='91'/></definition>"
				+ "<record><field col='1'>Alice</field><field col='2'>2020-01-31T00:00:00.000</field></record></table>");
		daoFactory.getTaskDao().save(fileTask("dated", BeanTaskDataMart.SourceType.XML_FILE, "dated.xml",
				BeanTaskDataMart.DestinationType.XLS_FILE, "dated.xls"));
		// Only the run's success is checked. A date column must not make the XLS export fail.
		assertEquals(0, execute("dated"));
	}

	/**
	 * A control made by the editor of the sum of the amounts of a report, with superadmin as
	 * recipient.
	 */
	private static BeanTaskControl control(String name, String report) throws Exception {
		BeanTaskControl control = (BeanTaskControl) editor.newElement(SessionParameterType.CONTROL, name);
		control.setCalculationReportName(report);
		control.setFieldName("AMOUNT");
		// Descriptions and message templates are English only. The placeholders in braces are
		// filled in when the control sends its message.
		control.getDescriptionMap().put(Locale.ENGLISH, "Sales check");
		control.getMessageSubjectMap().put(Locale.ENGLISH, "{TaskDescription}: {FinalState}");
		control.getMessageBodyMap().put(Locale.ENGLISH, "From {InitialState} to {FinalState}");
		control.getMessageUserList().add(daoFactory.getUserDao().getCore("superadmin"));
		return control;
	}

	@Test
	public void controlWhoseQueryFailsStoresAnErrorResult() throws Exception {
		// Makes sure the report "r" and the sales world exist before the broken report is added
		// next to them.
		report();
		BeanTaskControl control = control("broken", report("broken", "SELECT REGION, PRODUCT, AMOUNT FROM NO_SUCH_TABLE").getName());
		control = (BeanTaskControl) editor.saveAsNew(SessionParameterType.CONTROL, control);
		// The status is not asserted here. The failure must show up as a stored result instead.
		execute("broken");
		// A failing query still stores one control result, and the lines below read that result's
		// status of -2.
		assertEquals(1, count("SELECT COUNT(*) FROM BA_ControlResult WHERE TaskOID = " + control.getObjectID()));
		BeanTaskControlResult result = (BeanTaskControlResult) daoFactory.getControlResultDao().open(control, 2, 2);
		assertEquals(-2, result.getCalcStatus());
	}

	/**
	 * A control on a field its report no longer has ends in error without storing a result.
	 */
	@Test
	public void controlOnAFieldMissingFromItsReportStoresNoResult() throws Exception {
		BeanTaskControl control = control("nofield", report().getName());
		control.setFieldName("NO_SUCH_FIELD");
		// else the editor finds the field again by its query name
		control.setQueryFieldName("NO_SUCH_FIELD");
		control = (BeanTaskControl) editor.saveAsNew(SessionParameterType.CONTROL, control);
		// With the field missing from the report, the run ends with -2 and stores no result.
		assertEquals(-2, execute("nofield"));
		assertEquals(0, count("SELECT COUNT(*) FROM BA_ControlResult WHERE TaskOID = " + control.getObjectID()));
	}

	@Test
	public void docExportConcerningNobodyEndsInWarning() throws Exception {
		BeanTaskDocExport task = task(new BeanTaskDocExport(), "nobody", TaskType.TASK_TYPE_DOCUMENT_EXPORT);
		task.setDataType(1);
		// A report of its own that no workspace refers to, so the export has nobody to deliver to
		// and ends with -1.
		task.setReportOid(report("alone", "SELECT REGION, PRODUCT, AMOUNT FROM SALES").getObjectID());
		task.setTimeHistory(1);
		daoFactory.getTaskDao().save(task);
		assertEquals(-1, execute("nobody"));
	}

	@Test
	public void queryGoesToACsvFile() throws Exception {
		BeanTaskDataMart task = fileTask("query", BeanTaskDataMart.SourceType.QUERY, null,
				BeanTaskDataMart.DestinationType.CSV_FILE, "sales.csv");
		// Reuses the query behind report "r", so the CSV file holds its region values.
		task.setSourceQueryOid(report().getQueryOID());
		daoFactory.getTaskDao().save(task);
		assertEquals(0, execute("query"));
		String csv = read("sales.csv");
		assertTrue(csv, csv.contains("North") && csv.contains("East"));
	}

	@Test
	public void parametersGoToAnXmlFile() throws Exception {
		daoFactory.getTaskDao().save(fileTask("params", BeanTaskDataMart.SourceType.PARAM, null,
				BeanTaskDataMart.DestinationType.XML_FILE, "params.xml"));
		assertEquals(0, execute("params"));
		String xml = read("params.xml");
		// Exporting the parameters to XML includes the stored users, and superadmin is one of
		// them.
		assertTrue(xml, xml.contains("superadmin"));
	}

	@Test
	public void xmlFileGoesToTheParameters() throws Exception {
		// The class attribute names the type of the element to import. The element's attributes
		// name the folder and its raw directory.
		write("folder.xml", "<jallavex><folder name=\"imported\" rawDirectory=\"imp\""
				+ " class=\"com.jallavex.dashboard.value.data.BeanFile\"><descriptionMap><entry><key>en</key><value>Imported</value>"
				+ "</entry></descriptionMap></folder></jallavex>");
		daoFactory.getTaskDao().save(fileTask("import", BeanTaskDataMart.SourceType.XML_FILE, "folder.xml",
				BeanTaskDataMart.DestinationType.PARAM, null));
		assertEquals(0, execute("import"));
		assertEquals("imp", ((BeanFile) daoFactory.getFolderDao().getDefinition("imported")).getRawDirectory());
	}

	/**
	 * The same import from an indented file.
	 */
	@Test
	public void indentedXmlFileGoesToTheParameters() throws Exception {
		write("folders.xml", "<jallavex>\n  <folder name=\"indented\" rawDirectory=\"ind\""
				+ " class=\"com.jallavex.dashboard.value.data.BeanFile\">\n    <descriptionMap><entry><key>en</key><value>Indented</value>"
				+ "</entry></descriptionMap>\n  </folder>\n</jallavex>\n");
		daoFactory.getTaskDao().save(fileTask("importIndented", BeanTaskDataMart.SourceType.XML_FILE, "folders.xml",
				BeanTaskDataMart.DestinationType.PARAM, null));
		// The same folder definition as in the previous test, with line breaks and indentation
		// between its elements.
		assertEquals(0, execute("importIndented"));
		assertEquals("ind", ((BeanFile) daoFactory.getFolderDao().getDefinition("indented")).getRawDirectory());
	}

	@Test
	public void controlMetricAndHistoryDocumentsAfterTheirTasksRan() throws Exception {
		editor.saveAsNew(SessionParameterType.CONTROL, control("ctlDoc", report().getName()));
		BeanPerspective perspective = new BeanPerspective();
		perspective.setName("fin");
		daoFactory.getPerspectiveDao().save(perspective);
		BeanStrategicObjective objective = new BeanStrategicObjective();
		objective.setName("grow");
		objective.setPerspectiveOID(perspective.getObjectID());
		daoFactory.getStrategicObjectiveDao().save(objective);
		BeanTaskMetric metric = metric("gauge");
		metric.setStrategicObjectiveName("grow");
		editor.saveAsNew(SessionParameterType.METRIC, metric);

		// the superadmin workspace opens both, saved as the editor saves it
		String guid = editor.admin;
		// Opening with a null element returns superadmin's workspace. Its controls and metrics are
		// then given access level 1 before it is saved back.
		BeanWorkspaceDefinition ws = (BeanWorkspaceDefinition) workspace(guid, ParameterRequest.Action.OPEN, null);
		for (BeanWorkspaceControl c : ws.getMoreControlList()) {
			c.setAccessLevel(1);
		}
		for (BeanWorkspacePerspective p : ws.getPerspectiveList()) {
			for (BeanWorkspaceStrategicObjective o : p.getBeanWorkspaceStrategicObjectiveList()) {
				for (BeanWorkspaceMetric m : o.getBeanWorkspaceMetricList()) {
					m.setAccessLevel(Integer.valueOf(1));
				}
			}
		}
		// The workspace is saved before the tasks run.
		workspace(guid, ParameterRequest.Action.SAVE, ws);
		assertEquals(0, execute("ctlDoc"));
		assertEquals(0, execute("gauge"));

		// the control's report as an image: the request for it sets no scale
		ReportDocument controlDocument = (ReportDocument) document(guid, SessionType.CONTROL, "ctlDoc", OutputFormat.PNG);
		assertEquals("ctlDoc", controlDocument.getName());
		assertEquals("image/png", ((ImageDocument) controlDocument.getDocument(0)).getContentType());
		// The metric's PNG document holds its image as the first sub-document.
		ImageDocument gauge = (ImageDocument) ((ReportDocument) document(guid, SessionType.METRIC, "gauge", OutputFormat.PNG))
				.getDocument(0);
		assertEquals("image/png", gauge.getContentType());
		MetricHistoryDocument history = (MetricHistoryDocument) document(guid, SessionType.METRIC_HISTORY, "gauge",
				OutputFormat.DATA);
		// the header and the one run
		assertEquals(2, TableFactory.getFinalNbRows(history.getTable().getTable()));
	}

	/**
	 * Opens or saves superadmin's workspace with instance type 2. Passing a null element is used
	 * for OPEN.
	 */
	private static Object workspace(String guid, ParameterRequest.Action action, BeanWorkspaceDefinition ws)
			throws Exception {
		ParameterRequest request = new ParameterRequest();
		request.setUserSessionGuid(guid);
		request.setSessionParameterType(SessionParameterType.WORKSPACE);
		request.setAction(action);
		request.setName("superadmin");
		request.setElement(ws);
		request.setInstanceType(Integer.valueOf(2));
		return ((ParameterResponse) facade.dashboardRequest(request)).getElement().getElement();
	}

	private static Object document(String guid, SessionType type, String name, OutputFormat format) throws Exception {
		DocumentRequest request = new DocumentRequest();
		request.setUserSessionGuid(guid);
		request.setDocumentType(type);
		request.setName(name);
		request.setOutputFormat(format);
		// Fixed size and scale are set so image outputs have dimensions to draw into.
		request.setPreferredWidth(400);
		request.setPreferredHeight(300);
		request.setPreferredScale(1.0);
		DocumentResponse response = (DocumentResponse) facade.dashboardRequest(request);
		// A missing document fails with the response's notifications as its message, which shows
		// why nothing was produced.
		if (response.getDocument() == null) {
			throw new AssertionError(String.valueOf(response.getNotifications()));
		}
		return response.getDocument().getElement();
	}
}
