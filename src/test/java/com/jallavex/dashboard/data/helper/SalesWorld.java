/*
 * Gives engine tests a private H2 database and the beans that reach it. The constructor creates a
 * uniquely named in-memory database, fills MANAGERS and SALES, and keeps one connection open until
 * close shuts the database down. The static helpers build query fields, a SQL query, standard
 * reports, calculated fields and driver function mappings. context joins these with the world, the
 * driver and the session data into an ExecutionContext, and rows turns an engine Result into
 * strings for assertions. A test creates one instance, builds its beans, calls context, and calls
 * close at the end.
 */
package com.jallavex.dashboard.data.helper;

import com.jallavex.dashboard.dao.value.DbJdbcDriver;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.dao.value.DbJdbcDriverFunctionMapping;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFctImplParam;
import com.jallavex.dashboard.value.data.BeanSQLFctImplParamGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParam;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamType;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.CalculatedOperand;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.OperandGroup;
import com.jallavex.dashboard.value.query.OperandGroupElement;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdSortField;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanSQLStyle;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDriverProperty;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationDataDefault;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test fixture: an in-memory H2 world holding SALES(ID, REGION, PRODUCT, AMOUNT) with five rows
 * and MANAGERS(REGION, MANAGER) its regions' managers, and the beans that reach it.
 */
public class SalesWorld {

	/**
	 * Shared by all instances, so each world gets a new database name and two worlds in one JVM
	 * never see each other's tables.
	 */
	private static final AtomicInteger COUNTER = new AtomicInteger();

	/** The URL of the world's database. */
	public final String url = "jdbc:h2:mem:sales" + COUNTER.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
	/**
	 * Held open for the life of the world; together with DB_CLOSE_DELAY=-1 in the url, the
	 * database outlives the engine's own connections until close sends SHUTDOWN.
	 */
	private final Connection keeper;

	/**
	 * Creates and fills the database.
	 */
	public SalesWorld() throws Exception {
		// Connects as sa with an empty password; the password is changed at the end of the
		// constructor, so later connections must use the one given in world().
		keeper = DriverManager.getConnection(url, "sa", "");
		Statement st = keeper.createStatement();
		st.execute("CREATE TABLE MANAGERS(REGION VARCHAR(20) PRIMARY KEY, MANAGER VARCHAR(20))");
		st.execute("INSERT INTO MANAGERS VALUES ('North','Ann'),('South','Bob'),('East','Cid')");
		// SALES.REGION references MANAGERS, so MANAGERS must be created and filled first; every
		// region in SALES has a manager row.
		st.execute("CREATE TABLE SALES(ID INT PRIMARY KEY, REGION VARCHAR(20) REFERENCES MANAGERS(REGION),"
				+ " PRODUCT VARCHAR(20), AMOUNT DECIMAL(10,2))");
		st.execute("INSERT INTO SALES VALUES (1,'North','A',100),(2,'North','B',50),(3,'South','A',70),"
				+ "(4,'South','A',30),(5,'East','B',20)");
		// a clear password that reads as Base64 of 13 bytes, shorter than an encrypted value
		st.execute("ALTER USER SA SET PASSWORD 'Summer2026Holidays'");
		st.close();
	}

	/**
	 * Drops the database.
	 */
	public void close() throws Exception {
		// SHUTDOWN closes the in-memory database, which drops its tables; the keeper connection
		// cannot be used afterwards.
		keeper.createStatement().execute("SHUTDOWN");
	}

	/** The world bean, on the H2 driver of the seed rows (OID 1), with its user and clear password as properties. */
	public BeanWorldDefinition world() {
		// The driver OID 1 and name H2 point at the seed driver; user and password go in as driver
		// properties, with the password matching what the constructor set.
		BeanWorldDefinition world = new BeanWorldDefinition();
		world.setName("sales");
		world.setUrl(url);
		world.setUseDefault(true);
		world.setDriverOID(1);
		world.setDriverName("H2");
		BeanWorldDriverProperty user = new BeanWorldDriverProperty();
		user.setName("user");
		user.setValue("sa");
		world.getDriverPropertyInfoList().add(user);
		BeanWorldDriverProperty password = new BeanWorldDriverProperty();
		password.setName("password");
		password.setValue("Summer2026Holidays");
		world.getDriverPropertyInfoList().add(password);
		return world;
	}

	/** The driver of the world, with the ANSI SQL style. */
	public static DbJdbcDriver driver() {
		// The SQL style is named by class, so the engine builds ANSI SQL for this driver; the
		// driver has no function mappings until addFunction puts some in.
		DbJdbcDriver driver = new DbJdbcDriver();
		BeanSQLStyle style = new BeanSQLStyle();
		style.setClassName("com.jallavex.dashboard.data.sql.RequestBuilderAnsi");
		driver.setSqlStyle(style);
		return driver;
	}

