/*
 * Runs report queries against an in-memory sales table. detect reads table PUBLIC.SALES into a
 * data-structure definition, and each test builds a report over its fields with a grouping column,
 * an aggregated column and usually a filter; EngineHelper turns the report into SQL and runs it.
 * SalesWorld supplies the database, the driver, the report builder and the formatter that joins
 * each result row's values with a pipe. The expected rows follow from the table's five rows: East
 * has one, and North and South have two each, with region totals of 20, 150 and 100, and products
 * A and B totalling 200 and 70.
 */
package com.jallavex.dashboard.model.helper;

import static org.junit.Assert.assertEquals;

import com.jallavex.dashboard.dao.value.DbJdbcDriver;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.helper.SalesWorld;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureFinal;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.query.CalculatedOperand;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.PromptOperand;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Table;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A data-structure query detected from an H2 table, then run with generated SQL.
 */
public class DataStructureEngineTest {

	/**
	 * Replaced in setUp and closed in tearDown, so each test runs on its own fresh database.
	 */
	private SalesWorld world;

	@Before
	public void setUp() throws Exception {
		world = new SalesWorld();
	}

	@After
	public void tearDown() throws Exception {
		world.close();
	}

	/**
	 * Groups on region, aggregates amount with the given function and keeps only rows whose
	 * product compares with the constant A through operator 3; callers vary only the aggregation.
	 */
	private BeanReportStd report(IQueryDefinition query, FieldAgregation agregation) {
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "SALES.REGION",
				FieldAgregation.AGREGATION_NONE, "SALES.AMOUNT", agregation);
		FieldOperand product = new FieldOperand();
		product.setField("SALES.PRODUCT");
		report.setTopExpression(new ComparisonExpression(product, 3, new ConstantOperand(DataType.VARCHAR, "A")));
		return report;
	}

	/**
	 * An aggregated condition goes to HAVING, written after GROUP BY; a calculated field is
	 * computed in SQL.
	 */
	@Test
	public void aggregatedConditionAndCalculatedField() throws Exception {
		IQueryDefinition query = detect();
		DbJdbcDriver driver = SalesWorld.driver();
		// Registers the two functions used by the calculated fields, on this driver instance only:
		// 103 writes its two arguments as (a * b), and 501 writes SUM(a).
		SalesWorld.addFunction(driver, 103, "MULTIPLY", false, "(", new String[] { "", " * " }, ")");
		SalesWorld.addFunction(driver, 501, "SUM", true, "SUM(", new String[] { "" }, ")");
		// DOUBLE is the amount times 2, and TOTAL is the SUM of the amount.
		List<BeanReportAvlCalcField> calcs = Arrays.asList(SalesWorld.calcField("DOUBLE", 103, "SALES.AMOUNT", 2),
				SalesWorld.calcField("TOTAL", 501, "SALES.AMOUNT"));
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), calcs, "SALES.REGION",
				FieldAgregation.AGREGATION_NONE, "DOUBLE", FieldAgregation.AGREGATION_SUM);
		FieldOperand total = new FieldOperand();
		total.setField("TOTAL");
		// The condition is on TOTAL, an aggregate, so it goes to HAVING after GROUP BY. East, with
		// a total of 20, is dropped against 60, while North (150) and South (100) stay. The values
		// shown are the summed DOUBLE column: 2 × 150 = 300 and 2 × 100 = 200.
		report.setTopExpression(new ComparisonExpression(total, 5, new ConstantOperand(DataType.DECIMAL, 60)));
		ExecutionContext context = world.context(query, report);
		// The functions were registered on this driver instance, so the context must use it rather
		// than the one it was built with.
		context.setDriver(driver);
		EngineHelper helper = EngineHelper.getInstance(null);
		assertEquals(Arrays.asList("North|300", "South|200"), SalesWorld.rows(helper.getResult(helper.getOperation(report, context))));
	}

	/**
	 * Detects the columns of PUBLIC.SALES into a new data structure named sales_ds, then wraps it
	 * in the final definition that the reports query. Each test calls it again because each test
	 * has a new world.
	 */
	private IQueryDefinition detect() throws Exception {
		BeanQueryDataStructure ds = new BeanQueryDataStructure();
		ds.setName("sales_ds");
		WorldHelper worldHelper = WorldHelper.getInstance(world.world(), SalesWorld.driver(), SalesWorld.data());
		new DataStructureHelperDataBase(ds, SalesWorld.data(), worldHelper).detect(new Table(null, "PUBLIC", "SALES"), 1, 1);
		return BeanQueryDataStructureFinal.getInstance(ds);
	}

	@Test
	public void detectedTableFilteredAndAggregated() throws Exception {
		IQueryDefinition query = detect();
		// The detected table gives four fields, and the reports use REGION, PRODUCT and AMOUNT
		// among them.
		assertEquals(4, query.getBeanQuerySQLFieldList().size());
		EngineHelper helper = EngineHelper.getInstance(null);
		BeanReportStd report = report(query, FieldAgregation.AGREGATION_SUM);
		// Only product A rows remain. North has one A row of 100, and South has A rows summing
		// 100, which the average below divides into 100 / 2 = 50.
		assertEquals(Arrays.asList("North|100", "South|100"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
		report = report(query, FieldAgregation.AGREGATION_AVERAGE);
		assertEquals(Arrays.asList("North|100", "South|50"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
		// sorted on a column after an average (two SQL columns)
		report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "SALES.AMOUNT", FieldAgregation.AGREGATION_AVERAGE,
				"SALES.PRODUCT", FieldAgregation.AGREGATION_NONE);
		// The sort goes on the second column, product. Descending order puts B (70 / 2 = 35)
		// before A (200 / 3), and the two averages are not in that order.
		report.getSortFieldList().get(0).setColId(1);
		report.getSortFieldList().get(0).setSortOrder(SortOrder.SORT_DESCENDING);
		assertEquals(Arrays.asList("35|B", "66.66666666666667|A"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
		// a list has no SQL aggregate: its values are grouped one per row, the next column stays
		report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "SALES.PRODUCT", FieldAgregation.AGREGATION_LIST,
				"SALES.AMOUNT", FieldAgregation.AGREGATION_SUM);
		// Product values become the rows, and the following amount column is still summed within
		// each: A gives 200 and B gives 70.
		assertEquals(Arrays.asList("A|200", "B|70"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
	}

	/**
	 * "Different" from a value and a pattern excludes the rows matching either one.
	 */
	@Test
	public void differentExcludesValueAndPattern() throws Exception {
		IQueryDefinition query = detect();
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "SALES.REGION",
				FieldAgregation.AGREGATION_NONE, "SALES.AMOUNT", FieldAgregation.AGREGATION_SUM);
		FieldOperand region = new FieldOperand();
		region.setField("SALES.REGION");
		// The constant holds two values, an exact region and a pattern. North is excluded by the
		// first and South by S*, leaving only East with its single amount of 20.
		report.setTopExpression(new ComparisonExpression(region, 6, new ConstantOperand(DataType.VARCHAR, new Object[] { "North", "S*" })));
		EngineHelper helper = EngineHelper.getInstance(null);
		assertEquals(Arrays.asList("East|20"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
	}

	/**
	 * A prompt answered with "*" adds no condition, so an OR holding it keeps every row.
	 */
	@Test
	public void orWithAllPromptIsRemoved() throws Exception {
		IQueryDefinition query = detect();
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "SALES.REGION",
				FieldAgregation.AGREGATION_NONE, "SALES.AMOUNT", FieldAgregation.AGREGATION_SUM);
		FieldOperand region = new FieldOperand();
		region.setField("SALES.REGION");
		PromptOperand prompt = new PromptOperand();
		prompt.setName("region");
		prompt.setDataType(DataType.VARCHAR);
		prompt.setPromptType(1);
		prompt.setUsed(true);
		// With * as the only answer, the region comparison drops out, so the OR no longer
		// restricts anything even though its other branch matches only product A. Each region
		// therefore keeps its full total, for example North 150 rather than 100.
		prompt.setValues(new Object[] { "*" });
		FieldOperand product = new FieldOperand();
		product.setField("SALES.PRODUCT");
		LogicalExpression or = new LogicalExpression();
		or.setOperator(2);
		or.getExpressionList().add(new ComparisonExpression(region, 3, prompt));
		or.getExpressionList().add(new ComparisonExpression(product, 3, new ConstantOperand(DataType.VARCHAR, "A")));
		report.setTopExpression(or);
		EngineHelper helper = EngineHelper.getInstance(null);
		assertEquals(Arrays.asList("East|20", "North|150", "South|100"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
	}

	/**
	 * A sum of squares writes a constant field twice in SQL, so its parameter is bound twice.
	 */
	@Test
	public void sumOfSquaresOfConstantField() throws Exception {
		IQueryDefinition query = detect();
		BeanReportAvlCalcField three = new BeanReportAvlCalcField();
		three.setName("THREE");
		three.setDataType(DataType.DECIMAL);
		three.setVisible(true);
		CalculatedOperand root = new CalculatedOperand();
		// THREE is the constant 3 on every row, not a column of the table.
		root.setOperand(new ConstantOperand(DataType.DECIMAL, new BigDecimal(3)));
		three.setOperand(root);
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), Arrays.asList(three), "SALES.REGION",
				FieldAgregation.AGREGATION_NONE, "THREE", FieldAgregation.AGREGATION_SUM_SQUARRED);
		ExecutionContext context = world.context(query, report);
		EngineHelper helper = EngineHelper.getInstance(null);
		// Each row contributes 3² = 9. East has one row and gives 9, while North and South have
		// two rows each and give 9 + 9 = 18; both occurrences of the constant in the SQL need
		// their value bound.
		assertEquals(Arrays.asList("East|9", "North|18", "South|18"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, context))));
	}
}
