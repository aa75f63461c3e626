/*
 * Builds one repository per class and then asks the facade for documents of each kind, checking
 * what they contain. The repository holds an H2 sales world, queries, standard and cross-table
 * reports, a form with its data structure, an external session, a text, a dashboard, metrics and a
 * map. Every request goes through facade.dashboardRequest with the session guid from login, so
 * createReports must finish before any test runs, and all tests share the stored definitions. The
 * helpers param and request build parameter-editor requests and document requests. table, xObjects
 * and the PDF text extractor pull the checked values out of the answers. Two tests change stored
 * state: the XLS test re-saves report "sales", and the form test inserts a row into MANAGERS.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.chart.ChartArea;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.data.helper.SalesWorld;
import com.jallavex.dashboard.document.factory.PDFiTextFactoryTable;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.helper.DocumentKindsTest;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.PageLayoutHelper;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.DataStructureRequest;
import com.jallavex.dashboard.value.DataStructureResponse;
import com.jallavex.dashboard.value.DisplayPropertiesResponse;
import com.jallavex.dashboard.value.DocumentRequest;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.TaskRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.DocumentResponse;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockControlPanel;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockMetricPanel;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockReport;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockStrategyMap;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockTextSession;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardTemplate;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanExtSessionParameter;
import com.jallavex.dashboard.value.data.BeanFormDefinition;
import com.jallavex.dashboard.value.data.BeanFormField;
import com.jallavex.dashboard.value.data.BeanFormFieldValue;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableKey;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportSortField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanStrategicObjective;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanText;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetric;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.structure.CanvasDocument;
import com.jallavex.dashboard.value.structure.ControlPanelDocument;
import com.jallavex.dashboard.value.structure.DashboardDocument;
import com.jallavex.dashboard.value.structure.MetricPanelDocument;
import com.jallavex.dashboard.value.structure.ExternalDocument;
import com.jallavex.dashboard.value.structure.FormDocument;
import com.jallavex.dashboard.value.structure.FormRow;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.structure.TextDocument;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report of REGION and SUM(AMOUNT) on an H2 world, requested through the facade chain as a
 * DocumentRequest (type 7) in each output format: East 20, North 150, South 100.
 */