	/**
	 * Maps a catalog function of one parameter group with numeric parameters to its SQL form:
	 * left, then each parameter after its own left string, then right.
	 */
	public static void addFunction(DbJdbcDriver driver, int oid, String name, boolean agregation, String left,
			String[] paramLefts, String right) {
		BeanSQLFunctionDefinition function = new BeanSQLFunctionDefinition();
		function.setObjectID(oid);
		function.setName(name);
		function.setAgregation(agregation);
		// One parameter type, id 1 and DECIMAL, serves every parameter and the return value.
		BeanSQLFunctionParamType type = new BeanSQLFunctionParamType();
		type.setParamTypeId(1);
		type.setDatatype(DataType.DECIMAL);
		function.getParamTypeList().add(type);
		function.setReturnParamTypeId(1);
		BeanSQLFunctionParamGroup group = new BeanSQLFunctionParamGroup();
		BeanSQLFctImplDefinition impl = new BeanSQLFctImplDefinition();
		impl.setLeftString(left);
		impl.setRightString(right);
		BeanSQLFctImplParamGroup implGroup = new BeanSQLFctImplParamGroup();
		implGroup.setNbParam(paramLefts.length);
		// Parameters are numbered from 1 in both the catalog group and the implementation group,
		// so the two match by number. For example, left "ROUND(", paramLefts {"", ", "} and right
		// ")" give ROUND(p1, p2).
		for (int i = 0; i < paramLefts.length; i++) {
			BeanSQLFunctionParam param = new BeanSQLFunctionParam();
			param.setParamNum(i + 1);
			param.setParamTypeId(1);
			group.getParamList().add(param);
			BeanSQLFctImplParam implParam = new BeanSQLFctImplParam();
			implParam.setParamNum(i + 1);
			implParam.setLeftString(paramLefts[i]);
			implParam.setDataPosition(1);
			implGroup.getParamList().add(implParam);
		}
		function.getParamGroupList().add(group);
		impl.getParamGroupList().add(implGroup);
		DbJdbcDriverFunctionMapping mapping = new DbJdbcDriverFunctionMapping();
		mapping.setFunction(function);
		mapping.setImplementation(impl);
		// Keyed by the function OID, the same number calcField passes to setSQLFunctionOID, so the
		// two calls must use the same oid.
		driver.getMapping().put(oid, mapping);
	}

	/**
	 * A calculated field applying a one-group function to the operands (field names or numbers).
	 */
	public static BeanReportAvlCalcField calcField(String name, int oid, Object... operands) {
		OperandGroupElement element = new OperandGroupElement();
		for (Object o : operands) {
			CalculatedOperand child = new CalculatedOperand();
			// Strings become field operands by name; any other value becomes a DECIMAL constant,
			// so Integer 2 is the constant 2, not a field.
			if (o instanceof String) {
				FieldOperand field = new FieldOperand();
				field.setField((String) o);
				child.setOperand(field);
			} else {
				child.setOperand(new ConstantOperand(DataType.DECIMAL, o));
			}
			element.getOperands().add(child);
		}
		// All operands go into one element of one group, matching the single parameter group that
		// addFunction builds.
		OperandGroup group = new OperandGroup();
		group.getElementList().add(element);
		CalcFunctionOperand function = new CalcFunctionOperand();
		function.setSQLFunctionOID(oid);
		function.getOperandGroups().add(group);
		CalculatedOperand root = new CalculatedOperand();
		root.setOperand(function);
		BeanReportAvlCalcField field = new BeanReportAvlCalcField();
		field.setName(name);
		field.setDataType(DataType.DECIMAL);
		field.setVisible(true);
		field.setOperand(root);
		return field;
	}

	/** Session data in English. */
	public static ExpressionEvaluationDataDefault data() {
		ExpressionEvaluationDataDefault data = new ExpressionEvaluationDataDefault();
		data.setLocale(Locale.ENGLISH);
		data.setUserName("tester");
		return data;
	}

	/** A query field. */
	public static BeanQuerySQLField field(String name, DataType type) {
		BeanQuerySQLField f = new BeanQuerySQLField();
		f.setName(name);
		f.setSqlField(name);
		f.setDataType(type);
		f.setActive(true);
		// Numeric types go into the field group Metric, all others into Attribut.
		f.setFieldGroupName(DataType.isNumeric(type) ? "Metric" : "Attribut");
		return f;
	}

