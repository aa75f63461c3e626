/*
 * Runs the engine's requests through the DashboardFacade: data-structure editing, database
 * browsing and world tests, SQL previews and calculated-field editing. It also drives
 * DataStructureHelper and EngineHelper directly to build a multi-world query and compute report
 * rows. Each test gets a fresh repository in its own temporary folder, a logged-in superadmin
 * session and a world "sales" from SalesWorld; tearDown closes that SalesWorld. Small builders
 * (database, structure, calc, saveQuery, condition) assemble requests and queries, and send stamps
 * the session guid on every request before passing it to the facade.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.helper.SalesWorld;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.model.helper.DataStructureHelper;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.CalcFieldRequest;
import com.jallavex.dashboard.value.CalcFieldResponse;
import com.jallavex.dashboard.value.DataStructureRequest;
import com.jallavex.dashboard.value.DocumentQueryRequest;
import com.jallavex.dashboard.value.DocumentQueryResponse;
import com.jallavex.dashboard.value.DataStructureResponse;
import com.jallavex.dashboard.value.DatabaseRequest;
import com.jallavex.dashboard.value.DatabaseResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoinElement;
import com.jallavex.dashboard.value.data.BeanQueryMultiWorld;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationDataDefault;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine's requests through the facade chain, on a repository holding an H2 world "sales".
 */
public class EngineRequestsTest {

	/**
	 * A non-static rule gives every test a new folder, so each test starts from its own
	 * repository.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SalesWorld sales;
	private DashboardFacade facade;
	private String guid;

	/**
	 * Order matters: the repository must exist before the login, and the sales world is saved
	 * through the DAO only after both.
	 */
	@Before
	public void setUp() throws Exception {
		sales = new SalesWorld();
		facade = StartFixture.newRepository(folder.newFolder());
		guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		DaoFactory.getInstance().getWorldDao().save(sales.world());
	}

	@After
	public void tearDown() throws Exception {
		// Releases the SalesWorld made in setUp after each test; a second SalesWorld made inside a
		// test is closed by that test's own finally block.
		sales.close();
	}

	/**
	 * Every request must carry the guid of the login made in setUp; callers cast the untyped
	 * Response to the expected type.
	 */
	private Response send(Request request) throws Exception {
		request.setUserSessionGuid(guid);
		return facade.dashboardRequest(request);
	}

	/**
	 * Passes output, level and data through unchanged; called as database(4, null), level is null
	 * and data an empty array.
	 */
	private DatabaseRequest database(int output, Integer level, String... data) {
		DatabaseRequest request = new DatabaseRequest();
		request.setWorldName("sales");
		request.setOutput(output);
		request.setLevel(level);
		request.setData(data);
		return request;
	}

	private DataStructureRequest structure(DataStructureRequest.Action action, BeanQueryDataStructure query, Integer id) {
		DataStructureRequest request = new DataStructureRequest();
		request.setAction(action);
		request.setQuery(query);
		request.setId(id);
		return request;
	}

	/**
	 * Unwraps the edited query from the response's element, and the caller must use this returned
	 * structure for its next edit.
	 */
	private BeanQueryDataStructure edit(DataStructureRequest request) throws Exception {
		return (BeanQueryDataStructure) ((DataStructureResponse) send(request)).getElement().getElement();
	}

	@Test
	public void dataStructureEditor() throws Exception {
		BeanQueryDataStructure ds = new BeanQueryDataStructure();
		ds.setName("sales_ds");
		ds.setWorldName("sales");
		// DETECT_TABLE on PUBLIC.SALES with maxLevel 2 yields a fact table of 4 fields whose first
		// child is MANAGERS, joined on REGION.
		DataStructureRequest detect = structure(DataStructureRequest.Action.DETECT_TABLE, ds, null);
		detect.setTable(new Table(null, "PUBLIC", "SALES"));
		detect.setMaxLevel(2);
		detect.setFieldImport(1);
		ds = edit(detect);
		BeanQueryDataStructureTable fact = ds.getTableFact();
		assertEquals(4, fact.getTableFieldList().size());
		BeanQueryDataStructureTable managers = fact.getTableChildList().get(0);
		assertEquals("MANAGERS", managers.getName());
		BeanQueryDataStructureTableJoinElement join = managers.getJoin().getJoinElementList().get(0);
		assertEquals("REGION=REGION", join.getLeftField() + "=" + join.getRightField());
		// LIST_FIELD addresses MANAGERS by its table id and returns its 2 columns.
		DataStructureResponse fields = (DataStructureResponse) send(
				structure(DataStructureRequest.Action.LIST_FIELD, ds, Integer.valueOf(managers.getId())));
		assertEquals(2, fields.getList().size());
		ds = edit(structure(DataStructureRequest.Action.DELETE_TABLE, ds, Integer.valueOf(managers.getId())));
		assertTrue(ds.getTableFact().getTableChildList().isEmpty());
		// fact's id was read before the last two edits yet still serves as parent for ADD_TABLE,
		// so table ids stay stable across edits.
		DataStructureRequest add = structure(DataStructureRequest.Action.ADD_TABLE, ds, Integer.valueOf(fact.getId()));
		add.setTable(new Table(null, "PUBLIC", "MANAGERS"));
		ds = edit(add);
		assertEquals("MANAGERS", ds.getTableFact().getTableChildList().get(0).getName());
	}