public class ReportDocumentRequestTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * Sales database, opened once for the class; closeWorld closes it after the last test.
	 */
	private static SalesWorld world;

	/**
	 * Entry point that every request goes through; it serves the repository rooted in BASE_DIR.
	 */
	private static DashboardFacade facade;

	/**
	 * Session of superadmin. Every request built here carries it, so it must be set before any
	 * helper call.
	 */
	private static String guid;

	/**
	 * Saves definitions in the order their references need: the world before the queries, reports
	 * and text before the dashboard that names them, query "table_q" before the cross tables built
	 * on it, and reports before the metrics computed from them. The SQL at the end runs last so
	 * that its workspace-session links cover every session saved above.
	 */
	@BeforeClass
	public static void createReports() throws Exception {
		world = new SalesWorld();
		// newRepository must run before login, and the login guid must exist before any param
		// call.
		facade = StartFixture.newRepository(BASE_DIR.getRoot());
		guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		final ExpressionEvaluationData data = new DefaultUserEvaluationData();
		final BeanWorldDefinition w = world.world();
		w.setDriverName("H2"); // seeded
		w.getDescriptionMap().put(Locale.ENGLISH, "sales");
		// Saved before report and saveForm, whose queries and data structure refer to the world as
		// "sales".
		ParameterHelper.save(DaoFactory.getInstance(), w, data, true);
		// Three reports over the same table: "sales" charts the sums, "table" lists them, and
		// "empty" adds WHERE 1=0 so its query returns no row for the no-data test.
		report("sales", "SELECT REGION, PRODUCT, AMOUNT FROM SALES", BeanDisplayType.COLUMN_CHART);
		report("table", "SELECT REGION, PRODUCT, AMOUNT FROM SALES", BeanDisplayType.TABLE);
		report("empty", "SELECT REGION, PRODUCT, AMOUNT FROM SALES WHERE 1=0", BeanDisplayType.TABLE);
		saveForm(data);
		// External session whose parameter "region" is linkable, so a filter with that name can be
		// carried into its URL, as externLinkCarriesTheFilterValues checks.
		final BeanExtSessionDefinition ext = new BeanExtSessionDefinition();
		ext.setName("ext");
		ext.setUrl("http://127.0.0.1/sales");
		ext.getDescriptionMap().put(Locale.ENGLISH, "ext");
		final BeanExtSessionParameter parameter = new BeanExtSessionParameter();
		parameter.setName("region");
		parameter.setDataType(DataType.VARCHAR);
		parameter.setLinkable(true);
		ext.getParameterList().add(parameter);
		ParameterHelper.save(DaoFactory.getInstance(), ext, data, true);
		final BeanText text = new BeanText();
		text.setName("hello");
		text.setOwnerEntityName("default");
		text.getDescriptionMap().put(Locale.ENGLISH, "hello");
		text.getTextFieldMap().put(Locale.ENGLISH, "<p>Hi</p>");
		ParameterHelper.save(DaoFactory.getInstance(), text, data, true);
		// Dashboard with one 100 by 100 template: two report blocks as halves of the upper row and
		// four blocks as quarters of the lower row. The blocks name reports "table" and "sales"
		// and text "hello", all saved above.
		final BeanDashBoardDefinition board = new BeanDashBoardDefinition();
		board.setName("board");
		board.setOwnerEntityName("default");
		board.setPageLayoutName("A4P");
		board.getDescriptionMap().put(Locale.ENGLISH, "board");
		final BeanDashBoardTemplate template = new BeanDashBoardTemplate();
		template.setWidth(100);
		template.setHeight(100);
		template.getDescriptionMap().put(Locale.ENGLISH, "page");
		// The block is read back from the list and cast to set its report name, because block
		// returns the base type.
		template.getBlockList().add(block(new BeanDashBoardBlockReport(), 0, SessionType.DOCUMENT, 0, 0));
		((BeanDashBoardBlockReport) template.getBlockList().get(0)).setReportName("table");
		template.getBlockList().add(block(new BeanDashBoardBlockReport(), 1, SessionType.DOCUMENT, 50, 0));
		((BeanDashBoardBlockReport) template.getBlockList().get(1)).setReportName("sales");
		final BeanDashBoardBlockTextSession textBlock = new BeanDashBoardBlockTextSession();
		textBlock.setTextSessionName("hello");
		template.getBlockList().add(block(textBlock, 2, SessionType.TEXT_SESSION, 0, 50));
		// Control panel, metric panel and strategy map sit at left 25, 50 and 75 beside the text
		// at 0, each 25 wide by block's rule; this is the four-way split the PDF dashboard test
		// looks for.
		template.getBlockList().add(block(new BeanDashBoardBlockControlPanel(), 3, SessionType.CONTROL_PANEL, 25, 50));
		template.getBlockList().add(block(new BeanDashBoardBlockMetricPanel(), 4, SessionType.METRIC_PANEL, 50, 50));
		template.getBlockList().add(block(new BeanDashBoardBlockStrategyMap(), 5, SessionType.STRATEGY_MAP, 75, 50));
		board.getTemplateList().add(template);
		ParameterHelper.save(DaoFactory.getInstance(), board, data, true);
		// "cross" keeps the default column order; "crossCount" sorts its regions by the count of
		// AMOUNT.
		crossTable("cross", null);
		crossTable("crossCount", FieldAgregation.AGREGATION_COUNT);
		// Metrics come after reports "table" and "sales", which they are calculated from.
		metrics();
		// Plain SQL on the repository data source for rows no helper here creates: one map and the
		// workspace-session links.
		final Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			final Statement st = con.createStatement();
			// Map "World" is the single map that mapListHasTheStoredMaps expects.
			st.executeUpdate("INSERT INTO BA_Map (ObjectID, Name, CanvasSupported) VALUES (1, 'World', TRUE)");
			// Links every workspace to every stored session with access level 2; NOT EXISTS skips
			// pairs already linked, so no pair is inserted twice.
			st.executeUpdate("INSERT INTO BA_WorkspaceSession (WorkspaceOid, SessionOid, AccessLevel)"
					+ " SELECT w.ObjectID, s.ObjectID, 2 FROM BA_Workspace w, BA_Session s WHERE NOT EXISTS"
					+ " (SELECT 1 FROM BA_WorkspaceSession x WHERE x.WorkspaceOid = w.ObjectID AND x.SessionOid = s.ObjectID)");
			st.close();
		} finally {
			// Closed in finally, so the connection is released even when an insert throws.
			con.close();
		}
	}

	/**
	 * A cross table on the query of report "table", as the editor makes it: a new report of type 2
	 * refreshed on its query gets REGION in columns, PRODUCT in rows and SUM(AMOUNT) as data. With
	 * sortBy, the regions are sorted by that aggregation of AMOUNT.
	 */
	private static void crossTable(String name, FieldAgregation sortBy) throws Exception {
		// NEW returns a blank standard report from the facade; its fields are then filled as the
		// editor would fill them before a refresh.
		final BeanReportStd report = (BeanReportStd) param(SessionParameterType.REPORT, ParameterRequest.Action.NEW, null);
		report.setName(name);
		report.setQueryName("table_q");
		// The REFRESH below is cast to BeanReportCrossTable, so it relies on the report type set
		// here.
		report.setReportType(2);
		report.setModified(true);
		report.setRowsPerPage(50);
		report.setOwnerEntityName("default");
		report.setPageLayoutName("A4P");
		report.setDisplayProperties(new DisplayTypeFactory().getProperties(BeanDisplayType.TABLE));
		report.getDescriptionMap().put(Locale.ENGLISH, name);
		// REFRESH sends the report and gets back the cross-table form built from query "table_q".
		final BeanReportCrossTable cross = (BeanReportCrossTable) param(SessionParameterType.REPORT,
				ParameterRequest.Action.REFRESH, report);
		if (sortBy != null) {
			final BeanReportSortField sort = new BeanReportSortField();
			// Scans every available field of every group. The last field named AMOUNT wins; if
			// none matches, the sort is left with no field.
			for (BeanReportAvlGroup group : cross.getAvlGroupList()) {
				for (AbstractBeanReportAvlField field : group.getFields()) {
					if ("AMOUNT".equals(field.getName())) {
						sort.setField(field);
					}
				}
			}
			sort.setSortOrder(SortOrder.SORT_ASCENDING);
			sort.setAgregationSort(sortBy);
			// The sort goes on the first child of the column field list, the REGION column, so it
			// orders the regions and not the products.
			cross.getColFieldList().getChildren().get(0).getUserObject().setSortField(sort);
		}
		// SAVE_AS_NEW stores the refreshed cross table under its name; the answer is not read.
		param(SessionParameterType.REPORT, ParameterRequest.Action.SAVE_AS_NEW, cross);
	}

	/**
	 * Metrics "tableSum" and "salesSum" of the sum of the amounts of reports "table" and "sales", as the
	 * editors make them, under objective "grow" of perspective "fin", open in the workspace of
	 * superadmin, run once.
	 */
	private static void metrics() throws Exception {
		// The perspective must exist before the objective names it, and the objective must exist
		// before the metrics name it.
		param(SessionParameterType.PERSPECTIVE, ParameterRequest.Action.SAVE_AS_NEW, named(SessionParameterType.PERSPECTIVE, "fin"));
		final BeanStrategicObjective objective = (BeanStrategicObjective) named(SessionParameterType.STRATEGIC_OBJECTIVE, "grow");
		objective.setPerspectiveName("fin");
		param(SessionParameterType.STRATEGIC_OBJECTIVE, ParameterRequest.Action.SAVE_AS_NEW, objective);
		// Makes "tableSum" and "salesSum", each over field AMOUNT of the report it is named after.
		for (String report : new String[] {"table", "sales"}) {
			final BeanTaskMetric metric = (BeanTaskMetric) named(SessionParameterType.METRIC, report + "Sum");
			metric.setCalculationReportName(report);
			metric.setFieldName("AMOUNT");
			metric.setStrategicObjectiveName("grow");
			param(SessionParameterType.METRIC, ParameterRequest.Action.SAVE_AS_NEW, metric);
		}
		// OPEN with name "superadmin" loads that user's workspace. The code then takes the first
		// perspective and its first objective, so it relies on "fin" and "grow" being those.
		final BeanWorkspaceDefinition ws = (BeanWorkspaceDefinition) param(SessionParameterType.WORKSPACE,
				ParameterRequest.Action.OPEN, "superadmin", null);
		for (BeanWorkspaceMetric m : ws.getPerspectiveList().get(0).getBeanWorkspaceStrategicObjectiveList().get(0)
				.getBeanWorkspaceMetricList()) {
			// Every metric of that objective gets access level 1 before SAVE stores the workspace.
			m.setAccessLevel(Integer.valueOf(1));
		}
		param(SessionParameterType.WORKSPACE, ParameterRequest.Action.SAVE, ws);
		// Each metric task is executed once by name, so the metric panel has values to draw; the
		// answers are not read.
		for (String name : new String[] {"tableSum", "salesSum"}) {
			final TaskRequest run = new TaskRequest();
			run.setAction(TaskRequest.Action.EXECUTE);
			run.setTaskName(name);
			facade.dashboardRequest(run);
		}
	}

	/**
	 * Gets a blank bean of the given type through NEW and sets its name and English description to
	 * the same string; the bean is not saved here.
	 */
	private static Bean named(SessionParameterType type, String name) throws Exception {
		final Bean bean = (Bean) param(type, ParameterRequest.Action.NEW, null);
		bean.setName(name);
		bean.getDescriptionMap().put(Locale.ENGLISH, name);
		return bean;
	}

	/**
	 * Shortcut for requests that need no name.
	 */
	private static Object param(SessionParameterType type, ParameterRequest.Action action, Bean element) throws Exception {
		return param(type, action, null, element);
	}

	/**
	 * Builds a ParameterRequest for the logged-in session and returns the bean from the answer,
	 * unwrapped twice: first the response element, then the element inside it. The instance type
	 * is always 2 here.
	 */
	private static Object param(SessionParameterType type, ParameterRequest.Action action, String name, Bean element)
			throws Exception {
		final ParameterRequest request = new ParameterRequest();
		request.setUserSessionGuid(guid);
		request.setSessionParameterType(type);
		request.setAction(action);
		request.setName(name);
		request.setElement(element);
		request.setInstanceType(Integer.valueOf(2));
		return ((ParameterResponse) facade.dashboardRequest(request)).getElement().getElement();
	}

	/**
	 * Saves a query named name + "_q" on world "sales" from sql, then a standard report on it that
	 * groups by REGION and sums AMOUNT.
	 */
	private static void report(String name, String sql, BeanDisplayType type) throws Exception {
		final ExpressionEvaluationData data = new DefaultUserEvaluationData();
		final BeanQuerySQL query = SalesWorld.salesQuery(sql);
		query.setName(name + "_q");
		query.setWorldName("sales");
		query.setOwnerEntityName("default");
		query.getDescriptionMap().put(Locale.ENGLISH, name);
		// Every query field is put in group "Metric".
		for (BeanQuerySQLField field : query.getBeanQuerySQLFieldList()) {
			field.setFieldGroupName("Metric");
		}
		ParameterHelper.save(DaoFactory.getInstance(), query, data, true);
		// SalesWorld.report builds the groups, used fields and sort fields. They are copied into a
		// report obtained through NEW, so everything else keeps the defaults the facade gives a
		// new report.
		final BeanReportStd fields = SalesWorld.report(query.getBeanQuerySQLFieldList(), "REGION",
				FieldAgregation.AGREGATION_NONE, "AMOUNT", FieldAgregation.AGREGATION_SUM);
		final BeanReportStd report = (BeanReportStd) param(SessionParameterType.REPORT, ParameterRequest.Action.NEW, null);
		report.getAvlGroupList().addAll(fields.getAvlGroupList());
		report.getFieldList().addAll(fields.getFieldList());
		// Each used field gets its own name as its English description.
		for (BeanReportStdUsedField field : report.getFieldList()) {
			field.getDescriptionMap().put(Locale.ENGLISH, field.getName());
		}
		report.getSortFieldList().addAll(fields.getSortFieldList());
		report.setName(name);
		report.setRowsPerPage(50);
		report.setQueryName(name + "_q");
		report.setOwnerEntityName("default");
		// Layout "A4" here, while the dashboard and the cross tables use "A4P";
		// reportAsPdfShowsTheRows measures this page.
		report.setPageLayoutName("A4");
		report.setStyleName("default");
		// Display properties come from the factory for the given type, so "sales" is a column
		// chart and "table" and "empty" are tables.
		report.setDisplayProperties(new DisplayTypeFactory().getProperties(type));
		report.getDescriptionMap().put(Locale.ENGLISH, name);
		ParameterHelper.save(DaoFactory.getInstance(), report, data, true);
	}

	/**
	 * A data structure on table MANAGERS, its primary key REGION, and a form inserting into it.
	 */
	private static void saveForm(ExpressionEvaluationData data) throws Exception {
		// Table MANAGERS in schema PUBLIC, with primary key PK_MANAGERS on REGION.
		final BeanQueryDataStructureTable table = new BeanQueryDataStructureTable();
		table.setName("MANAGERS");
		table.setSchema("PUBLIC");
		table.setTable(new com.jallavex.dashboard.value.util.Table(null, "PUBLIC", "MANAGERS"));
		final BeanQueryDataStructureTableKey key = new BeanQueryDataStructureTableKey();
		key.setName("PK_MANAGERS");
		key.setPrimaryKey(true);
		key.getFieldList().add("REGION");
		table.getDsTableKeyList().add(key);
		final BeanFormDefinition form = new BeanFormDefinition();
		final String[] names = {"REGION", "MANAGER"};
		// Index 0 is REGION and index 1 is MANAGER. Each becomes an insertable VARCHAR of size 20
		// with id i, plus a visible insert field on the form; only REGION (i == 0) is the form's
		// primary key.
		for (int i = 0; i < names.length; i++) {
			final BeanQueryDataStructureTableField field = new BeanQueryDataStructureTableField();
			field.setId(i);
			field.setName(names[i]);
			field.setSqlField(names[i]);
			field.setDataType(DataType.VARCHAR);
			field.setSize(20);
			field.setFieldGroupName("Metric");
			field.setActive(true);
			field.setInsertable(true);
			// Each field points back to its table and is also listed by the table.
			field.setBeanQueryDataStructureTable(table);
			table.getTableFieldList().add(field);
			final BeanFormFieldValue value = new BeanFormFieldValue();
			value.setFieldName(names[i]);
			value.setDataType(DataType.VARCHAR);
			value.setDisplayType(EnumSet.of(BeanFormField.DisplayType.VISIBLE));
			value.setSqlInsert(true);
			value.setPrimaryKey(i == 0);
			form.getUsedFields().add(value);
		}
		// The data structure is saved before the form, which names it through setQueryName.
		final BeanQueryDataStructure ds = new BeanQueryDataStructure();
		ds.setName("managers_ds");
		ds.setWorldName("sales");
		ds.setOwnerEntityName("default");
		ds.getDescriptionMap().put(Locale.ENGLISH, "sales");
		ds.setTableFact(table);
		ParameterHelper.save(DaoFactory.getInstance(), ds, data, true);
		form.setName("managers");
		form.setOwnerEntityName("default");
		form.setQueryName("managers_ds");
		form.setTableName("MANAGERS");
		// Inserts are allowed, so formInsertsARowThenListsIt can add a row.
		form.setInsertAllowed(true);
		form.getDescriptionMap().put(Locale.ENGLISH, "sales");
		ParameterHelper.save(DaoFactory.getInstance(), form, data, true);
	}

	/**
	 * Places a block on the 100 by 100 template. Width is 50 when top is 0 (upper row, two halves)
	 * and 25 otherwise (lower row, four quarters); height is always 50. For example, a block at
	 * left 75 and top 50 spans 75 to 100 across and 50 to 100 down.
	 */
	private static BeanDashBoardBlock block(BeanDashBoardBlock block, int id, SessionType type, int left, int top) {
		block.setId(id);
		block.setType(type);
		block.setLeft(left);
		block.setTop(top);
		block.setWidth(top == 0 ? 50 : 25);
		block.setHeight(50);
		return block;
	}

	@AfterClass
	public static void closeWorld() throws Exception {
		// Runs once after the last test, so the world stays open for all of them.
		world.close();
	}

	/**
	 * Requests a report, the default document type.
	 */
	private static Object request(String name, OutputFormat format) throws Exception {
		return request(SessionType.DOCUMENT, name, format);
	}

	/**
	 * Sends a DocumentRequest with a preferred size of 600 by 400 and returns the document's
	 * element. When the answer has no document, it fails with the notifications as the message, so
	 * the reason shows in the test output.
	 */
	private static Object request(SessionType type, String name, OutputFormat format) throws Exception {
		final DocumentRequest request = new DocumentRequest();
		request.setUserSessionGuid(guid);
		request.setDocumentType(type);
		request.setName(name);
		request.setOutputFormat(format);
		request.setPreferredWidth(600);
		request.setPreferredHeight(400);
		final DocumentResponse response = (DocumentResponse) facade.dashboardRequest(request);
		if (response.getDocument() == null) {
			throw new AssertionError(String.valueOf(response.getNotifications()));
		}
		return response.getDocument().getElement();
	}

	/**
	 * Returns the first child that is a TableDocument, because a report document may hold other
	 * children; fails with "no table" when none is found.
	 */
	private static TableDocument table(ReportDocument document) {
		for (int i = 0; i < document.size(); i++) {
			if (document.getDocument(i) instanceof TableDocument) {
				return (TableDocument) document.getDocument(i);
			}
		}
		throw new AssertionError("no table");
	}

	@Test
	public void reportAsDataHasTheThreeRows() throws Exception {
		// Four rows: a header row followed by the three regions.
		final TableDocument td = table((ReportDocument) request("sales", OutputFormat.DATA));
		assertEquals(4, TableFactory.getFinalNbRows(td.getTable()));
		// Cell at column 0, row 2: row 0 is the header and row 1 is East, so North is at row 2.
		assertEquals("North", TableFactory.getCellElt(TableFactory.getFinalCell(td.getTable(), 0, 2), 0).getValue());
	}

	@Test
	public void reportAsColumnChartInPng() throws Exception {
		// For a column chart in PNG, child 0 is the image, with one area per bar.
		final ImageDocument image = (ImageDocument) ((ReportDocument) request("sales", OutputFormat.PNG)).getDocument(0);
		assertEquals("image/png", image.getContentType());
		double east = 0;
		double north = 0;
		for (IArea area : image.getAreas()) {
			// Coords are read as x1,y1,x2,y2, so c[3] - c[1] is a bar's height in pixels.
			final String[] c = ((ChartArea) area).getCoords().split(",");
			final double h = Double.parseDouble(c[3]) - Double.parseDouble(c[1]);
			if ("East".equals(((ChartArea) area).getCategory())) {
				east = h;
			} else if ("North".equals(((ChartArea) area).getCategory())) {
				north = h;
			}
		}
		assertEquals(3, image.getAreas().size());
		// Bar heights follow the sums: East 20 over North 150 is about 0.133, with 0.02 of
		// tolerance for pixel rounding.
		assertEquals(20.0 / 150, east / north, 0.02);
	}

	@Test
	public void crossTableOfRegionByProductAsDataAndPdf() throws Exception {
		final TableDocument td = table((ReportDocument) request("cross", OutputFormat.DATA));
		final StringBuilder cells = new StringBuilder();
		// Each cell value is followed by '|' and each row by a newline. A missing cell adds "",
		// while a cell without a value prints "null", as in East's cell for product A.
		for (int row = 0; row < TableFactory.getFinalNbRows(td.getTable()); row++) {
			for (int col = 0; col < TableFactory.getFinalNbCols(td.getTable()); col++) {
				final ICellElt elt = TableFactory.getCellElt(TableFactory.getFinalCell(td.getTable(), col, row), 0);
				cells.append(elt == null ? "" : elt.getValue()).append('|');
			}
			cells.append('\n');
		}
		// regions in columns, products in rows, the sums of the amounts where they meet
		assertTrue(cells.toString(), cells.toString().startsWith("|East|North|South|\nA|null|100.00|100.00|\nB|20.00|50.00|null|"));
		// The same report in PDF, where empty cells print nothing and sums print without decimals:
		// "A 100 100" is A's North and South.
		final ImageDocument pdf = (ImageDocument) request("cross", OutputFormat.PDF);
		final String text = new PdfTextExtractor(new PdfReader(pdf.getData())).getTextFromPage(1);
		assertTrue(text, text.contains("East North South") && text.contains("A 100 100") && text.contains("B 20 50"));
	}

	/**
	 * Report "crossCount" sorts the regions by the count of their amounts, and North and East both
	 * count 1: both are kept, each with its column (East sold 20 of B).
	 */
	@Test
	public void crossTableKeepsRegionsWhoseSortValuesTie() throws Exception {
		// Row 0 holds the region headers and row 2 holds B's amounts. The map goes from region to
		// B's amount, starting at column 1 to skip the product column.
		final TableDocument td = table((ReportDocument) request("crossCount", OutputFormat.DATA));
		final Map<Object, String> amountOfB = new HashMap<Object, String>();
		for (int col = 1; col < TableFactory.getFinalNbCols(td.getTable()); col++) {
			amountOfB.put(TableFactory.getCellElt(TableFactory.getFinalCell(td.getTable(), col, 0), 0).getValue(),
					String.valueOf(TableFactory.getCellElt(TableFactory.getFinalCell(td.getTable(), col, 2), 0).getValue()));
		}
		// All three regions must be keys; a region dropped for tying on its sort value would be
		// missing here.
		assertEquals(new HashSet<Object>(Arrays.asList("East", "North", "South")), amountOfB.keySet());
		assertEquals("20.00", amountOfB.get("East"));
	}

	@Test
	public void dataStructureEditorGeneratesItsImage() throws Exception {
		final DataStructureRequest request = new DataStructureRequest();
		request.setUserSessionGuid(guid);
		request.setAction(DataStructureRequest.Action.GENERATE_IMAGE);
		// Loads the stored "managers_ds" definition and asks the editor action for its picture.
		request.setQuery((BeanQueryDataStructure) DaoFactory.getInstance().getQueryDao().getDefinition("managers_ds"));
		final ImageDocument image = ((DataStructureResponse) facade.dashboardRequest(request)).getImage();
		assertEquals("image/png", image.getContentType());
		final BufferedImage png = ImageIO.read(new ByteArrayInputStream(image.getData()));
		// the table MANAGERS is painted: some pixels are not the background's
		int painted = 0;
		// Counts the pixels whose colour differs from the top-left pixel, which is taken as the
		// background; zero would mean a blank image.
		for (int x = 0; x < png.getWidth(); x++) {
			for (int y = 0; y < png.getHeight(); y++) {
				painted += png.getRGB(x, y) == png.getRGB(0, 0) ? 0 : 1;
			}
		}
		// On failure, the message gives the image size.
		assertTrue(png.getWidth() + "x" + png.getHeight(), painted > 0);
	}

	@Test
	public void reportAsJsonHasThreeCategories() throws Exception {
		// For JSON the first child is a CanvasDocument holding the chart data as text.
		final CanvasDocument canvas = (CanvasDocument) ((ReportDocument) request("sales", OutputFormat.JSON)).getDocument(0);
		assertTrue(canvas.getJson(), canvas.getJson().contains("\"categories\":[\"East\",\"North\",\"South\"]"));
		// Values come in region order East, North, South and are printed as doubles.
		assertTrue(canvas.getJson(), canvas.getJson().contains("\"values\":[20.0,150.0,100.0]"));
	}

	/**
	 * A report saved with the XLS export allowed keeps it in the JSON and the PNG documents, not only
	 * in the data one.
	 */
	@Test
	public void reportAsJsonKeepsTheXlsExportFlag() throws Exception {
		// Loads "sales", turns the flag on and saves it back; the change stays in the repository
		// for the rest of the class.
		final BeanReportStd report = (BeanReportStd) DaoFactory.getInstance().getReportDao().getDefinition("sales");
		report.setXlsExportEnabled(true);
		ParameterHelper.save(DaoFactory.getInstance(), report, new DefaultUserEvaluationData(), false);
		// One request per format, each checked on the returned ReportDocument.
		assertTrue(((ReportDocument) request("sales", OutputFormat.DATA)).isXlsExportEnabled());
		assertTrue(((ReportDocument) request("sales", OutputFormat.JSON)).isXlsExportEnabled());
		assertTrue(((ReportDocument) request("sales", OutputFormat.PNG)).isXlsExportEnabled());
	}

	@Test
	public void reportAsPdfShowsTheRows() throws Exception {
		final ImageDocument pdf = (ImageDocument) request("table", OutputFormat.PDF);
		assertEquals("application/pdf", pdf.getContentType());
		final PdfReader reader = new PdfReader(pdf.getData());
		// the seeded A4 in cm, its header the date, its footer the page number
		assertEquals(595.28f, reader.getPageSize(1).getWidth(), 0.01f);
		assertEquals(841.89f, reader.getPageSize(1).getHeight(), 0.01f);
		final String text = new PdfTextExtractor(reader).getTextFromPage(1);
		// Today's date in English short style, the form the header is expected to show; " 1/" is
		// the start of the page-number footer on page 1.
		final String date = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH).format(new Date());
		assertTrue(text, text.contains("North") && text.contains("150") && text.contains(date) && text.contains(" 1/"));
	}

	@Test
	public void reportWithoutRowsGivesTheNoDataDocument() throws Exception {
		// The query of "empty" filters out every row, so the PDF holds only the no-data text.
		final ImageDocument pdf = (ImageDocument) request("empty", OutputFormat.PDF);
		final String text = new PdfTextExtractor(new PdfReader(pdf.getData())).getTextFromPage(1);
		assertTrue(text, text.contains("No results found."));
	}

	@Test
	public void dashboardAsPdfHasAllItsBlocksOnOnePage() throws Exception {
		// Dashboard "board" as a single PDF with all six blocks.
		final ImageDocument pdf = (ImageDocument) request(SessionType.DASHBOARD, "board", OutputFormat.PDF);
		assertEquals("application/pdf", pdf.getContentType());
		final PdfReader reader = new PdfReader(pdf.getData());
		assertEquals(1, reader.getNumberOfPages());
		// The page stream and the XObject streams are searched together, because blocks may be
		// drawn in XObjects rather than in the page stream. ISO-8859-1 maps each byte to one char.
		final String content = new String(reader.getPageContent(1), "ISO-8859-1") + xObjects(reader);
		// the chart's bars, in the first colour
		assertTrue(content.contains("0.2 0.4 0.8 rg"));
		// each block painted draws a line under its header: the text, the control panel, the metric
		// panel and the strategy map of the lower row at one height
		final Map<String, Set<String>> starts = new HashMap<String, Set<String>>();
		// Matches a stroked horizontal line: a moveto at (x, y), a lineto at the same y
		// (back-reference \2), then S. Lines are grouped by y, with the set of their start x
		// values.
		final Matcher line = Pattern.compile("(\\S+) (\\S+) m\n\\S+ \\2 l\nS").matcher(content);
		while (line.find()) {
			if (!starts.containsKey(line.group(2))) {
				starts.put(line.group(2), new HashSet<String>());
			}
			starts.get(line.group(2)).add(line.group(1));
		}
		// at a quarter of the width each
		assertTrue(starts.toString(), starts.containsValue(new HashSet<String>(Arrays.asList("0", "196", "392", "588"))));
		// the metric panel draws the value of each of the two metrics, then its trend icon (the grey
		// stable arrow: no history before the run)
		assertEquals(2, content.split("0.54118 0.54118 0.54118 rg", -1).length - 1);
	}

	/**
	 * Joins the streams of every XObject in page 1's resources, decoded as ISO-8859-1. It needs
	 * the page to have an XObject dictionary.
	 */
	private static String xObjects(PdfReader reader) throws Exception {
		final StringBuilder sb = new StringBuilder();
		final PdfDictionary xo = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		for (Object key : xo.getKeys()) {
			sb.append(new String(PdfReader.getStreamBytes((PRStream) PdfReader.getPdfObject(xo.get((PdfName) key))), "ISO-8859-1"));
		}
		return sb.toString();
	}

	@Test
	public void textSessionIsReturnedWhenItsMarkupIsValid() throws Exception {
		// Stored text "hello" comes back with its markup as saved.
		assertEquals("<p>Hi</p>", ((TextDocument) request(SessionType.TEXT_SESSION, "hello", OutputFormat.DATA)).getText());
		// an unsaved text, as the editor makes it, previewed
		final BeanText text = (BeanText) param(SessionParameterType.TEXT, ParameterRequest.Action.NEW, null);
		text.getTextFieldMap().put(Locale.ENGLISH, "<p>Hello</p>");
		final DocumentRequest request = new DocumentRequest();
		request.setUserSessionGuid(guid);
		request.setDocumentType(SessionType.TEXT_SESSION);
		request.setText(text);
		final DocumentResponse response = (DocumentResponse) facade.dashboardRequest(request);
		assertEquals(String.valueOf(response.getNotifications()), "<p>Hello</p>",
				((TextDocument) response.getDocument().getElement()).getText());
	}

	@Test
	public void chartInPdfShowsTheScreenOfItsDocument() throws Exception {
		// Builds the document by hand and renders it directly with PDFiTextFactoryTable, without
		// going through the facade.
		final TableDocument td = DocumentKindsTest.salesTable(60);
		// the second screen, counted from 0 as DocumentHelper stores it
		td.setScreen(1);
		final ReportDocument doc = new ReportDocument();
		doc.setStyle("default");
		doc.setDisplayProperties(new DisplayTypeFactory().getProperties(BeanDisplayType.COLUMN_CHART));
		doc.add(td);
		final BeanLengthUnit unit = new BeanLengthUnit();
		unit.setConvFactor(100);
		final ImageDocument pdf = new PDFiTextFactoryTable(DaoFactory.getInstance(), doc, Locale.ENGLISH,
				new PageLayout(PageLayoutHelper.getInstance(DaoFactory.getInstance()).getDefinition("A4P"), unit,
						new BeanThemeDefinition()), null).getImageDocument();
		// the bars follow the series colour: 10 on the second screen of 60 categories
		final String forms = DocumentKindsTest.pdfForms(pdf.getData());
		// 14 is the length of "0.2 0.4 0.8 rg", so bars starts right after the last switch to the
		// series colour. It is cut at the next " rg", so only shapes filled in that colour are
		// counted.
		String bars = forms.substring(forms.lastIndexOf("0.2 0.4 0.8 rg") + 14);
		if (bars.indexOf(" rg") >= 0) {
			bars = bars.substring(0, bars.indexOf(" rg"));
		}
		// Each bar is a path closed with h and filled with f, so the number of "h f" equals the
		// number of bars.
		assertEquals(10, bars.split("h f").length - 1);
	}

	@Test
	public void formInsertsARowThenListsIt() throws Exception {
		// Three rows before the insert: the rows MANAGERS holds at the start.
		final FormDocument form = (FormDocument) request(SessionType.FORM, "managers", OutputFormat.DATA);
		assertEquals(3, form.getFormRowList().size());
		final FormRow row = new FormRow();
		row.setAction(FormRow.Action.INSERT);
		row.setFormCellList(Arrays.asList("West", "Dan"));
		// The list is cleared so the document sent back carries only the insert row.
		form.getFormRowList().clear();
		form.getFormRowList().add(row);
		final DocumentRequest request = new DocumentRequest();
		request.setUserSessionGuid(guid);
		request.setDocumentType(SessionType.FORM);
		request.setName("managers");
		// The edited document goes back under the same name; the answer is the form listed again.
		request.setDocument(form);
		final FormDocument after = (FormDocument) ((DocumentResponse) facade.dashboardRequest(request)).getDocument().getElement();
		assertEquals(4, after.getFormRowList().size());
		boolean found = false;
		for (FormRow r : after.getFormRowList()) {
			// Compared as lists, so the cell order must be REGION then MANAGER.
			found |= r.getFormCellList().equals(Arrays.asList("West", "Dan"));
		}
		assertTrue(found);
	}

	@Test
	public void mapListHasTheStoredMaps() throws Exception {
		// Anonymous Request whose only content is type number 31, which the facade dispatches on.
		final Request request = new Request() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getType() {
				return 31;
			}
		};
		request.setUserSessionGuid(guid);
		final List<Element> maps = ((DisplayPropertiesResponse) facade.dashboardRequest(request)).getDisplayPropertiesList();
		// The one map is "World", inserted by SQL in createReports.
		assertEquals(1, maps.size());
		assertEquals("World", maps.get(0).getName());
	}

	@Test
	public void externLinkCarriesTheFilterValues() throws Exception {
		final ReportFilter filter = new ReportFilter();
		filter.setName("region");
		// Name "region" matches the linkable parameter of "ext"; useFilter and linkable are both
		// set on the filter.
		filter.setValues(new Object[] {"North"});
		filter.setUseFilter(true);
		filter.setLinkable(true);
		final DocumentRequest request = new DocumentRequest();
		request.setUserSessionGuid(guid);
		request.setDocumentType(SessionType.EXTERN);
		request.setName("ext");
		request.setFilterList(new java.util.ArrayList<ReportFilter>(Arrays.asList(filter)));
		final ExternalDocument doc = (ExternalDocument) ((DocumentResponse) facade.dashboardRequest(request)).getDocument().getElement();
		// The filter value becomes a query-string parameter on the session's URL.
		assertEquals("http://127.0.0.1/sales?region=North", doc.getUrl());
	}

	@Test
	public void panelsAsDataAndStrategyMapAsImage() throws Exception {
		// No name is given for the panels or the map. The control panel has no groups, and the
		// metric panel has one perspective, "fin".
		assertTrue(((ControlPanelDocument) request(SessionType.CONTROL_PANEL, null, OutputFormat.DATA)).getGroups().isEmpty());
		assertEquals(1, ((MetricPanelDocument) request(SessionType.METRIC_PANEL, null, OutputFormat.DATA)).getPerspectives().size());
		final ImageDocument map = (ImageDocument) request(SessionType.STRATEGY_MAP, null, OutputFormat.PNG);
		assertEquals("image/png", map.getContentType());
		assertEquals("STRATEGY_MAP.png", map.getFileName());
	}

	@Test
	public void dashboardAsDataGivesItsLayout() throws Exception {
		// As DATA, the dashboard comes back as its layout: the one template from createReports
		// with its six blocks.
		final DashboardDocument board = (DashboardDocument) request(SessionType.DASHBOARD, "board", OutputFormat.DATA);
		assertEquals(1, board.getTemplateList().size());
		assertEquals(6, board.getTemplateList().get(0).getBlockList().size());
	}
}