	/** "SELECT REGION, PRODUCT, AMOUNT FROM SALES" with its fields. */
	public static BeanQuerySQL salesQuery(String request) {
		BeanQuerySQL query = new BeanQuerySQL();
		query.setName("sales_sql");
		query.setRequest(request);
		// The fields are added in this order, so report() gives REGION, PRODUCT and AMOUNT the
		// available ids 0, 1 and 2.
		query.getBeanQuerySQLFieldList().add(field("REGION", DataType.VARCHAR));
		query.getBeanQuerySQLFieldList().add(field("PRODUCT", DataType.VARCHAR));
		query.getBeanQuerySQLFieldList().add(field("AMOUNT", DataType.DECIMAL));
		return query;
	}

	/** An execution context on this world for the query and report. */
	public ExecutionContext context(com.jallavex.dashboard.interfaces.IQueryDefinition query, BeanReportStd report) {
		ExecutionContext context = new ExecutionContext();
		context.setData(data());
		context.setQuery(query);
		context.setWorld(world());
		context.setDriver(driver());
		context.setUseFactTable(true);
		// Keyed by name over every available field of every group, calculated ones included, so
		// the engine can resolve any field name used in the report.
		Map<String, AbstractBeanReportAvlField> fieldMap = new HashMap<String, AbstractBeanReportAvlField>();
		for (BeanReportAvlGroup group : report.getAvlGroupList()) {
			for (AbstractBeanReportAvlField f : group.getFields()) {
				fieldMap.put(f.getName(), f);
			}
		}
		context.setFieldMap(fieldMap);
		return context;
	}

	/**
	 * A standard report over the query's fields showing the given fields (name, aggregation pairs)
	 * sorted on the first one.
	 */
	public static BeanReportStd report(List<BeanQuerySQLField> queryFields, Object... used) {
		return report(queryFields, new ArrayList<BeanReportAvlCalcField>(), used);
	}

	/**
	 * The same report, with calculated fields available too.
	 */
	public static BeanReportStd report(List<BeanQuerySQLField> queryFields, List<BeanReportAvlCalcField> calcFields,
			Object... used) {
		BeanReportStd report = new BeanReportStd();
		report.setReportType(0);
		BeanReportAvlGroup group = new BeanReportAvlGroup();
		group.setName("all");
		Map<String, AbstractBeanReportAvlField> avl = new HashMap<String, AbstractBeanReportAvlField>();
		int id = 0;
		// Available ids start at 0 over the query fields and continue over the calculated fields;
		// three query fields and one calculated field give ids 0 to 3.
		for (BeanQuerySQLField qf : queryFields) {
			BeanReportAvlField f = new BeanReportAvlField();
			f.setField(qf);
			f.setId(id++);
			f.setName(qf.getName());
			f.setDataType(qf.getDataType());
			f.setVisible(true);
			group.getFields().add(f);
			avl.put(qf.getName(), f);
		}
		for (BeanReportAvlCalcField calc : calcFields) {
			calc.setId(id++);
			group.getFields().add(calc);
			avl.put(calc.getName(), calc);
		}
		report.getAvlGroupList().add(group);
		// used is read in pairs of name and FieldAgregation, and the used-field id is i/2, so
		// REGION, NONE, AMOUNT, SUM give ids 0 and 1. A name that is not available maps to a null
		// field, and an odd-length array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < used.length; i += 2) {
			BeanReportStdUsedField u = new BeanReportStdUsedField();
			u.setId(i / 2);
			u.setName((String) used[i]);
			u.setField(avl.get(used[i]));
			u.setAgregation((FieldAgregation) used[i + 1]);
			u.setVisible(true);
			report.getFieldList().add(u);
		}
		BeanReportStdSortField sort = new BeanReportStdSortField();
		// The sort is always ascending on column 0, the first used field.
		sort.setColId(0);
		sort.setSortOrder(SortOrder.SORT_ASCENDING);
		report.getSortFieldList().add(sort);
		return report;
	}

	/** Reads a result into "a|b|c" lines. */
	public static List<String> rows(Result result) throws Exception {
		List<String> rows = new ArrayList<String>();
		try {
			while (result.next()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < result.getNbCols(); i++) {
					Object o = result.getData(i).getObject();
					// Trailing zeros are stripped and the number is written plainly: 150.00
					// becomes 1.5E+2 and then reads "150".
					if (o instanceof java.math.BigDecimal) {
						o = ((java.math.BigDecimal) o).stripTrailingZeros().toPlainString();
					}
					// Other values are appended through String.valueOf, so a null cell reads
					// "null".
					sb.append(i == 0 ? "" : "|").append(o);
				}
				rows.add(sb.toString());
			}
		} finally {
			// The result is closed even when a read throws.
			result.close();
		}
		return rows;
	}
}