	/**
	 * Saves an SQL query straight through the query DAO, bypassing the facade, with owner entity 1
	 * and the given fields appended to the bean's own list.
	 */
	private static BeanQuerySQL saveQuery(String name, int worldOid, String request, BeanQuerySQLField... fields) {
		BeanQuerySQL query = new BeanQuerySQL();
		query.setName(name);
		query.setRequest(request);
		query.setWorldOID(worldOid);
		query.setOwnerEntOID(1);
		query.getBeanQuerySQLFieldList().addAll(Arrays.asList(fields));
		DaoFactory.getInstance().getQueryDao().save(query);
		return query;
	}

	/**
	 * The operator is passed through as an int code to a comparison of a field against a VARCHAR
	 * constant.
	 */
	private static ComparisonExpression condition(String field, int operator, String value) {
		FieldOperand operand = new FieldOperand();
		operand.setField(field);
		return new ComparisonExpression(operand, operator, new ConstantOperand(DataType.VARCHAR, value));
	}

	/**
	 * A multi-world query joins a query on "sales" to a query on a second world, in H2.
	 */
	@Test
	public void multiWorldQuerySumsPerManager() throws Exception {
		// A second SalesWorld supplies another database, saved as world "staff"; the finally block
		// closes it even when an assertion fails.
		SalesWorld staff = new SalesWorld();
		try {
			BeanWorldDefinition staffWorld = staff.world();
			staffWorld.setName("staff");
			DaoFactory.getInstance().getWorldDao().save(staffWorld);
			// The sales world's object id is read back from the DAO because setUp keeps no
			// reference to its bean, while staffWorld can be read directly after its save.
			int salesOid = DaoFactory.getInstance().getWorldDao().getCore("sales").getObjectID();
			saveQuery("sales_sql", salesOid, "SELECT REGION, PRODUCT, AMOUNT FROM SALES",
					SalesWorld.field("REGION", DataType.VARCHAR), SalesWorld.field("PRODUCT", DataType.VARCHAR),
					SalesWorld.field("AMOUNT", DataType.DECIMAL));
			saveQuery("managers_sql", staffWorld.getObjectID(), "SELECT REGION, MANAGER FROM MANAGERS",
					SalesWorld.field("REGION", DataType.VARCHAR), SalesWorld.field("MANAGER", DataType.VARCHAR));
			BeanQueryMultiWorld multi = new BeanQueryMultiWorld();
			multi.setName("multi");
			multi.setOwnerEntOID(1);
			ExpressionEvaluationDataDefault data = SalesWorld.data();
			data.setEntityOid(1);
			// The helper edits multi in memory: detect with sales_sql as fact, add managers_sql
			// joined on REGION, then detect that child by its id; only then is multi saved.
			DataStructureHelper<?> helper = DataStructureHelper.getInstance(DaoFactory.getInstance(), multi, data);
			BeanQueryDataStructureTable fact = helper.detect(new Table(null, null, "sales_sql"), 1, 1);
			BeanQueryDataStructureTableJoin join = new BeanQueryDataStructureTableJoin();
			join.setJoinType(1);
			BeanQueryDataStructureTableJoinElement element = new BeanQueryDataStructureTableJoinElement();
			element.setLeftField("REGION");
			element.setRightField("REGION");
			join.getJoinElementList().add(element);
			helper.addTable(fact, new Table(null, null, "managers_sql"), join);
			helper.detect(fact.getTableChildList().get(0).getId(), 1, 1);
			DaoFactory.getInstance().getQueryDao().save(multi);

			EngineHelper engine = EngineHelper.getInstance(DaoFactory.getInstance());
			// getFinal loads the saved query, whose field list, named query.field, feeds a report
			// that groups by MANAGER and sums AMOUNT.
			IQueryDefinition query = QueryHelper.getInstance(DaoFactory.getInstance()).getFinal("multi");
			BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "managers_sql.MANAGER",
					FieldAgregation.AGREGATION_NONE, "sales_sql.AMOUNT", FieldAgregation.AGREGATION_SUM);
			report.setQueryName("multi");
			ExecutionContext context = engine.getExecutionContext(report, data, null, true);
			assertEquals(Arrays.asList("Ann|150", "Bob|100", "Cid|20"),
					SalesWorld.rows(engine.getResult(engine.getOperation(report, context))));
			// a condition on one query goes to its world, one across queries to H2
			LogicalExpression or = new LogicalExpression();
			or.setOperator(2);
			or.getExpressionList().add(condition("sales_sql.PRODUCT", 3, "B"));
			or.getExpressionList().add(condition("managers_sql.MANAGER", 3, "Bob"));
			LogicalExpression and = new LogicalExpression();
			and.setOperator(1);
			and.getExpressionList().add(or);
			and.getExpressionList().add(condition("sales_sql.REGION", 6, "East"));
			report.setTopExpression(and);
			// The execution context is rebuilt after each change of the top expression, since it
			// is built from the report.
			context = engine.getExecutionContext(report, data, null, true);
			assertEquals(Arrays.asList("Ann|50", "Bob|100"), SalesWorld.rows(engine.getResult(engine.getOperation(report, context))));
			// an OR whose conditions are all on one query goes to that query's world
			LogicalExpression oneQuery = new LogicalExpression();
			oneQuery.setOperator(2);
			oneQuery.getExpressionList().add(condition("sales_sql.PRODUCT", 3, "B"));
			oneQuery.getExpressionList().add(condition("sales_sql.REGION", 3, "East"));
			report.setTopExpression(oneQuery);
			context = engine.getExecutionContext(report, data, null, true);
			assertEquals(Arrays.asList("Ann|50", "Cid|20"), SalesWorld.rows(engine.getResult(engine.getOperation(report, context))));
		} finally {
			staff.close();
		}
	}

	private ReportDocument preview(String sql) throws Exception {
		// Builds a sales SQL query on world "sales" owned by entity "default" and returns the
		// document a DocumentQueryRequest produces for it.
		BeanQuerySQL query = SalesWorld.salesQuery(sql);
		query.setWorldName("sales");
		query.setOwnerEntityName("default");
		DocumentQueryRequest request = new DocumentQueryRequest();
		request.setQuery(query);
		return ((DocumentQueryResponse) send(request)).getDocument();
	}

	@Test
	public void previewOfAnSqlQueryAndItsSyntaxError() throws Exception {
		// The preview is one table document of 6 rows and 3 columns, one column per selected
		// column.
		ReportDocument document = preview("SELECT REGION, PRODUCT, AMOUNT FROM SALES ORDER BY ID");
		assertEquals(1, document.size());
		com.jallavex.dashboard.value.chart.Table table = ((TableDocument) document.get(0)).getTable();
		assertEquals(6, TableFactory.getFinalNbRows(table));
		assertEquals(3, TableFactory.getFinalNbCols(table));
		// A statement ending in WHERE must raise DashboardException with a database syntax
		// message, and fail() catches the case where nothing is thrown.
		try {
			preview("SELECT REGION FROM SALES WHERE");
			fail();
		} catch (DashboardException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Database error: Syntax error"));
		}
	}

	/**
	 * Every request gets locale English and type DECIMAL; the test passes operandId 0 for the
	 * function, then 1 and 2 for its two arguments.
	 */
	private CalcFieldRequest calc(CalcFieldRequest.Action action, BeanReportAvlCalcField field, BeanReportStd report,
			Integer operandId) throws Exception {
		CalcFieldRequest request = new CalcFieldRequest();
		request.setAction(action);
		request.setAvlCalcField(field);
		request.setReport(report);
		request.setLocale(Locale.ENGLISH);
		request.setOperandId(operandId);
		request.setDatatype(DataType.DECIMAL);
		return request;
	}

	/**
	 * A calculated field AMOUNT * 2 built with the editor, then computed in the rows of a report.
	 */
	@Test
	public void calculatedFieldEditor() throws Exception {
		BeanQuerySQL query = SalesWorld.salesQuery("SELECT REGION, PRODUCT, AMOUNT FROM SALES");
		BeanReportAvlCalcField twice = new BeanReportAvlCalcField();
		twice.setName("TWICE");
		twice.setDataType(DataType.DECIMAL);
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), Arrays.asList(twice), "REGION",
				FieldAgregation.AGREGATION_NONE, "TWICE", FieldAgregation.AGREGATION_SUM);

		List<String> names = new ArrayList<String>();
		// LIST_FUNCTIONS answers with SecurityAdapters whose element beans carry the function
		// names.
		for (SecurityAdapter sa : ((CalcFieldResponse) send(calc(CalcFieldRequest.Action.LIST_FUNCTIONS, twice, report, 0))).getList()) {
			names.add(((Bean) sa.getElement()).getName());
		}
		assertEquals(Arrays.asList("ADD", "DIVIDE", "MULTIPLY", "SUBTRACT"), names);
		// Each ADD response carries the updated operand, copied back into twice so the next
		// request builds on it; fieldId 2 resolves to AMOUNT, as the final string shows.
		CalcFieldRequest request = calc(CalcFieldRequest.Action.ADD, twice, report, 0);
		request.setFunctionName("MULTIPLY");
		twice.setOperand(((CalcFieldResponse) send(request)).getAvlCalcField().getOperand());
		request = calc(CalcFieldRequest.Action.ADD, twice, report, 1);
		request.setFieldId(2);
		twice.setOperand(((CalcFieldResponse) send(request)).getAvlCalcField().getOperand());
		request = calc(CalcFieldRequest.Action.ADD, twice, report, 2);
		request.setValue("2");
		twice.setOperand(((CalcFieldResponse) send(request)).getAvlCalcField().getOperand());
		assertEquals("MULTIPLY[[[AMOUNT, 2]]]", twice.getOperand().toString());

		// Grouping by REGION and summing TWICE gives twice each region's AMOUNT sum, for example
		// East 40.
		EngineHelper engine = EngineHelper.getInstance(DaoFactory.getInstance());
		assertEquals(Arrays.asList("East|40", "North|300", "South|200"),
				SalesWorld.rows(engine.getResult(engine.getOperation(report, sales.context(query, report)))));
	}

	@Test
	public void browseAndTestAWorld() throws Exception {
		// Output 4 answers with "H2" first and a valid connection; output 2 lists tables at level
		// 4 and a table's columns at level 5, with map keys sorted through a TreeSet before
		// comparing.
		DatabaseResponse tested = (DatabaseResponse) send(database(4, null));
		assertEquals("H2", tested.getList().get(0));
		assertTrue(tested.isConnectionValid());
		assertEquals(4, ((DatabaseResponse) send(database(5, null))).getFunctionList().size());
		DatabaseResponse tables = (DatabaseResponse) send(database(2, 4, null, "TABLE", null, "PUBLIC"));
		assertEquals("[MANAGERS, SALES]", new TreeSet<String>(tables.getMap().keySet()).toString());
		DatabaseResponse columns = (DatabaseResponse) send(database(2, 5, null, null, null, "PUBLIC", "SALES"));
		assertEquals("[AMOUNT, ID, PRODUCT, REGION]", new TreeSet<String>(columns.getMap().keySet()).toString());
	}

	@Test
	public void testOfAWorldWithAWrongUser() throws Exception {
		// The world under the name "wrong" differs from sales only in its first driver property;
		// testing it reports an invalid connection with a message instead of throwing.
		BeanWorldDefinition wrong = sales.world();
		wrong.setName("wrong");
		wrong.getDriverPropertyInfoList().get(0).setValue("nobody");
		DaoFactory.getInstance().getWorldDao().save(wrong);
		DatabaseRequest request = database(4, null);
		request.setWorldName("wrong");
		DatabaseResponse tested = (DatabaseResponse) send(request);
		assertFalse(tested.isConnectionValid());
		assertTrue(tested.getList().get(0).startsWith("Wrong user name or password"));
	}
}
